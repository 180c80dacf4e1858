// Stands in for the app's one remote server (login.portal.example /mapi/app/v1/*.php,
// /MOBILE_APPS_API/conference_api_app.php, login.updates.example /APPS_CONTROL_API/app_control_api.php),
// and the payment gateway's add-funds page, which never takes a payment.
// One JDK HTTP server on 127.0.0.1; the app's URLs stay as written and reach it through the JVM
// proxy settings, so it answers by the last segment of the path. This file holds the HTTP side
// (start, stop, proxy, JSON and multipart bodies, uploaded files); Endpoints holds the answers.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpearServer {

	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	private final HttpServer http;
	private final Endpoints endpoints;
	private final File filesDir;
	/** Endpoint name -> the fields of the last request it received. */
	private final Map<String, JsonObject> lastRequests = new ConcurrentHashMap<>();
	/** Endpoint name -> the file parts of the last request it received (part name -> saved file name). */
	private final Map<String, Map<String, String>> lastFiles = new ConcurrentHashMap<>();

	private SpearServer(String seedPath, int port) throws IOException {
		try (Reader reader = Files.newBufferedReader(new File(seedPath).toPath())) {
			endpoints = new Endpoints(JsonParser.parseReader(reader).getAsJsonObject());
		}
		filesDir = Files.createTempDirectory("spear-server").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free port with the given seed file (null: stubs/server/seed.json). */
	public static SpearServer start(String seedPath) throws IOException {
		return start(seedPath, 0);
	}

	public static SpearServer start(String seedPath, int port) throws IOException {
		return new SpearServer(seedPath == null ? DEFAULT_SEED : seedPath, port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points every plain-http URL of this JVM at this server (http.proxyHost / http.proxyPort). */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** The verification code last "sent by SMS" to this number and not used yet, or null. */
	public String sentCode(String mobileNumber) {
		return endpoints.sentCode(mobileNumber);
	}

	/** The last request the named endpoint (e.g. "im.php") received, as the JSON fields it read, or null. */
	public JsonObject lastRequest(String name) {
		return lastRequests.get(name);
	}

	/** The file parts of the last request the named endpoint received (part name -> saved file name), or null. */
	public Map<String, String> lastFiles(String name) {
		return lastFiles.get(name);
	}

	public void stop() {
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		http.stop(0);
	}

	/** Runs on its own: java server.SpearServer [port, default 8080] [seed file]. */
	public static void main(String[] args) throws IOException {
		SpearServer server = start(args.length > 1 ? args[1] : null, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SpearServer listening on 127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = readAll(ex.getRequestBody());
			if (path.contains("/payment_gateway_api/add_funds/")) {
				// The payment gateway's page: billing is not rebuilt, so no payment is ever taken.
				byte[] page = "<html><body><h3>Payment not completed</h3><p>No payment was taken; the balance is unchanged.</p></body></html>"
						.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, page.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(page);
				}
				return;
			}
			if ("GET".equals(ex.getRequestMethod()) && !name.endsWith(".php")) {
				serveFile(ex, name);
				return;
			}
			JsonObject in = new JsonObject();
			Map<String, String> files = new LinkedHashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				readMultipart(body, type, in, files);
			} else if (body.length > 0) {
				mergeJson(new String(body, StandardCharsets.UTF_8), in);
			}
			lastFiles.put(name, files);
			lastRequests.put(name, in);
			// The URL under which uploaded files are served back, e.g. http://login.portal.example/mapi/app/v1/
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + host + path.substring(0, path.lastIndexOf('/') + 1);
			Matcher q = Pattern.compile("requestType=([^&]*)").matcher(String.valueOf(uri.getRawQuery()));
			JsonElement out = endpoints.answer(name, q.find() ? q.group(1) : "", in, files, base);
			send(ex, out == null ? 404 : 200, out == null ? Endpoints.reply(false, "Unknown endpoint " + path, null) : out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, Endpoints.reply(false, "Server error: " + e, null));
		}
	}

	private void send(HttpExchange ex, int status, JsonElement out) throws IOException {
		byte[] bytes = new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(out)
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Uploaded files by name; the update package (*.apk) is the file named by -Dstub.latestApk. */
	private void serveFile(HttpExchange ex, String name) throws IOException {
		File f = name.endsWith(".apk") && System.getProperty("stub.latestApk") != null
				? new File(System.getProperty("stub.latestApk")) : new File(filesDir, name);
		if (name.isEmpty() || !f.isFile()) {
			send(ex, 404, Endpoints.reply(false, "No such file " + name, null));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, f.length());
		try (OutputStream os = ex.getResponseBody()) {
			Files.copy(f.toPath(), os);
		}
	}

	/**
	 * A minimal multipart/form-data reader: the "body" part is the request JSON, other text parts
	 * become string fields of it, and parts with a filename are saved under filesDir and listed
	 * in files (part name -> saved file name).
	 */
	private void readMultipart(byte[] body, String type, JsonObject in, Map<String, String> files) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find())
			return;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String data = part.substring(head + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				String saved = endpoints.newId() + "_" + new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
				Files.write(new File(filesDir, saved).toPath(), bytes);
				files.put(name, saved);
			} else if ("body".equals(name)) {
				mergeJson(new String(bytes, StandardCharsets.UTF_8), in);
			} else if (name != null) {
				in.add(name, jsonOrText(new String(bytes, StandardCharsets.UTF_8)));
			}
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** Copies a JSON object's fields into in; a body that is not a JSON object is kept as "body". */
	private static void mergeJson(String text, JsonObject in) {
		JsonElement json = jsonOrText(text);
		if (json.isJsonObject())
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
				in.add(e.getKey(), e.getValue());
		else
			in.add("body", json);
	}

	/** A JSON object as such (so answers carry it unescaped), any other text as a string. */
	private static JsonElement jsonOrText(String text) {
		try {
			JsonElement json = JsonParser.parseString(text);
			if (json.isJsonObject())
				return json;
		} catch (Exception e) {
		}
		return new JsonPrimitive(text);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = is.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
