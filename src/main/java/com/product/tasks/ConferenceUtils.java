/*
 * Builds JSON command messages for a live conference (response, disconnect, mute, unmute and
 * reconnect, for one number or for everyone) and posts each one in the background. Every message
 * carries the user id, the owner id, a timestamp and the conference id that was read from shared
 * preferences when the object was built. Each public action method builds its message and hands it
 * to a new ConferenceInfoFetchFromServer task. That task posts the message to the conference URL
 * only when the device is online. When the reply has text, it rebuilds conferenceMembers and
 * notifies the listener registered through setDataChangedListner.
 */
package com.product.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.norrorex.spear.R;
import com.product.listeners.DataChangedListner;
import com.product.listeners.TaskListeners;
import com.product.model.ConferenceMembers;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import org.json.JSONStringer;

public class ConferenceUtils {

	/**
	 * The Activity or other Context used for the singleton, the preferences, the progress dialog
	 * and the web call, so it must be able to host a dialog.
	 */
	private Context context;
	/**
	 * Values written into the "type" field of a message, which tells the server which command it
	 * is. The key that carries the conference id changes with the command, for example
	 * disconnect_all_id against mute_id.
	 */
	final private String CONFERENCE_CREATE = "conf_create";
	final private String CONFERENCE_END_ALL = "DisConnectAll";
	final private String CONFERENCE_END_ONE = "DisConnect";
	final private String CONFERENCE_MUTE_ALL = "muteAll";
	final private String CONFERENCE_MUTE_ONE = "muteNumber";
	final private String CONFERENCE_UNMUTE_ALL = "unmuteAll";
	final private String CONFERENCE_UNMUTE_ONE = "unmuteNumber";
	final private String CONFERENCE_RECONNECT_ALL = "ReConnectAll";
	final private String CONFERENCE_RESPONSE = "ConferenceResponse";
	final private String CONFERENCE_END_CONFERENCE = "endConf";
	
	/**
	 * Assigned only in the constructor, so a later change to the stored preference is not seen by
	 * an existing instance.
	 */
	private String conferenceID ="";
	private MySharedPrefrenceUtils prefrenceUtils;
	private Singleton singleton;
	/**
	 * Called only after a reply with text arrives. If it is null, the reply still updates
	 * conferenceMembers but nobody is told.
	 */
	private DataChangedListner dataChangedListner;
	private TaskListeners taskListner;
	/**
	 * Replaced with a fresh ConferenceMembers on every reply that has text, and never merged.
	 */
	private ConferenceMembers conferenceMembers;

	/**
	 * Set this before calling an action method, because the task reads the field only when the
	 * reply arrives.
	 */
	public void setDataChangedListner(DataChangedListner dataChangedListner) {
		this.dataChangedListner = dataChangedListner;
	}

	public ConferenceUtils(Context context) {
		this.context = context;
		singleton = Singleton.getInstance(context);
		prefrenceUtils = new MySharedPrefrenceUtils(context);
		// Reads the id once, with the default that getValueByKeyDefault0 supplies. Every message
		// built by this instance uses it.
		conferenceID = prefrenceUtils.getValueByKeyDefault0("conference_id");
		
	}
	
