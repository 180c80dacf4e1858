/*
 * Sends records to server endpoints as multipart HTTP POSTs and, for some replies, writes the
 * result to the local database. Each public sender builds a MultipartEntity with a "body" part
 * holding a JSON string. It then adds any local file as a part named after that file, with a
 * content type chosen from its extension, posts with a new DefaultHttpClient and reads the reply
 * through getStringFromHttpEntityOpen. setProfileInformation and setCampaignData parse that reply
 * and store rows through DBUtil, setIMChatdata only checks the status code, and setConference
 * returns the raw reply text. Nothing is shared between calls, and each try block prints its
 * exception and lets the next stage run.
 */
package com.product.services;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignT;
import com.product.db.tables.ChatT;
import com.product.db.tables.UserT;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.opendatakit.httpclientandroidlib.HttpEntity;
import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.opendatakit.httpclientandroidlib.client.HttpClient;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;
import org.opendatakit.httpclientandroidlib.entity.mime.MultipartEntity;
import org.opendatakit.httpclientandroidlib.entity.mime.content.FileBody;
import org.opendatakit.httpclientandroidlib.entity.mime.content.StringBody;
import org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient;

/**
 * Holds only static methods; each call creates its own client, entity and Gson, so concurrent
 * calls share no objects.
 */
public class FilesServer {

