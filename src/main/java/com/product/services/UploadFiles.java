/*
 * Holds the parameters of one upload and sends them either through the upload service library,
 * when a file path is given, or as a plain multipart POST in an AsyncTask. The AsyncTask path
 * broadcasts on UploadService's action with the extras id, status and server response or error, so
 * one receiver can follow both paths. startUpload has to be called first, because it is the only
 * place that sets uploadID.
 */
package com.product.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.alexbbb.uploadservice.MultipartUploadRequest;
import com.alexbbb.uploadservice.UploadNotificationConfig;
import com.alexbbb.uploadservice.UploadService;
import com.product.utilities.MyUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import org.opendatakit.httpclientandroidlib.HttpEntity;
import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.opendatakit.httpclientandroidlib.client.HttpClient;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;
import org.opendatakit.httpclientandroidlib.entity.mime.HttpMultipartMode;
import org.opendatakit.httpclientandroidlib.entity.mime.MultipartEntity;
import org.opendatakit.httpclientandroidlib.entity.mime.content.StringBody;
import org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient;

public class UploadFiles  {

    /**
     * The body argument is stored as data and image as file; file decides which upload path is
     * taken.
     */
    public UploadFiles(Context context, String title, String mssg, String type, String body, String image, String url) {
        this.context = context;
        this.title = title;
        this.mssg = mssg;
        this.type = type;
        this.data = body;
        this.file = image;
        this.url = url;
    }

    String uploadID;
    private Context context;
    private String type, mssg, title,url,data,file;

    public void startUpload() {

        // The id is the type prefix followed by a random UUID, so uploads of the same type still
        // get distinct ids.
        uploadID = type + UUID.randomUUID().toString();

        if (MyUtilities.isOnline(context)) {
            uploadMultipart();
        } else {
            // When offline only a toast is shown: nothing is sent and no broadcast is made.
            MyUtilities.showToast(context, "No internet connection.");
        }
    }

    public void uploadMultipart() {

        try {

            // with a file: upload service request, otherwise a plain multipart post
            if(MyUtilities.hasText(file))
                new MultipartUploadRequest(context, uploadID, url)
                        .addFileToUpload(file, "img")
                        .addParameter("body", data)
                        .setNotificationConfig(new UploadNotificationConfig()
                                .setTitle(title)
                                .setCompletedMessage(mssg)
                                .setInProgressMessage("Sending in progress"))
                        .setMaxRetries(2)
                        .startUpload();
            else

            new SendMultipart().execute();

        } catch (Exception exc) {
            // Errors while building or starting the request are only logged; no status broadcast
            // is sent for them.
            Log.e("AndroidUploadService", exc.getMessage(), exc);
        }
    }

    public class SendMultipart extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(url);

                // This path sends only the "body" text part, since no file exists.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("body", new StringBody(data));
                postRequest.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(postRequest);
                // Only an exact 200 counts as success and is broadcast with status 2 and the
                // response text. Any other code, for example 201, goes to the status 3 branch with
                // the response body as errorException.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity resEntity = response.getEntity();
                    result = getStringFromHttpEntity(resEntity, context);
                    Intent intent = new Intent(UploadService.getActionBroadcast());
                    intent.putExtra("id", uploadID);
                    intent.putExtra("status",
                            2);
                    intent.putExtra("serverResponseCode", response.getStatusLine()
                            .getStatusCode());
                    intent.putExtra("serverResponseMessage", result);
                    context.sendBroadcast(intent);
                } else {
                    HttpEntity resEntity = response.getEntity();
                    String errorBody = getStringFromHttpEntity(resEntity, context);
                    Intent intent = new Intent(UploadService.getActionBroadcast());
                    intent.setAction(UploadService.getActionBroadcast());
                    intent.putExtra("id", uploadID);
                    intent.putExtra("status",
                            3);
                    intent.putExtra("errorException", errorBody);
                    context.sendBroadcast(intent);
                }

            } catch (Exception e) {
                // Network or stream failures are also reported as status 3, with the exception's
                // string form as errorException.
                e.printStackTrace();
                Intent intent = new Intent(UploadService.getActionBroadcast());
                intent.putExtra("id", uploadID);
                intent.putExtra("status", 3);
                intent.putExtra("errorException", String.valueOf(e));
                context.sendBroadcast(intent);
            }
            // The return value is null, and onPostExecute does nothing, so the broadcasts are the
            // only outcome.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    public void multipartUpload() {

    }

    /**
     * Reads the entity line by line through a 65256-character buffer and joins the lines without
     * separators, so "a\nb" becomes "ab". A null entity or any read error gives "", because
     * response is assigned only after the whole stream has been read.
     */
    public static String getStringFromHttpEntity(HttpEntity entity,
                                                 Context context) {
        String response = "";
        try {
            if (entity != null) {
                InputStream in = entity.getContent();

                StringBuilder sb = new StringBuilder();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in), 65256);
                String line = null;
                while ((line = reader.readLine()) != null)
                    sb.append(line);
                in.close();
                response = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
