/*
 * Builds JSON request bodies, posts them to a server over HTTP and saves decoded reply records
 * into local database tables through DBUtil. The Request* builders assemble one JSON object each
 * from arguments, the Singleton's user and owner ids, the device IMEI and the shared authKey. The
 * three getDataFromServer* methods post such a body and read the reply text through
 * getStringFromHttpEntity. getDataFromServer and getDataFromServerPlainFormatte then hand the
 * request URL to storeDatatoDB as its method name. storeDatatoDB picks a table by comparing that
 * name, ignoring case, with the endpoint strings from Configurations.
 */
package com.product.services;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignT;
import com.product.db.tables.GroupContactsT;
import com.product.db.tables.GroupsT;
import com.product.db.tables.HierarchyEmployeRelationShipT;
import com.product.db.tables.HierarchyEmployeT;
import com.product.db.tables.QuizT;
import com.product.db.tables.RegistrationTokensT;
import com.product.db.tables.SenderNamesT;
import com.product.db.tables.TransactionHistroyT;
import com.product.db.tables.UserBalenceT;
import com.product.db.tables.UserT;
import com.product.model.ResponseStatus;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.opendatakit.httpclientandroidlib.HttpEntity;
import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.HttpStatus;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;
import org.opendatakit.httpclientandroidlib.entity.StringEntity;
import org.opendatakit.httpclientandroidlib.impl.client.DefaultHttpClient;

/**
 * All members are static, and authKey is the only shared state, so every caller uses the same
 * client settings.
 */
public class WebServices
{

	/**
	 * Sent under the "authorizationKey" key by the authentication, GCM, login, presence and both
	 * verification builders; it is not final, so any code in this class can reassign it for all
	 * later requests.
	 */
	private static String authKey = "YOUR_AUTHORIZATION_KEY";