    /**
     * Uploads usert as JSON plus its profile picture file, then on 200 or 201 saves the returned
     * picture name, marks the profile verified and stores the user row. Returns the HTTP status,
     * except that 0 comes back when no response arrives or when reading the reply or storing the
     * row throws, because the final assignment sits after those steps. Example: a 200 reply whose
     * JSON lacks "profilePic" makes getString throw, so 0 is returned and nothing is stored.
     */
    @SuppressWarnings("unused")
    public static int setProfileInformation(Context context, UserT  usert, String picUrl) {
        int statusCode = 0;
        String t = "Send Files";
        MultipartEntity mEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(new Configurations(context).getApi_set_profile());
        try {
            // serializeNulls writes null fields as explicit nulls and disableHtmlEscaping leaves
            // characters such as < and = unescaped, so every field of usert appears in the JSON as
            // it is.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .create();
            String strBody = gson.toJson(usert);

            StringBody authBody = new StringBody("" + strBody);

            // The JSON travels in the part named "body"; file parts are added to the same entity
            // after it.
            mEntity.addPart("body", authBody);
        } catch (Exception e) {
            // A failure here only drops the body part; file collection and the request still go
            // ahead.
            e.printStackTrace();
        }
        try {

            // picked holds candidate files before the extension filter; files holds only those
            // that pass and will be uploaded.
            List<File> files = new ArrayList();
            List<File> picked = new ArrayList();

            if(MyUtilities.hasText(usert.getProfilePic()))
                picked.add(new File(usert.getProfilePic()));

            // files: the picked ones whose kind is sent
            for (File f : picked) {

                String fileName = f.getName();
                // The extension is the text after the last dot, so "clip.final.mp4" gives "mp4"
                // and a name without a dot gives the empty string.
                int idx = fileName.lastIndexOf(".");
                String extension = "";
                if (idx != -1) {
                    extension = fileName.substring(idx + 1);
                }

                // skip dot files
                if (!fileName.startsWith(".")) {
                    // A file is kept when its extension is jpg, 3gpp, 3gp, mp4 or pdf in any
                    // letter case, or exactly "png" in lower case; anything else, such as "gif" or
                    // "PNG", never reaches the upload loop.
                    if (extension.equalsIgnoreCase("jpg")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("pdf")) {
                        files.add(f);
                    }
                    if (extension.equals("png")) {
                        files.add(f);
                    } else {
                        Log.w("File type", "unrecognized file type " + f.getName());
                    }
                }
            }

            int j = 0;

            // The inner for advances j to files.size() without resetting it, so this while body
            // runs once when files is non-empty and not at all when it is empty.
            while (j < files.size()) {
                MimeTypeMap m = MimeTypeMap.getSingleton();
                long byteCount = 0L;
                FileBody fb = null;
                String contentType;

                for (; j < files.size(); j++) {

                    File f = files.get(j);

                    String fileName = f.getName();
                    int idx = fileName.lastIndexOf(".");
                    String extension = "";
                    if (idx != -1) {
                        extension = fileName.substring(idx + 1);
                    }
                    // May be null when Android has no type for the extension; that case falls to
                    // application/octet-stream in the final branch.
                    contentType = m.getMimeTypeFromExtension(extension);

                    // The listed extensions are tested in order before the MimeTypeMap result, so
                    // a fixed type always wins over the map's answer for them, and the first match
                    // decides.
                    if (extension.equalsIgnoreCase("xml")) {
                        fb = new FileBody(f, "text/xml");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added xml file " + f.getName());
                    } else if (extension.equalsIgnoreCase("jpg")) {
                        fb = new FileBody(f, "image/jpeg");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("png")) {
                        fb = new FileBody(f, "image/png");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        fb = new FileBody(f, "audio/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added audio file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        fb = new FileBody(f, "video/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        fb = new FileBody(f, "video/mp4");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("csv")) {
                        fb = new FileBody(f, "text/csv");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                    else if (f.getName().endsWith(".pdf")) {
                        fb = new FileBody(f, "application/pdf");
                        mEntity.addPart(f.getName(), fb);
                    } else if (extension.equalsIgnoreCase("xls")) {
                        fb = new FileBody(f, "application/vnd.ms-excel");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (contentType != null) {
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else {
                        contentType = "application/octet-stream";
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entity is attached even if building it failed part way, so the POST carries whatever
        // parts were added before the failure.
        httppost.setEntity(mEntity);
        try {
            // Any exception from execute skips everything below and leaves statusCode at 0.
            HttpResponse response = httpClient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();

            // Only 200 and 201 count as success; any other code is logged and later returned
            // without touching the database.
            if (responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_CREATED) {
                Log.v("Response", ""+response.getStatusLine().getStatusCode());
            } else {
                // Read the stored profile picture name from the response
                String json = getStringFromHttpEntityOpen(response.getEntity(), context);

                // An entity that could not be read gives "", which JSONObject rejects, so a 200
                // reply with no readable body also ends in a return of 0.
                JSONObject jsonObject = new JSONObject(json);
                String pic = jsonObject.getString("profilePic");
                // The name returned by the server takes precedence over picUrl. When neither
                // passes MyUtilities.hasText, the picture already set on usert is kept.
                if(MyUtilities.hasText(pic))
                    usert.setProfilePic(pic);
                else if(MyUtilities.hasText(picUrl))
                    usert.setProfilePic(picUrl);

                // Set before storing, so the saved row carries the verified flag together with the
                // new picture name.
                usert.setIsProfileVerified(1);
                // The first call passes false and a condition matching the row's userId; when it
                // returns 0 or less, a second call follows with true and no condition.
                int id = DBUtil.getDBUtil(context).insertOrUpdateTable("user", usert, false, "userId ='" + usert.getUserId() + "'");
                if(id <= 0)
                    id = DBUtil.getDBUtil(context).insertOrUpdateTable("user", usert, true, null);

                Log.v("dddd===", id + "");
            }

            // Reached for non-success codes directly, and for 200 or 201 only when parsing and
            // both database steps finished without throwing.
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Uploads chatT as JSON with the file at its fileBody path, using the same filter and
     * content-type rules as setProfileInformation, and stores nothing locally.
     */
    @SuppressWarnings("unused")
    public static int setIMChatdata(Context context, ChatT chatT) {
        int statusCode = 0;
        String t = "Send Files";
        MultipartEntity mEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();
        // The chat endpoint comes from Configurations rather than from an argument, unlike
        // setConference.
        String url = new Configurations(context).getApi_set_chat();
        HttpPost httppost = new HttpPost(url);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .create();
        // Runs outside any try block, so an exception from Gson here reaches the caller instead of
        // being printed like the later stages.
        String strBody = gson.toJson(chatT);

        try {

            StringBody authBody = new StringBody("" + strBody);

            mEntity.addPart("body", authBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            List<File> files = new ArrayList();
            List<File> picked = new ArrayList();

            // hasText decides whether the chat carries a file; the File is built straight from the
            // fileBody path.
            if(MyUtilities.hasText(chatT.getFileBody()))
                picked.add(new File(chatT.getFileBody()));

            // files: the picked ones whose kind is sent
            for (File f : picked) {

                String fileName = f.getName();
                int idx = fileName.lastIndexOf(".");
                String extension = "";
                if (idx != -1) {
                    extension = fileName.substring(idx + 1);
                }

                // skip dot files
                if (!fileName.startsWith(".")) {
                    // Same filter as the profile upload: jpg, 3gpp, 3gp, mp4 and pdf in any case,
                    // plus "png" in lower case only.
                    if (extension.equalsIgnoreCase("jpg")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        files.add(f);
                    } else if (extension.equalsIgnoreCase("pdf")) {
                        files.add(f);
                    }
                    if (extension.equals("png")) {
                        files.add(f);
                    } else {
                        Log.w("File type", "unrecognized file type " + f.getName());
                    }
                }
            }

            int j = 0;

            // Runs its body at most once, since the inner loop consumes every remaining index.
            while (j < files.size()) {
                MimeTypeMap m = MimeTypeMap.getSingleton();
                long byteCount = 0L;
                // Every branch below assigns fb before it is added, so this initial value never
                // reaches the entity.
                FileBody fb = new FileBody(new File(""), "text/xml");
                String contentType;

                for (; j < files.size(); j++) {

                    File f = files.get(j);

                    String fileName = f.getName();
                    int idx = fileName.lastIndexOf(".");
                    String extension = "";
                    if (idx != -1) {
                        extension = fileName.substring(idx + 1);
                    }
                    // Null for extensions Android does not map; the final branch then labels the
                    // file application/octet-stream.
                    contentType = m.getMimeTypeFromExtension(extension);

                    if (extension.equalsIgnoreCase("xml")) {
                        fb = new FileBody(f, "text/xml");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added xml file " + f.getName());
                    } else if (extension.equalsIgnoreCase("jpg")) {
                        fb = new FileBody(f, "image/jpeg");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("png")) {
                        fb = new FileBody(f, "image/png");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        fb = new FileBody(f, "audio/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added audio file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        fb = new FileBody(f, "video/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        fb = new FileBody(f, "video/mp4");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("csv")) {
                        fb = new FileBody(f, "text/csv");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                    else if (f.getName().endsWith(".pdf")) {
                        fb = new FileBody(f, "application/pdf");
                        mEntity.addPart(f.getName(), fb);
                    } else if (extension.equalsIgnoreCase("xls")) {
                        fb = new FileBody(f, "application/vnd.ms-excel");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (contentType != null) {
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else {
                        contentType = "application/octet-stream";
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while collecting or adding files keeps the parts added so far, and the
            // request is still sent.
            e.printStackTrace();
        }
        httppost.setEntity(mEntity);
        try {
            // If execute throws, statusCode stays 0, the same value returned for 200 or 201.
            HttpResponse response = httpClient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();

            // Only a failed upload reports its status code; success leaves 0
            if (responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_CREATED) {
                Log.v("Response", ""+response.getStatusLine().getStatusCode());
                statusCode = response.getStatusLine().getStatusCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Posts strBody as the "body" part to the given url and returns the reply text whatever the
     * status code, so an error reply comes back as text too. Returns "" when the request throws or
     * the reply has no entity.
     */
    @SuppressWarnings("unused")
    public static String setConference(Context context, String url, String strBody) {
        String statusCode = "";
        String t = "Send Files";
        MultipartEntity mEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {

                // Concatenation turns a null strBody into the text "null", which is then sent as
                // the body.
                StringBody authBody = new StringBody("" + strBody);

                mEntity.addPart("body", authBody);
            } catch (Exception e) {
                e.printStackTrace();
            }

        try {

            List<File> files = new ArrayList();

            int j = 0;
            while (j < files.size()) {
                MimeTypeMap m = MimeTypeMap.getSingleton();
                long byteCount = 0L;
                FileBody fb = new FileBody(new File(""), "text/xml");
                String contentType;

                for (; j < files.size(); j++) {
                    File f = files.get(j);
                    String fileName = f.getName();
                    int idx = fileName.lastIndexOf(".");
                    String extension = "";
                    if (idx != -1) {
                        extension = fileName.substring(idx + 1);
                    }
                    contentType = m.getMimeTypeFromExtension(extension);

                    if (extension.equalsIgnoreCase("xml")) {
                        fb = new FileBody(f, "text/xml");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added xml file " + f.getName());
                    } else if (extension.equalsIgnoreCase("jpg")) {
                        fb = new FileBody(f, "image/jpeg");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("png")) {
                        fb = new FileBody(f, "image/png");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        fb = new FileBody(f, "audio/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added audio file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        fb = new FileBody(f, "video/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp3")) {
                        fb = new FileBody(f, "audio/mp3");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("wav")) {
                        fb = new FileBody(f, "audio/wav");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("amr")) {
                        fb = new FileBody(f, "audio/wav");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        fb = new FileBody(f, "video/mp4");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("csv")) {
                        fb = new FileBody(f, "text/csv");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                    else if (f.getName().endsWith(".pdf")) {
                        fb = new FileBody(f, "application/pdf");
                        mEntity.addPart(f.getName(), fb);
                    } else if (extension.equalsIgnoreCase("xls")) {
                        fb = new FileBody(f, "application/vnd.ms-excel");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (contentType != null) {
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else {
                        contentType = "application/octet-stream";
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        httppost.setEntity(mEntity);
        try {
            HttpResponse response = httpClient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();

                // Read for every status code, including errors, and returned unchanged to the
                // caller.
                String json = getStringFromHttpEntityOpen(response.getEntity(), context);
                statusCode = json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Posts the campaign JSON in strBody, with the optional file filePath, to the campaign endpoint,
     * then stores each campaign the server returns. Returns the status code for anything but 200
     * or 201. Returns 200 or 201 when at least one entry in "Content" was stored, and 400 when the
     * response cannot be parsed or an entry lacks campaignId. Returns 0 when "Content" is empty or
     * no response arrives.
     */
    @SuppressWarnings("unused")
    public static int setCampaignData(Context context, String strBody, String filePath) {
        // Stays 0 until either a non-success code arrives or an entry from the reply is stored.
        int statusCode = 0;
        String t = "Send Files";
        MultipartEntity mEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();
        // The campaign endpoint comes from Configurations built on the given context.
        HttpPost httppost = new HttpPost(new Configurations(context).getApi_set_campaign());
        try {

            StringBody authBody = new StringBody("" + strBody);

            mEntity.addPart("body", authBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            List<File> files = new ArrayList();

            // No extension filter runs here, unlike the profile and chat uploads, so any file at
            // filePath is sent and typed by the chain below.
            if(MyUtilities.hasText(filePath))
                files.add(new File(filePath));

            int j = 0;
            // Runs its body at most once because the inner loop consumes every index; with no
            // filePath it is skipped and only the body part is sent.
            while (j < files.size()) {
                MimeTypeMap m = MimeTypeMap.getSingleton();
                long byteCount = 0L;
                FileBody fb = new FileBody(new File(""), "text/xml");
                String contentType;

                for (; j < files.size(); j++) {
                    File f = files.get(j);
                    String fileName = f.getName();
                    int idx = fileName.lastIndexOf(".");
                    String extension = "";
                    if (idx != -1) {
                        extension = fileName.substring(idx + 1);
                    }
                    contentType = m.getMimeTypeFromExtension(extension);

                    if (extension.equalsIgnoreCase("xml")) {
                        fb = new FileBody(f, "text/xml");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added xml file " + f.getName());
                    } else if (extension.equalsIgnoreCase("jpg")) {
                        fb = new FileBody(f, "image/jpeg");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("png")) {
                        fb = new FileBody(f, "image/png");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added image file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gpp")) {
                        fb = new FileBody(f, "audio/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                        Log.i(t, "added audio file " + f.getName());
                    } else if (extension.equalsIgnoreCase("3gp")) {
                        fb = new FileBody(f, "video/3gpp");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp3")) {
                        fb = new FileBody(f, "audio/mp3");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("wav")) {
                        fb = new FileBody(f, "audio/wav");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("amr")) {
                        fb = new FileBody(f, "audio/wav");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("mp4")) {
                        fb = new FileBody(f, "video/mp4");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (extension.equalsIgnoreCase("csv")) {
                        fb = new FileBody(f, "text/csv");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                    else if (f.getName().endsWith(".pdf")) {
                        fb = new FileBody(f, "application/pdf");
                        mEntity.addPart(f.getName(), fb);
                    } else if (extension.equalsIgnoreCase("xls")) {
                        fb = new FileBody(f, "application/vnd.ms-excel");
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else if (contentType != null) {
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    } else {
                        contentType = "application/octet-stream";
                        fb = new FileBody(f, contentType);
                        mEntity.addPart(f.getName(), fb);
                        byteCount += f.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted with whatever parts were added, even after a failure while adding the file.
        httppost.setEntity(mEntity);
        try {
            HttpResponse response = httpClient.execute(httppost);
            int responseCode = response.getStatusLine().getStatusCode();

            // A non-success code is returned as-is and the reply is not parsed.
            if (responseCode != HttpStatus.SC_OK && responseCode != HttpStatus.SC_CREATED) {
                Log.v("Response", ""+response.getStatusLine().getStatusCode());
                statusCode = response.getStatusLine().getStatusCode();
            } else {
                // Store each campaign returned by the server as synced
                String json = getStringFromHttpEntityOpen(response.getEntity(), context);
                Log.v("testt===", json);

                try {
                // Same Gson settings as the other senders; used below to rebuild a CampaignT from
                // the posted strBody.
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .create();
                    String campaignId= "";
                    // Expects a JSON object holding a "Content" array; a reply without that key,
                    // or one that is not an object, including the "" from an unreadable entity,
                    // throws and yields 400.
                    JSONObject mainObject = new JSONObject(json);
                    JSONArray tasks = mainObject.getJSONArray("Content");

                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject c = tasks.getJSONObject(i);
                        // getString throws when an entry has no campaignId; earlier entries are
                        // already stored, so a reply of two entries whose second lacks the id
                        // stores one row and returns 400.
                        campaignId = c.getString("campaignId");

                        // strBody is parsed again for each entry, so every stored campaign starts
                        // from the same posted fields and differs only in the three values set
                        // below.
                        CampaignT campaignT = gson.fromJson(strBody, CampaignT.class);
                        campaignT.setCampaignId(campaignId);
                        campaignT.setFilesBody(filePath);
                        campaignT.setIsSyn(1);

                        // One call per returned entry on the all_campaigns table, each with true
                        // and no condition; two entries mean two calls carrying different campaign
                        // ids.
                        DBUtil.getDBUtil(context).insertOrUpdateTable("all_campaigns", campaignT, true, null);

                        statusCode = response.getStatusLine().getStatusCode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Overrides any 200 or 201 set by earlier entries, so a partly stored reply
                    // still reports 400.
                    statusCode = 400;
                }
            }

        } catch (Exception e) {
            // Reached when execute throws; no campaign is stored and statusCode stays 0.
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Reads the whole entity as text line by line and joins the lines without separators, so a
     * reply of "{" then "\"a\":1" then "}" becomes {"a":1}. The reader gets no charset, so it uses
     * the platform default, UTF-8 on Android. Returns "" for a null entity and also when reading
     * throws, because result is assigned only after the full read and the exception is dropped
     * without a log.
     */
    public static String getStringFromHttpEntityOpen(HttpEntity httpEntity, Context context) {
        String result = "";
        try {
            if (httpEntity != null) {
                InputStream is = httpEntity.getContent();
                StringBuilder sb = new StringBuilder();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is), 65256);
                String line;
                // readLine strips the line terminators, which is why the joined text holds no line
                // breaks.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                is.close();
                result = sb.toString();

            }
        } catch (Exception e) {

        }
        return result;
    }

}
