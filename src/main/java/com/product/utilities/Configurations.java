/*
 * Holds the server endpoints and font asset paths the app uses, as strings fixed when an instance
 * is constructed. Most endpoints are remoteURL with a script name appended, so every instance
 * starts with the same set, and the getters hand them out. Only the sender name and balance check
 * endpoints have setters, and those change just that instance's copy.
 */
package com.product.utilities;

import android.content.Context;

public class Configurations {

	private Context mContext;
	/**
	 * getBoldFont returns index 0 and getNormalFont returns index 1, so the order of this array
	 * decides which file each getter gives.
	 */
	private String[] fonts = { "fonts/Roboto-Medium.ttf","fonts/Roboto-Regular.ttf" };

	private String remoteURL = "http://login.portal.example/mapi/app/v1/";
	/**
	 * Field initializers run in declaration order, so remoteURL must stay above every field built
	 * from it; a field placed above it would read null and produce a string starting with "null".
	 */
	private String remoteFileURL = remoteURL + "uploadFiles/";
	/**
	 * This endpoint is a complete address of its own and is not built from remoteURL.
	 */
	private String conferenceURL = "http://login.portal.example/MOBILE_APPS_API/conference_api_app.php?req_source=APP";
	/**
	 * Profile pictures live in a subfolder of the file folder: remoteURL +
	 * "uploadFiles/profilePics/".
	 */
	private String remoteProfilePic = remoteURL + "uploadFiles/profilePics/";

	private String api_new_group = remoteURL + "add_group.php";
	private String api_MNumber_Verification = remoteURL + "login.php";
	private String api_Group_Contacts = remoteURL + "contacts.php";
	private String api_Groups = remoteURL + "groups.php";
	private String api_Hierarchy_Contacts = remoteURL + "hierarchy.php";
	private String api_set_campaign = remoteURL + "campaigns.php";
	private String api_get_campaign = remoteURL + "campaigns_history.php";
	private String api_campaign_report = remoteURL + "campaign_reports.php";
	private String api_get_senderName = remoteURL + "sendernames.php";
	private String api_balence_check = remoteURL + "balance_check.php";
	private String api_new_sender_name = remoteURL + "manage_sendernames.php";
	private String api_delete_group = remoteURL + "delete_group.php";
	private String api_add_member_group = remoteURL + "add_contact.php";
	private String api_delete_member_group = remoteURL + "delete_contact.php";
	/**
	 * These three share profile.php and differ only in the requestType query value.
	 */
	private String api_set_profile = remoteURL + "profile.php?requestType=setProfile";
	private String api_set_presence = remoteURL + "profile.php?requestType=updatePresence";
	private String api_set_registrationtoken = remoteURL + "profile.php?requestType=setRegToken";
	private String api_set_comments = remoteURL + "campaigns_comments.php";
	private String api_get_comments = remoteURL + "comments_history.php";
	private String api_set_chat = remoteURL + "im.php";
	private String api_get_poll_stats = remoteURL + "poll_history.php";
	private String api_get_workshops = remoteURL + "getWorkshops.php";
	private String api_set_quiz = remoteURL + "quiz_options.php";
	private String api_get_poll_templates = remoteURL + "question_list.php";
	private String api_get_points_stats = remoteURL + "poll_score.php";
	private String api_set_select_workshop = remoteURL + "selectWorkshops.php";

	public String getApi_delete_member_group() {
		return api_delete_member_group;
	}

	public String getApi_delete_group() {
		return api_delete_group;
	}

	public String getApi_add_member_group() {
		return api_add_member_group;
	}

	public String getApi_new_sender_name() {
		return api_new_sender_name;
	}

	/**
	 * Replaces this instance's endpoint only; each new Configurations object starts again from the
	 * value above.
	 */
	public void setApi_new_sender_name(String api_new_sender_name) {
		this.api_new_sender_name = api_new_sender_name;
	}

	public String getApi_campaign_report() {
		return api_campaign_report;
	}

	public String getApi_get_senderName() {
		return api_get_senderName;
	}

	public String getApi_balence_check() {
		return api_balence_check;
	}

	public void setApi_balence_check(String api_balence_check) {
		this.api_balence_check = api_balence_check;
	}

	public String getApi_set_registrationtoken() {
		return api_set_registrationtoken;
	}

	public String getApi_set_comments() {
		return api_set_comments;
	}

	public String getApi_set_profile() {
		return api_set_profile;
	}

	public String getBoldFont() {
		return fonts[0];
	}

	public String getNormalFont() {
		return fonts[1];
	}

	/**
	 * Returns the base alone; the derived endpoints were concatenated from it once, when the
	 * instance was built.
	 */
	public String getRemoteURL() {
		return remoteURL;
	}
	
	public String getConferenceURL() {
		return conferenceURL;
	}

	/**
	 * Returns api_MNumber_Verification, the login.php endpoint.
	 */
	public String getApi_MNuberVerification() {
		return api_MNumber_Verification;
	}

	public String getApi_Group_Contacts() {
		return api_Group_Contacts;
	}

	public String getApi_Hierarchy_Contacts() {
		return api_Hierarchy_Contacts;
	}

	public String getApi_set_campaign() {
		return api_set_campaign;
	}

	public String getApi_Groups() {
		return api_Groups;
	}

	public String getApi_new_group() {
		return api_new_group;
	}

	public String getApi_get_campaign() {
		return api_get_campaign;
	}

	public String getRemoteProfilePic() {
		return remoteProfilePic;
	}

	public String getApi_get_comments() {
		return api_get_comments;
	}

	public String getApi_set_quiz() {
		return api_set_quiz;
	}

	public String getApi_set_chat() {
		return api_set_chat;
	}

	public String getRemoteFileURL() {
		return remoteFileURL;
	}

	public String getApi_get_poll_templates() {
		return api_get_poll_templates;
	}

	public String getApi_set_presence() {
		return api_set_presence;
	}

	public String getApi_get_poll_stats() {
		return api_get_poll_stats;
	}

	public String getApi_get_points_stats() {
		return api_get_points_stats;
	}

	public String getApi_get_workshops() {
		return api_get_workshops;
	}

	public String getApi_set_select_workshop() {
		return api_set_select_workshop;
	}

	/**
	 * The context argument is not stored; construction only runs the field initializers above.
	 */
	public Configurations(Context context) {

	}

}