	/**
	 * The only message that puts the id under the key "conference_id"; the command messages use
	 * their own per-command keys.
	 */
	private String getResponseConference(){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_RESPONSE).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("conference_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Command for every participant: the conference id goes under disconnect_all_id, and no number
	 * is sent.
	 */
	public String getEndALLConferenceInput(){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_END_ALL).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("disconnect_all_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Command for one participant: the number goes under disconnect_number, next to disconnect_id,
	 * which holds the conference id.
	 */
	private String getEndConferenceInput(String number){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_END_ONE).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("disconnect_number").value(number)
					.key("disconnect_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Same layout as the mute-all message, with type unmuteAll and key unmute_all_id.
	 */
	public String getUnMuteALLConferenceInput(){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_UNMUTE_ALL).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("unmute_all_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Unmutes one number: unmute_number holds the number and unmute_id holds the conference id.
	 */
	public String getUnMuteSingleConferenceInput(String number){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_UNMUTE_ONE).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("unmute_number").value(number)
					.key("unmute_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Mutes one number: mute_number holds the number and mute_id holds the conference id.
	 */
	public String getMuteSingleConferenceInput(String number){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_MUTE_ONE).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("mute_number").value(number)
					.key("mute_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	public String getMuteALLConferenceInput(){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_MUTE_ALL).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("mute_all_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * The reconnect_all_id key carries the conference id.
	 */
	public String getReconnectALLConferenceInput(){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value(CONFERENCE_RECONNECT_ALL).key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("reconnect_all_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * The type here is the literal "ReConnect", with reconnect_number and reconnect_id as keys.
	 */
	public String getReconnectOneConferenceInput(String number){
		JSONStringer json_auth = null;
		try{
			json_auth = new JSONStringer().object().key("from").value(singleton.getUserId()).key("type")
					.value("ReConnect").key("timeStamp").value(MyUtilities.getCurrentDate())
					.key("reconnect_number").value(number)
					.key("reconnect_id").value(conferenceID)
					.key("ownerId").value(singleton.getOwnerId()).endObject();
				 
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();
	}
	
	/**
	 * Each call builds a new task, because an AsyncTask instance can be executed only once.
	 */
	public void responseConference(){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getResponseConference());
		// The "" argument is ignored; doInBackground sends the input field instead.
		fetchFromServer.execute("");
	}
	
	public void endAllConference(){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getEndALLConferenceInput());
		fetchFromServer.execute("");
	}
	
	public void endConference(String number){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getEndConferenceInput(number));
		fetchFromServer.execute("");
	}
	
	public void reconncetAllConference(){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getReconnectALLConferenceInput());
		fetchFromServer.execute("");
	}
	
	public void reconncetOneConference(String number){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getReconnectOneConferenceInput(number));
		fetchFromServer.execute("");
	}
	
	public void muteAllConference(){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getMuteALLConferenceInput());
		fetchFromServer.execute("");
	}
	
	public void muteOneConference(String number){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getMuteSingleConferenceInput(number));
		fetchFromServer.execute("");
	}
	
	public void unMuteOneConference(String number){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getUnMuteSingleConferenceInput(number));
		fetchFromServer.execute("");
	}
	
	public void UnMuteAllConference(){
		ConferenceInfoFetchFromServer fetchFromServer = new ConferenceInfoFetchFromServer(getUnMuteALLConferenceInput());
		fetchFromServer.execute("");
	}
	/**
	 * Inner, non-static class, so it reads and writes the outer context, listener and
	 * conferenceMembers. Each instance carries exactly one prebuilt message.
	 */
	class ConferenceInfoFetchFromServer extends AsyncTask<String, Integer, String> {

		private String input;
		private ProgressDialog progr = null;
		/**
		 * Set on the UI thread in onPreExecute before doInBackground runs. When it is false, no
		 * request is made and the result is null.
		 */
		private boolean isRunning = false;

		public ConferenceInfoFetchFromServer(String input) {
			this.input = input;
		}
		@Override
		protected String doInBackground(String... params) {
			String response=null;
			Log.v("conference=", ""+input);
			// When the device is offline, the method returns null. onPostExecute then skips the
			// member update, since hasText is given null.
			if (isRunning)
			{
				// A blocking network call, which is allowed here because doInBackground runs off
				// the main thread.
				response = WebServices.getDataFromServerForConference(context, new Configurations(context).getConferenceURL(), input);
				Log.v("conference=", ""+response);
			 
			}
			return response;
		}

		@Override
		protected void onPreExecute() {

			try {
				if(MyUtilities.isOnline(context)){
					isRunning = true;
				}else{
					isRunning = false;
					MyUtilities.showToast(context, "No internet connection");
				}
	                   
	              // The dialog is shown whether or not the device is online, so onPostExecute
	              // dismisses it in both cases.
	              progr = ProgressDialog.show(context, "", "", true);
					progr.setContentView(R.layout.custom_progress_dialog);
					progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog can be null if show failed inside the try block above.
				if(progr!=null)
					progr.dismiss();
				// conferenceMembers is rebuilt, and the listener notified, only when
				// MyUtilities.hasText(result) returns true. The listener gets an empty string, so
				// it must read the new state itself.
				if(MyUtilities.hasText(result))
				{
					conferenceMembers = new ConferenceMembers(context, result);
					if(dataChangedListner!=null)
						dataChangedListner.setChangedInfo("");
				}
			   } catch (Exception e) {
				e.printStackTrace();
			  }
		}

	}
	

}
