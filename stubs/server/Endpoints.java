// Stands in for the app's remote server side: every endpoint the app calls, answered from state
// kept in memory (seeded from seed.json) and computed from the request. SMS, calls, push and
// billing are not rebuilt: the login code is printed instead of sent, reports and costs count the
// recipients of the stored campaign, nothing is ever delivered or answered.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Endpoints {

	/** Endpoints whose request names the logged-in user by "userId". */
	private static final Set<String> NEEDS_USER = new HashSet<>(Arrays.asList("groups.php", "contacts.php",
			"hierarchy.php", "campaigns.php", "campaigns_history.php", "campaign_reports.php", "sendernames.php",
			"manage_sendernames.php", "balance_check.php", "delete_group.php", "delete_contact.php", "add_contact.php"));

	private static final Set<String> CONFERENCE_TYPES = new HashSet<>(Arrays.asList("ConferenceResponse",
			"muteAll", "muteNumber", "unmuteAll", "unmuteNumber", "DisConnectAll", "DisConnect", "ReConnectAll", "ReConnect"));

	/** The seed, changed in place by every request. */
	private final JsonObject db;
	/** Mobile number -> verification code sent and not used yet. */
	private final Map<String, String> codes = new HashMap<>();
	/** Campaign id -> the numbers it went to, fixed when it was stored. */
	private final Map<String, List<String>> sentTo = new HashMap<>();
	private final Random random = new Random();
	private int nextId;

	Endpoints(JsonObject seed) {
		db = seed;
		nextId = seed.get("nextId").getAsInt();
		for (JsonElement c : list("campaigns"))
			sentTo.put(str(c.getAsJsonObject(), "campaignId"), recipients(c.getAsJsonObject()));
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	synchronized String sentCode(String mobileNumber) {
		return codes.get(mobile(mobileNumber));
	}

	static JsonObject reply(boolean ok, String mssg, JsonArray content) {
		JsonObject r = new JsonObject();
		r.addProperty("isSucces", ok);
		r.addProperty("mssg", mssg);
		r.add("Content", content == null ? new JsonArray() : content);
		return r;
	}

	/** The answer for the endpoint named by the path's last segment, or null when there is none. */
	synchronized JsonElement answer(String name, String requestType, JsonObject in, Map<String, String> files, String base) {
		JsonObject user = find("users", "userId", str(in, "userId"));
		if (user == null && NEEDS_USER.contains(name))
			return reply(false, "Unknown user.", null);
		switch (name) {
		case "login.php":
			return login(in);
		case "profile.php":
			return profile(requestType, user, in, files);
		case "groups.php":
			return groups(user);
		case "contacts.php":
			return contacts(user, str(in, "groupId"));
		case "hierarchy.php":
			return hierarchy(user);
		case "campaigns.php":
			return newCampaign(user, in, files, base);
		case "campaigns_history.php":
			return campaigns(user, str(in, "rCount"));
		case "campaign_reports.php":
			return report(user, str(in, "campaignId"));
		case "sendernames.php":
			return senderNames(user);
		case "manage_sendernames.php":
			return addSenderName(user, in);
		case "balance_check.php":
			return balance(user);
		case "im.php":
			return chat(in, files, base);
		case "question_list.php":
			return reply(true, "Poll templates.", list("pollTemplates"));
		case "delete_group.php":
			return deleteGroup(user, str(in, "gId"));
		case "delete_contact.php":
			return deleteContact(user, str(in, "gId"), str(in, "cId"));
		case "add_contact.php":
			return addContacts(user, in);
		case "conference_api_app.php":
			return conference(in);
		case "app_control_api.php":
			return latestRelease(in, base);
		default:
			return null;
		}
	}

	/** loginType verifyMobile sends (prints) a code; verifyUser checks it and answers the user row. */
	private JsonObject login(JsonObject in) {
		String mobile = mobile(str(in, "mobileNumber"));
		if (mobile.length() != 10)
			return reply(false, "Please enter a valid mobile number.", null);
		if ("verifyMobile".equals(str(in, "loginType"))) {
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(mobile, code);
			System.out.println("SMS to +" + str(in, "countryCode") + " " + mobile + " -> Your Spear verification code: " + code);
			return reply(true, "Verification code sent to " + mobile + ".", null);
		}
		if (!"verifyUser".equals(str(in, "loginType")))
			return reply(false, "Unknown loginType.", null);
		if (!str(in, "verifyCode").trim().equals(codes.get(mobile)))
			return reply(false, "Invalid verification code.", null);
		codes.remove(mobile);
		JsonObject user = find("users", "mobileNumber", mobile);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("userId", newId());
			user.addProperty("displayName", "");
			user.addProperty("mobileNumber", mobile);
			user.addProperty("profilePic", "");
			user.addProperty("ownerId", str(in, "ownerId").isEmpty() ? str(db, "ownerId") : str(in, "ownerId"));
			user.addProperty("regId", "R" + str(user, "userId"));
			user.addProperty("senderId", str(db, "gcmSenderId"));
			user.addProperty("dOb", "");
			user.addProperty("isProfileVerified", 0);
			list("users").add(user);
		}
		return reply(true, "Mobile number verified.", rows(user));
	}

	private JsonObject profile(String type, JsonObject user, JsonObject in, Map<String, String> files) {
		if ("setRegToken".equals(type)) {
			JsonObject byReg = find("users", "regId", str(in, "regId"));
			if (byReg == null || str(in, "gcmRegId").isEmpty())
				return reply(false, "Unknown regId or empty token.", null);
			byReg.addProperty("gcmRegId", str(in, "gcmRegId"));
			return reply(true, "Token saved.", null);
		}
		if (user == null)
			return reply(false, "Unknown user.", null);
		if ("updatePresence".equals(type)) {
			JsonObject seen = in.deepCopy();
			seen.addProperty("dateTime", now());
			list("presence").add(seen);
			return reply(true, "Presence updated.", null);
		}
		if (!"setProfile".equals(type))
			return reply(false, "Unknown requestType.", null);
		// Body: the UserT JSON; a file part, if any, is the new picture. The answer carries the
		// user row in Content and the stored picture name as "profilePic" (FilesServer reads it).
		if (str(in, "displayName").trim().isEmpty())
			return reply(false, "Please enter valid name.", null);
		user.addProperty("displayName", str(in, "displayName").trim());
		if (!str(in, "dOb").isEmpty())
			user.addProperty("dOb", str(in, "dOb"));
		if (!files.isEmpty())
			user.addProperty("profilePic", files.values().iterator().next());
		user.addProperty("isProfileVerified", 1);
		JsonObject r = reply(true, "Profile saved.", rows(user));
		r.addProperty("profilePic", str(user, "profilePic"));
		return r;
	}

	private JsonObject groups(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonObject g : owned("groups", user)) {
			JsonObject row = new JsonObject();
			for (String k : new String[] { "groupId", "groupName", "isRoomChat" })
				row.add(k, g.get(k));
			row.addProperty("contactsCount", String.valueOf(g.getAsJsonArray("contacts").size()));
			out.add(row);
		}
		return reply(true, out.size() + " groups.", out);
	}

	/** One group's contacts (groupId given) or those of all the user's groups. */
	private JsonObject contacts(JsonObject user, String groupId) {
		if (!groupId.isEmpty() && group(user, groupId) == null)
			return reply(false, "No such group.", null);
		JsonArray out = new JsonArray();
		for (JsonObject g : owned("groups", user))
			if (groupId.isEmpty() || groupId.equals(str(g, "groupId")))
				out.addAll(groupContacts(g));
		return reply(true, out.size() + " contacts.", out);
	}

	/** Everyone under the user (empId = userId) with the relations between them, as one element. */
	private JsonObject hierarchy(JsonObject user) {
		JsonArray emps = new JsonArray();
		JsonArray rels = new JsonArray();
		List<String> ids = new ArrayList<>();
		ids.add(str(user, "userId"));
		for (int i = 0; i < ids.size(); i++) {
			JsonObject e = find("employees", "empId", ids.get(i));
			if (e != null) {
				JsonObject row = e.deepCopy();
				row.addProperty("empCount", children(ids.get(i)).size());
				emps.add(row);
			}
			for (JsonObject r : children(ids.get(i)))
				if (!ids.contains(str(r, "childId"))) {
					ids.add(str(r, "childId"));
					rels.add(r);
				}
		}
		JsonObject all = new JsonObject();
		all.add("EmployeeInfo", emps);
		all.add("RelationshipInfo", rels);
		return reply(true, emps.size() + " employees.", rows(all));
	}

	/**
	 * Multipart: "body" is the CampaignT JSON, other text parts are kept as fields of it, a file
	 * part is stored and served back as filesBody. Answers the stored campaign with its new
	 * campaignId (FilesServer.setCampaignData reads Content[i].campaignId).
	 */
	private JsonObject newCampaign(JsonObject user, JsonObject in, Map<String, String> files, String base) {
		JsonObject c = in.deepCopy();
		List<String> to = recipients(c);
		if (to.isEmpty())
			return reply(false, "Please select members.", null);
		double cost = cost(c, to);
		if (cost > available(user))
			return reply(false, "Insufficient balance, please add funds.", null);
		c.addProperty("campaignId", newId());
		c.addProperty("createdAt", now());
		if (!files.isEmpty())
			c.addProperty("filesBody", base + "uploadFiles/" + files.values().iterator().next());
		list("campaigns").add(c);
		sentTo.put(str(c, "campaignId"), to);
		return reply(true, "Campaign submitted to " + to.size() + " members.", rows(c));
	}

	/**
	 * The user's newest campaigns, rCount "a,b" skipping the a newest and keeping b (as SQL LIMIT
	 * a,b), answered oldest first: the app stores them in arrival order and lists by _id descending.
	 */
	private JsonObject campaigns(JsonObject user, String rCount) {
		List<JsonObject> mine = userCampaigns(user);
		String[] page = rCount.split(",");
		int from = 0, count = mine.size();
		if (page.length == 2) {
			from = Integer.parseInt(page[0].trim());
			count = Integer.parseInt(page[1].trim());
		}
		JsonArray out = new JsonArray();
		for (int i = Math.min(mine.size(), from + count) - 1; i >= from; i--)
			out.add(mine.get(i));
		return reply(true, out.size() + " campaigns.", out);
	}

	/** ReportSMS fields, or ReportVoiceBroadcast fields for servType 3 and 4. Nothing is delivered or answered. */
	private JsonObject report(JsonObject user, String campaignId) {
		JsonObject c = find("campaigns", "campaignId", campaignId);
		if (c == null || !str(c, "userId").equals(str(user, "userId")))
			return reply(false, "No such campaign.", null);
		List<String> to = sentTo.get(campaignId);
		int invalid = 0, dnd = 0;
		for (String n : to)
			if (n.length() != 10)
				invalid++;
			else if (dnd(n))
				dnd++;
		boolean scheduled = "Y".equalsIgnoreCase(str(c, "sType"));
		String submitted = String.valueOf(scheduled ? 0 : to.size() - invalid - dnd);
		JsonObject r = new JsonObject();
		r.addProperty("campaignStatus", scheduled ? "Scheduled" : "Submitted");
		r.addProperty("totalNumbers", String.valueOf(to.size()));
		r.addProperty("invalidNumbers", String.valueOf(invalid));
		r.addProperty("dndNumbers", String.valueOf(dnd));
		r.addProperty("cost", money(cost(c, to)));
		if (service(c).equals("sms") || service(c).equals("poll")) {
			r.addProperty("pendingDlrs", submitted);
			r.addProperty("deliveredNumbers", "0");
		} else {
			r.addProperty("answered", "0");
			r.addProperty("unAnswered", submitted);
			r.addProperty("attempt", submitted);
			r.addProperty("totalPulses", "0");
			r.addProperty("sDT", str(c, "sDT"));
		}
		return reply(true, "Campaign report.", rows(r));
	}

	private JsonObject senderNames(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonObject s : owned("senderNames", user))
			out.add(s);
		return reply(true, out.size() + " sender names.", out);
	}

	/** reqType "add" with sName: six letters or digits, new for this user; it waits for approval. */
	private JsonObject addSenderName(JsonObject user, JsonObject in) {
		String name = str(in, "sName").trim();
		if (!"add".equals(str(in, "reqType")))
			return reply(false, "Unknown reqType.", null);
		if (!name.matches("[A-Za-z0-9]{6}"))
			return reply(false, "Sender name must be 6 letters or digits.", null);
		for (JsonElement s : senderNames(user).getAsJsonArray("Content"))
			if (name.equalsIgnoreCase(str(s.getAsJsonObject(), "senderName")))
				return reply(false, "Sender name already exists.", null);
		JsonObject s = new JsonObject();
		s.addProperty("senderNameId", newId());
		s.addProperty("senderName", name);
		s.addProperty("status", "Pending");
		s.addProperty("userId", str(user, "userId"));
		list("senderNames").add(s);
		return reply(true, "Sender name added, waiting for approval.", rows(s));
	}

	/** One element: the amounts WebServices reads by key, and a history row per campaign. */
	private JsonObject balance(JsonObject user) {
		Map<String, Double> used = new HashMap<>();
		JsonArray history = new JsonArray();
		for (JsonObject c : userCampaigns(user)) {
			List<String> to = sentTo.get(str(c, "campaignId"));
			String service = service(c).equals("poll") ? "sms" : service(c);
			used.put(service, cost(c, to) + used.getOrDefault(service, 0.0));
			JsonObject h = new JsonObject();
			h.addProperty("campaignId", str(c, "campaignId"));
			h.addProperty("serviceType", service(c));
			h.addProperty("members", String.valueOf(to.size()));
			h.addProperty("amount", money(cost(c, to)));
			h.addProperty("dateTime", str(c, "createdAt"));
			history.add(h);
		}
		JsonObject b = new JsonObject();
		b.addProperty("availableAmount", money(available(user)));
		b.addProperty("broadcastUsedAmount", money(used.getOrDefault("voice broadcast", 0.0)));
		b.addProperty("conferecneUsedAmount", money(used.getOrDefault("conference", 0.0)));
		b.addProperty("smsUsedAmount", money(used.getOrDefault("sms", 0.0)));
		b.add("history", history);
		return reply(true, "Balance.", rows(b));
	}

	/** Multipart: "body" is the ChatT JSON, an optional file part is stored and linked as fileBody. */
	private JsonObject chat(JsonObject in, Map<String, String> files, String base) {
		String to = str(in, "toId");
		boolean grp = str(in, "isGrp").equals("1") || str(in, "isGrp").equals("true");
		if (grp ? find("groups", "groupId", to) == null : find("employees", "empId", to) == null && find("users", "userId", to) == null)
			return reply(false, "Unknown recipient.", null);
		JsonObject m = in.deepCopy();
		if (!files.isEmpty())
			m.addProperty("fileBody", base + "uploadFiles/" + files.values().iterator().next());
		else if (str(m, "mssg").trim().isEmpty())
			return reply(false, "Empty message.", null);
		m.addProperty("messageId", newId());
		m.addProperty("dateTime", now());
		list("chat").add(m);
		return reply(true, "Message sent.", rows(m));
	}

	private JsonObject deleteGroup(JsonObject user, String groupId) {
		JsonObject g = group(user, groupId);
		if (g == null)
			return reply(false, "No such group.", null);
		list("groups").remove(g);
		return reply(true, "Group deleted.", null);
	}

	private JsonObject deleteContact(JsonObject user, String groupId, String contactId) {
		JsonObject g = group(user, groupId);
		if (g == null)
			return reply(false, "No such group.", null);
		for (JsonElement c : g.getAsJsonArray("contacts"))
			if (contactId.equals(str(c.getAsJsonObject(), "contactId"))) {
				g.getAsJsonArray("contacts").remove(c);
				return reply(true, "Contact removed.", null);
			}
		return reply(false, "No such contact in this group.", null);
	}

	/**
	 * add_contact.php (WebServices.RequestAddGroupMembers). Request JSON:
	 * {"gId": group id, "userId": .., "ownerId": .., "hierarchyTo": "empId, empId",
	 * "mobileNoTo": "number, number", "namesTo": [name, name]} (comma lists, either may be empty;
	 * namesTo names mobileNoTo's numbers in order). Employees are added with their contactNumber,
	 * numbers with the name sent, else a known name or the number as name; numbers already
	 * in the group and invalid ones are skipped. Answers the group's contacts after the add.
	 */
	private JsonObject addContacts(JsonObject user, JsonObject in) {
		JsonObject g = group(user, str(in, "gId"));
		if (g == null)
			return reply(false, "No such group.", null);
		Map<String, String> add = new LinkedHashMap<>();
		for (String id : split(str(in, "hierarchyTo"))) {
			JsonObject e = find("employees", "empId", id);
			if (e != null)
				add.put(mobile(str(e, "contactNumber")), str(e, "empName"));
		}
		List<String> numbers = split(str(in, "mobileNoTo"));
		JsonArray names = in.has("namesTo") ? in.getAsJsonArray("namesTo") : new JsonArray();
		for (int i = 0; i < numbers.size(); i++) {
			String n = mobile(numbers.get(i));
			if (!add.containsKey(n))
				add.put(n, i < names.size() ? names.get(i).getAsString() : nameOf(n));
		}
		for (JsonElement c : g.getAsJsonArray("contacts"))
			add.remove(mobile(str(c.getAsJsonObject(), "mobileNumber")));
		int added = 0;
		for (Map.Entry<String, String> e : add.entrySet())
			if (e.getKey().length() == 10) {
				JsonObject c = new JsonObject();
				c.addProperty("contactId", newId());
				c.addProperty("contactName", e.getValue());
				c.addProperty("mobileNumber", e.getKey());
				g.getAsJsonArray("contacts").add(c);
				added++;
			}
		if (added == 0)
			return reply(false, "No new contacts to add.", null);
		return reply(true, added + " contacts added.", groupContacts(g));
	}

	/**
	 * Each command names the conference under its own key (conference_id, mute_id,
	 * disconnect_all_id, ...) and one member under *_number; the "all" commands spare the
	 * moderator. Answers the envelope plus "header" (Handrisers, Unanswered) and "members", the
	 * keys ServerMessages and ConferenceMembers look for. No call is placed: a reconnected member
	 * stays DIALING, and unmuting or disconnecting a member lowers a raised hand.
	 */
	private JsonObject conference(JsonObject in) {
		String type = str(in, "type"), id = "", number = null;
		for (Map.Entry<String, JsonElement> e : in.entrySet()) {
			if (e.getKey().endsWith("_id"))
				id = e.getValue().getAsString();
			if (e.getKey().endsWith("_number"))
				number = mobile(e.getValue().getAsString());
		}
		JsonObject conf = find("conferences", "conference_id", id);
		if (conf == null)
			return reply(false, "No such conference.", null);
		if (!CONFERENCE_TYPES.contains(type))
			return reply(false, "Unknown type.", null);
		JsonArray hands = conf.getAsJsonArray("handRaised");
		int unanswered = 0;
		for (JsonElement el : conf.getAsJsonArray("members")) {
			JsonObject m = el.getAsJsonObject();
			String mobile = mobile(str(m, "send_to_mobileno"));
			String status = str(m, "call_status");
			if (number == null ? !"1".equals(str(m, "isModerator")) : number.equals(mobile)) {
				if (type.startsWith("mute"))
					m.addProperty("mute_status", "muted");
				if (type.startsWith("unmute") || type.startsWith("DisConnect"))
					hands.remove(new JsonPrimitive(mobile));
				if (type.startsWith("unmute"))
					m.addProperty("mute_status", "unmuted");
				if (type.startsWith("DisConnect"))
					m.addProperty("call_status", "DISCONNECTED");
				if (type.startsWith("ReConnect") && !status.equals("ANSWERED") && !status.equals("DIALING"))
					m.addProperty("call_status", "DIALING");
			}
			if (!str(m, "call_status").equals("ANSWERED"))
				unanswered++;
		}
		JsonObject header = new JsonObject();
		header.addProperty("conference_id", id);
		header.addProperty("Handrisers", String.valueOf(hands.size()));
		header.addProperty("Unanswered", String.valueOf(unanswered));
		JsonObject r = reply(true, "Conference " + id + ".", null);
		r.add("header", header);
		r.add("members", conf.getAsJsonArray("members").deepCopy());
		return r;
	}

	/**
	 * A bare JSON array (SelfUpdaterService parses the body as one) with the latest release:
	 * VersionCode from -Dstub.latestVersionCode (default the seed's, the app's own 15, so no
	 * update), VersionName from -Dstub.latestVersionName, apkURL served from -Dstub.latestApk.
	 */
	private JsonArray latestRelease(JsonObject in, String base) {
		JsonArray out = new JsonArray();
		JsonObject r = db.getAsJsonObject("latestRelease").deepCopy();
		if (!str(r, "Appname").equalsIgnoreCase(str(in, "Appname")))
			return out;
		r.addProperty("VersionCode", System.getProperty("stub.latestVersionCode", str(r, "VersionCode")));
		r.addProperty("VersionName", System.getProperty("stub.latestVersionName", str(r, "VersionName")));
		r.addProperty("apkURL", base + str(r, "Appname") + ".apk");
		out.add(r);
		return out;
	}

	// ---- state helpers

	private JsonArray list(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	private JsonObject find(String list, String key, String value) {
		if (value.isEmpty())
			return null;
		for (JsonElement e : list(list))
			if (value.equals(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	/** The rows of a list that belong to the user (by userId), in list order. */
	private List<JsonObject> owned(String list, JsonObject user) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(list))
			if (str(user, "userId").equals(str(e.getAsJsonObject(), "userId")))
				out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject group(JsonObject user, String groupId) {
		for (JsonObject g : owned("groups", user))
			if (groupId.equals(str(g, "groupId")))
				return g;
		return null;
	}

	private static JsonArray groupContacts(JsonObject g) {
		JsonArray out = new JsonArray();
		for (JsonElement c : g.getAsJsonArray("contacts")) {
			JsonObject row = c.getAsJsonObject().deepCopy();
			row.add("groupId", g.get("groupId"));
			out.add(row);
		}
		return out;
	}

	private List<JsonObject> children(String parentId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement r : list("relations"))
			if (parentId.equals(str(r.getAsJsonObject(), "parentId")))
				out.add(r.getAsJsonObject());
		return out;
	}

	/** Newest first. */
	private List<JsonObject> userCampaigns(JsonObject user) {
		List<JsonObject> out = owned("campaigns", user);
		Collections.reverse(out);
		return out;
	}

	/** The distinct numbers of mobilenoTo, of the employees in hierarchyTo and of the groups in groupsTo. */
	private List<String> recipients(JsonObject c) {
		Set<String> to = new LinkedHashSet<>();
		for (String n : split(str(c, "mobilenoTo")))
			to.add(mobile(n));
		for (String id : split(str(c, "hierarchyTo"))) {
			JsonObject e = find("employees", "empId", id);
			if (e != null)
				to.add(mobile(str(e, "contactNumber")));
		}
		for (String id : split(str(c, "groupsTo"))) {
			JsonObject g = find("groups", "groupId", id);
			if (g != null)
				for (JsonElement k : g.getAsJsonArray("contacts"))
					to.add(mobile(str(k.getAsJsonObject(), "mobileNumber")));
		}
		return new ArrayList<>(to);
	}

	/** Valid numbers outside the DND list are charged at the service's rate. */
	private double cost(JsonObject c, List<String> to) {
		int charged = 0;
		for (String n : to)
			if (n.length() == 10 && !dnd(n))
				charged++;
		return charged * db.getAsJsonObject("rates").get(service(c)).getAsDouble();
	}

	private double available(JsonObject user) {
		JsonElement start = db.getAsJsonObject("balances").get(str(user, "userId"));
		double left = start == null ? 0 : start.getAsDouble();
		for (JsonObject c : userCampaigns(user))
			left -= cost(c, sentTo.get(str(c, "campaignId")));
		return left;
	}

	private static String service(JsonObject c) {
		switch (str(c, "servType")) {
		case "2":
			return "sms";
		case "3":
			return "conference";
		case "4":
			return "voice broadcast";
		default:
			return "poll";
		}
	}

	private boolean dnd(String mobile) {
		return list("dndNumbers").contains(new JsonPrimitive(mobile));
	}

	private String nameOf(String mobile) {
		for (JsonElement e : list("employees"))
			if (mobile.equals(mobile(str(e.getAsJsonObject(), "contactNumber"))))
				return str(e.getAsJsonObject(), "empName");
		return mobile;
	}

	private static JsonArray rows(JsonObject row) {
		JsonArray a = new JsonArray();
		a.add(row);
		return a;
	}

	/** Comma list as the app sends it ("a, b"; "null" or "" for none). */
	private static List<String> split(String s) {
		List<String> out = new ArrayList<>();
		for (String p : s.split(","))
			if (!p.trim().isEmpty() && !p.trim().equals("null"))
				out.add(p.trim());
		return out;
	}

	/** Digits only, the last ten when longer (country code dropped). */
	private static String mobile(String s) {
		String d = s == null ? "" : s.replaceAll("\\D", "");
		return d.length() > 10 ? d.substring(d.length() - 10) : d;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
