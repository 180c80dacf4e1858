// Stand-in for org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient (ODK's repackaged Apache
// HttpClient): hands requests to a cz.msebera.android.httpclient client that honours the JVM proxy
// settings (http.proxyHost, http.proxyPort).
package org.opendatakit.httpclientandroidlib.impl.client;

import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.client.HttpClient;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;

import java.io.IOException;

public class DefaultHttpClient implements HttpClient {

	private final CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();

	@Override
	public HttpResponse execute(HttpPost request) throws IOException {
		return new HttpResponse(client.execute(request));
	}
}
