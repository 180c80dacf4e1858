/*
 * Posts a presence record, built by WebServices.RequestPresence from postUniqueId and userId, as
 * JSON to the presence API URL from Configurations. The work runs on a background thread. The
 * task's result is always null, and onPostExecute does nothing, so callers get no outcome back.
 */
package com.product.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.product.services.WebServices;
import com.product.utilities.Configurations;

import org.opendatakit.httpclientandroidlib.HttpEntity;
import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;
import org.opendatakit.httpclientandroidlib.entity.StringEntity;
import org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient;

public class SentPresence extends AsyncTask<String, Integer, String> {
	 
	  private  Context context;
	  private String postUniqueId,userId;
	public SentPresence(Context context, String postUniqueId,String userId) {
		super();
		this.context = context;
		this.postUniqueId = postUniqueId;
		this.userId = userId;
	}
	       
	
				@Override
				protected String doInBackground(String... params) {
					// Nothing assigns json later, so null is what the method returns on every
					// path.
					String json = null;
					DefaultHttpClient httpClient = null;
					HttpPost request = null;
					HttpResponse response;
					HttpEntity entity;
					try {
						
						httpClient = new DefaultHttpClient();
						Configurations config = new Configurations(context);
						request = new HttpPost(config.getApi_set_presence());

						// Marks the body as JSON to match the string that RequestPresence builds.
						request.setHeader("Content-type",
								"application/json");
						StringEntity se = new StringEntity(WebServices.RequestPresence(context, postUniqueId, userId));
						request.setEntity(se);
						// Synchronous call that blocks this background thread until the server
						// replies. Any I/O error lands in the catch block below.
						response = httpClient.execute(request);

						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							entity = response.getEntity();
						}
					} catch (Exception e) {

						// Failures are printed and then dropped; the caller sees the same null
						// result as on success.
						e.printStackTrace();
					}
					return json;
				}
				
				@Override
				protected void onPreExecute() {

					super.onPreExecute();

				}

				@Override
				protected void onPostExecute(String result) {

				}
			
			

			}