	/**
	 * Quotes a value for the WHERE clauses built in storeDatatoDB: String.valueOf turns the value
	 * into text and sqlEscapeString wraps it in single quotes and doubles inner quotes, so 12
	 * becomes '12' and O'Hara becomes 'O''Hara'; a null value becomes the text 'null'.
	 */
	private static String sqlLiteral(Object value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Reads the entity line by line and joins the lines with no separator, so a body of "[1,\n2]"
	 * yields "[1,2]". Returns "" for a null entity or when reading throws. Decoding uses the
	 * platform default charset.
	 */
	public static String getStringFromHttpEntity(HttpEntity responseEntity, Context mContext)
	{
		String result = "";

		if (responseEntity != null)
		{
			try
			{
				InputStream is = responseEntity.getContent();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 65256);
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}

				is.close();
				result = sb.toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
	
	   /**
	    * response must be JSON array text. A parse error or missing key in any record is caught
	    * and printed, which stops the loop; rows written before the failure stay in the database.
	    * A method name that matches no branch stores nothing.
	    */
	   public static void storeDatatoDB(Context mContext, String method,String response,String inputParam)
	   {
			
			try
			{
				Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
				
				// Each else-if builds a fresh Configurations, and the first endpoint that matches
				// wins.
				if (method.equalsIgnoreCase(new Configurations(mContext).getApi_Group_Contacts()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++)
					 {
						 GroupContactsT groupConT=gson.fromJson(products.getJSONObject(i).toString(), GroupContactsT.class);
						 
						 // Update-else-insert keyed on the contactId and groupId pair: the call
						 // with false and a WHERE clause goes first, and only a result of zero or
						 // less leads to the call with true and no clause.
						 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("group_contacts", groupConT, false,"contactId ="+sqlLiteral(groupConT.getContactId())+" and groupId ="+sqlLiteral(groupConT.getGroupId()));
						 if(id<=0)
						 {
							 DBUtil.getDBUtil(mContext).insertOrUpdateTable("group_contacts", groupConT, true,null);
						 }
						 
					 }
					 
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_Groups()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++)
					 {
						 GroupsT groupT=gson.fromJson(products.getJSONObject(i).toString(), GroupsT.class);
						 // Same update-else-insert pattern, keyed on groupId alone.
						 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("groups", groupT, false,"groupId ="+sqlLiteral(groupT.getGroupId()));
						 if(id<=0)
						 {
							 DBUtil.getDBUtil(mContext).insertOrUpdateTable("groups", groupT, true,null);
						 }
						
					 }
					
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_MNuberVerification()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++)
					 {
						 UserT userT=gson.fromJson(products.getJSONObject(i).toString(), UserT.class);
						 // The verified flag is forced to 0 whatever the server sent, before the
						 // row is saved under its userId.
						 userT.setIsProfileVerified(0);
						 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("user", userT, false,"userId ="+sqlLiteral(userT.getUserId()));
						 if(id<=0)
						 {
							 DBUtil.getDBUtil(mContext).insertOrUpdateTable("user", userT, true,null);
						 }
					 }
					
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_Hierarchy_Contacts()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++){
						 JSONObject jObject=products.getJSONObject(i);
						 
						 // Each outer object must carry both an EmployeeInfo and a
						 // RelationshipInfo array; getJSONArray throws when either is missing, and
						 // that ends the whole sync at that object.
						 JSONArray  allProductArray = jObject.getJSONArray("EmployeeInfo");
						 for(int j=0;j<allProductArray.length();j++)
						 {
							 HierarchyEmployeT employeeT=gson.fromJson(allProductArray.getJSONObject(j).toString(), HierarchyEmployeT.class);
							 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("hierarchy_employee", employeeT, false,"empId ="+sqlLiteral(employeeT.getEmpId()));
							 if(id<=0)
							 {
								 DBUtil.getDBUtil(mContext).insertOrUpdateTable("hierarchy_employee", employeeT, true,null);
							 }
						 }
						 
						 
						
						 JSONArray  allProductArray2 = jObject.getJSONArray("RelationshipInfo");
						 for(int j=0;j<allProductArray2.length();j++)
						 {
							 HierarchyEmployeRelationShipT relationT=gson.fromJson(allProductArray2.getJSONObject(j).toString(), HierarchyEmployeRelationShipT.class);
							 // Relations are keyed on uniqId, not on either employee's empId, so
							 // one employee can appear in many relation rows.
							 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("hierarchy_relation", relationT, false,"uniqId ="+sqlLiteral(relationT.getUniqId()));
							 if(id<=0)
							 {
								 DBUtil.getDBUtil(mContext).insertOrUpdateTable("hierarchy_relation", relationT, true,null);
							 }
						 }
						 
						 
					 }
				
					 
				
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_get_poll_templates()))
				{
					 // The whole list is replaced on every sync.
					 JSONArray  products = new JSONArray(response);
					 DBUtil.getDBUtil(mContext).DropLoginTable("poll_templates");
					 // Because the table was just dropped, rows are inserted without a key check;
					 // an empty array leaves poll_templates with no rows.
					 for(int i=0;i<products.length();i++)
					 {
						 QuizT quizT=gson.fromJson(products.getJSONObject(i).toString(), QuizT.class);
						 DBUtil.getDBUtil(mContext).insertOrUpdateTable("poll_templates", quizT, true,null);
					 }
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_set_registrationtoken()))
				{
					// Nothing is stored for the registration token call
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_get_campaign()))
				{
					 // Only the campaign branch passes the text through replaceBackSlash before
					 // parsing it.
					 String dummy=MyUtilities.replaceBackSlash(response);
					 JSONArray  products = new JSONArray(dummy);
					 for(int i=0;i<products.length();i++)
					 {
						 CampaignT postT=gson.fromJson(products.getJSONObject(i).toString(), CampaignT.class);
						 // Every campaign received here is saved with isSyn set to 1.
						 postT.setIsSyn(1);
						 // A campaign is inserted only when getPostLogs finds no row for its
						 // campaignId; campaigns already stored are left unchanged rather than
						 // updated.
						 if(DBAPI.getInstance(mContext).getPostLogs("campaignId ="+sqlLiteral(postT.getCampaignId()),"400").size()<=0)
						 {
							 DBUtil.getDBUtil(mContext).insertOrUpdateTable("all_campaigns", postT, true,null);
						 }
						 
					 }
					 
					
				}
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_get_senderName()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++)
					 {
						 SenderNamesT senderNameT=gson.fromJson(products.getJSONObject(i).toString(), SenderNamesT.class);
						 
							 // Update-else-insert keyed on senderNameId.
							 int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("sender_names", senderNameT, false,"senderNameId ="+sqlLiteral(senderNameT.getSenderNameId()));
							 if(id<=0)
							 {
								 DBUtil.getDBUtil(mContext).insertOrUpdateTable("sender_names", senderNameT, true,null);
							 }
						 
						 
					 }
					 
					
				}
				
				else if (method.equalsIgnoreCase(new Configurations(mContext).getApi_balence_check()))
				{
					 JSONArray  products = new JSONArray(response);
					 for(int i=0;i<products.length();i++)
					 {
							// The drop runs once per array element, so with two balance objects
							// the table ends up holding only the second one. Transaction history
							// is never dropped and keeps building up across syncs.
							DBUtil.getDBUtil(mContext).DropLoginTable("user_balence");
							
							UserBalenceT balenceT=new UserBalenceT();
							
							JSONObject  jObject = products.getJSONObject(i);

							// All four amounts are required: getString throws on a missing key,
							// which aborts the rest of the sync.
							balenceT.setAvailableAmount(jObject.getString("availableAmount")+"");
							balenceT.setBroadcastUsedAmount(jObject.getString("broadcastUsedAmount")+"");
							balenceT.setConferecneUsedAmount(jObject.getString("conferecneUsedAmount")+"");
							balenceT.setSmsUsedAmount(jObject.getString("smsUsedAmount")+"");
							
							
							
							int id=DBUtil.getDBUtil(mContext).insertOrUpdateTable("user_balence", balenceT, true,null);
							
							
							Log.v("user balence=", id+" "+balenceT.getAvailableAmount());
							
							
							JSONArray  history = jObject.getJSONArray("history");
							
							for(int j=0;j<history.length();j++)
							 {
								JSONObject  jobj = history.getJSONObject(j);
								 TransactionHistroyT historyT=gson.fromJson(jobj.toString(), TransactionHistroyT.class);
								 // History rows are keyed on campaignId, so a second entry with
								 // the same campaignId updates the first one's row instead of
								 // adding a new row.
								 int id2=DBUtil.getDBUtil(mContext).insertOrUpdateTable("transaction_history", historyT, false,"campaignId ="+sqlLiteral(historyT.getCampaignId()));
								 if(id2<=0)
								 {
									 DBUtil.getDBUtil(mContext).insertOrUpdateTable("transaction_history", historyT, true,null);
								 }
									
								 
								 
							 }
						 
						 
					 }
					 
					
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
	   }
	
	
	
	/**
	 * Posts inputParam as a JSON body and returns the raw reply text without storing anything.
	 * Returns "" for a non-200 status, an empty body or any exception, so callers cannot tell
	 * those cases apart.
	 */
	public static String getDataFromServerForConference(Context mContext, String url,String inputParam) {
		String res = "";

		try 
		{
			// A new client is created for every call, so no connection or cookie state carries
			// over between requests.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-type", "application/json");
		    StringEntity entity = new StringEntity(inputParam);
		    request.setEntity(entity);
	            
	            
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{

			   HttpEntity responseEntity = response.getEntity();
			   res=getStringFromHttpEntity(responseEntity, mContext);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}
	
	
	
	
	// Posts the input and returns the resulting status code
	public static int getDataFromServerPlainFormatte(Context mContext, String url,String inputParam) {
		// Outcomes: a 200 reply with text stores the body and returns 200; a 200 reply with an
		// empty body returns 400; any other status is returned as it came; an exception leaves 0.
		int res = 0;

		try 
		{
			
			Log.v("Response Heirarchy==", url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-type", "application/json");
		    StringEntity entity = new StringEntity(inputParam);
		    request.setEntity(entity);
	            
	            
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{

			   HttpEntity responseEntity = response.getEntity();
			   String result=getStringFromHttpEntity(responseEntity, mContext);
			   if (MyUtilities.hasText(result))
			   {
				   
				   // The URL is used as the method name, so a branch runs only when a
				   // Configurations endpoint string equals this URL, ignoring case. Unlike
				   // getDataFromServer, this passes the whole body to storeDatatoDB rather than
				   // its Content array.
				   storeDatatoDB(mContext, url, result,inputParam);
				
				   res = response.getStatusLine().getStatusCode();
					
			   }
			   else
			   {
				   // This 400 is set locally to mark an empty 200 reply; it is not a status the
				   // server sent.
				   res = 400;
				   
			   }
			}
			else
			{
				
				   res = response.getStatusLine().getStatusCode();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;

	}
	


	/**
	 * The whole body is parsed as a ResponseStatus, which replaces the default object. Only when
	 * it reports success is the Content array stored and set as data. The connection message is
	 * set only for non-200 replies and empty bodies. When an exception is thrown the object is
	 * returned as it stood, with no message.
	 */
	public static ResponseStatus getDataFromServer(Context mContext, String url, String inputParam,boolean isFirstSyn) {
		
		ResponseStatus resStatus=new ResponseStatus();

		try 
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-type", "application/json");
		    StringEntity entity = new StringEntity(inputParam);
		    request.setEntity(entity);
	            
	            
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
			   HttpEntity responseEntity = response.getEntity();
			   String result=getStringFromHttpEntity(responseEntity, mContext);
			   Log.v("Response Heirarchy==", result);
			   if (MyUtilities.hasText(result))
				{
				    Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
				    // Gson maps the whole body onto ResponseStatus, which replaces the default
				    // object. If the body is not a JSON object, the exception is logged and the
				    // default object, with no message, is returned.
				    resStatus = gson.fromJson(result, ResponseStatus.class);
				    
				    if (resStatus.isSucces())
					{
						// The body is parsed again with org.json only to pull out Content as array
						// text, for example "[{...},{...}]". A missing or non-array Content
						// throws, so the parsed status comes back with no data and nothing is
						// stored.
						String content = new JSONObject(result).getJSONArray("Content").toString();
						resStatus.setData(content);

						storeDatatoDB(mContext, url, content,inputParam);
						
					}
					 
				}
				else
					resStatus.setMssg("Internet connection problem, please try again later");
				
				
			}
			
			else
			{
				resStatus.setMssg("Internet connection problem, please try again later");
				
			}

		}
		catch (Exception e) 
		{
			// String.valueOf turns a null exception message into the text "null" before it is
			// logged.
			Log.v("Execption-", String.valueOf(e.getMessage()));
			
		}
		return resStatus;

	}
	

	/**
	 * Produces {"authorizationKey":authKey,"imei":...,"userId":...,"ownerId":...,"rCount":"0,15"};
	 * userId and ownerId are read from the Singleton when the call is made, and rCount is always
	 * this same literal.
	 */
	public static String RequestAuthentication(Context mcontext) {

		JSONStringer json_auth = null;
		try {
			
			Singleton singleton = Singleton.getInstance(mcontext);

			json_auth = new JSONStringer().object().key("authorizationKey")
					.value(authKey).key("imei").value(MyUtilities.getIMEINO(mcontext))

					.key("userId").value(singleton.getUserId()).key("ownerId").value(Singleton.getInstance(mcontext).getOwnerId())
					.key("rCount").value("0,15")

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}

	/**
	 * For campaignId "7" this gives {"campaignId":"7","userId":...,"ownerId":...}, with no key or
	 * IMEI.
	 */
	public static String RequestCampaignReport(Context mcontext, String campaignId) {

		JSONStringer json_auth = null;
		try {
			
			Singleton singleton = Singleton.getInstance(mcontext);

			json_auth = new JSONStringer().object().key("campaignId")
					.value(campaignId).key("userId").value(singleton.getUserId())
					.key("ownerId").value(Singleton.getInstance(mcontext).getOwnerId())

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	/**
	 * Carries two ids: regId from the Singleton and gcmRegId from the passed token row. It sends
	 * no user or owner id.
	 */
	public static String RequestAuthenticationGCMRegID(Context mcontext,RegistrationTokensT tokensT) {

		JSONStringer json_auth = null;
		try {
			
			Singleton singleton = Singleton.getInstance(mcontext);

			json_auth = new JSONStringer().object().key("authorizationKey")
					.value(authKey).key("regId").value(singleton.getRegId())
					.key("gcmRegId").value(tokensT.getGcmRegId())

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}

	/**
	 * Key order in the output follows the chain: authorizationKey, imei, userName, password,
	 * ownerId; the owner id comes from the Singleton.
	 */
	public static String RequestLogin(Context mcontext, String username,String password) 
	{

		JSONStringer json_auth = null;
		try 
		{
			json_auth = new JSONStringer().object().key("authorizationKey").value(authKey).key("imei").value(MyUtilities.getIMEINO(mcontext)).key("userName").value(username).key("password").value(password).key("ownerId").value(Singleton.getInstance(mcontext).getOwnerId())

			.endObject();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	
	/**
	 * The userId is taken from the argument here rather than from the Singleton.
	 */
	public static String RequestPresence(Context mcontext,String postUniqueId,String userId) 
	{

		JSONStringer json_auth = null;
		try 
		{
			json_auth = new JSONStringer().object().key("authorizationKey").value(authKey).key("imei").value(MyUtilities.getIMEINO(mcontext)).key("userId").value(userId).key("postUniqueId").value(postUniqueId).key("ownerId").value(Singleton.getInstance(mcontext).getOwnerId())

					.endObject();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	

	/**
	 * ownerId comes from the owner_id string resource instead of the Singleton, and loginType
	 * "verifyUser" and deviceType "1" are fixed literals.
	 */
	public static String RequestVerifyUser(Context mcontext, String phoneNumber, String countryCode, String verifyCode) {

		JSONStringer json_auth = null;
		try 
		{
			json_auth = new JSONStringer().object().key("authorizationKey").value(authKey).key("imei").value(MyUtilities.getIMEINO(mcontext)).key("mobileNumber").value(phoneNumber).key("countryCode").value(countryCode).key("verifyCode").value(verifyCode).key("ownerId").value(mcontext.getString(R.string.owner_id)).key("loginType").value("verifyUser").key("deviceType").value("1").endObject();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json_auth.toString();

	}

	/**
	 * Same body as RequestVerifyUser without verifyCode, and with loginType set to "verifyMobile".
	 */
	public static String RequestVerifyMobile(Context mcontext, String phoneNumber, String countryCode) {

		JSONStringer json_auth = null;
		try {

			json_auth = new JSONStringer().object().key("authorizationKey").value(authKey).key("imei").value(MyUtilities.getIMEINO(mcontext))

					.key("mobileNumber").value(phoneNumber).key("countryCode").value(countryCode)

					.key("ownerId").value(mcontext.getString(R.string.owner_id)).key("loginType").value("verifyMobile").key("deviceType").value("1")

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	
	
	
	
	

	/**
	 * User and owner ids come from the passed UserT, reqType is always "add", and the finished
	 * body is logged before it is returned.
	 */
	public static String RequestSenderName(Context mcontext,UserT user,String sname) {

		JSONStringer json_auth = null;
		try 
		{
			
			json_auth = new JSONStringer().object().key("userId").value(user.getUserId()).key("ownerId").value(user.getOwnerId())

					.key("reqType").value("add").key("sName").value(sname)

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		Log.v("test=", json_auth.toString());
		return json_auth.toString();

	}
	
	
	
	
	
	
	public static String RequestAuthenticationGroupId(Context mcontext,Singleton singleton,String groupId) {

		JSONStringer json_auth = null;
		try 
		{
			// This builder names the group key "groupId", while the delete and member builders
			// below use "gId".
			json_auth = new JSONStringer().object().key("groupId").value(groupId).key("userId").value(singleton.getUserId()).key("ownerId").value(singleton.getOwnerId())

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	
	public static String RequestDeleteGroup(Context mcontext,Singleton singleton, String groupId) 
	{

		JSONStringer json_auth = null;
		try 
		{
			// Identifies the group by gId together with the Singleton's user and owner ids.
			json_auth = new JSONStringer().object().key("gId").value(groupId).key("userId").value(singleton.getUserId()).key("ownerId").value(singleton.getOwnerId())

					.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	
	public static String RequestGroupContactDelete(Context mcontext,Singleton singleton, String groupId,String contactId) 
	{

		JSONStringer json_auth = null;
		try 
		{
			// Adds the contact to remove as cId next to the group's gId.
			json_auth = new JSONStringer().object().key("gId").value(groupId).key("userId").value(singleton.getUserId()).key("ownerId").value(singleton.getOwnerId()).key("cId").value(contactId)

					.endObject();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json_auth.toString();

	}
	
	/**
	 * hierarchyTo and mobileNoTo are comma lists of the picked emp ids and phone numbers; namesTo
	 * holds the numbers' contact names in the same order.
	 */
	public static String RequestAddGroupMembers(Context mcontext,Singleton singleton, String groupId,String hierarchyTo,String mobileNoTo,ArrayList<String> namesTo) 
	{

		JSONStringer json_auth = null;
		try 
		{
			// namesTo is wrapped in a JSONArray so it goes out as a real array, such as
			// ["first","second"], while hierarchyTo and mobileNoTo stay single strings such as
			// "3,5".
			json_auth = new JSONStringer().object().key("gId").value(groupId).key("userId").value(singleton.getUserId()).key("ownerId").value(singleton.getOwnerId()).key("hierarchyTo").value(hierarchyTo).key("mobileNoTo").value(mobileNoTo).key("namesTo").value(new JSONArray(namesTo))

					.endObject();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json_auth.toString();

	}

	
}
