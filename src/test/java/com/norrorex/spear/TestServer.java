package com.norrorex.spear;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.UserT;
import com.product.pjsipcore.MyGcmListenerService;
import com.product.services.CRService;
import com.product.services.UCService;
import com.product.utilities.SelectedMembersUtils;
import com.product.utilities.Singleton;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import server.SpearServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test harness: a fresh server stand-in per test, reached through the JVM proxy, and a clean app state. */
public final class TestServer {
	public static final String USER_MOBILE = "9876543210";
	private static SpearServer server;

	private TestServer() {
	}

	/** Starts a freshly seeded server stand-in, points the proxy at it and forgets the app's cached singletons. */
	public static SpearServer start() throws Exception {
		if (server != null) server.stop();
		server = SpearServer.start(null);
		server.useAsProxy();
		for (Class<?> c : new Class<?>[]{DBAPI.class, DBUtil.class}) {
			Field f = c.getDeclaredField(c == DBAPI.class ? "dbapi" : "dbUtil");
			f.setAccessible(true);
			if (f.get(null) instanceof DBUtil) ((DBUtil) f.get(null)).close();
			f.set(null, null);
		}
		Singleton.singleton = null;
		UCService.isRunning = false;
		CRService.isRunning = false;
		SelectedMembersUtils.selected_hierarchy_list.clear();
		SelectedMembersUtils.selected_phone_contacts_list.clear();
		SelectedMembersUtils.selected_groups_list.clear();
		return server;
	}

	public static SpearServer server() {
		return server;
	}

	/** Stores the seeded user's row as the login flow does, so the app starts logged in. */
	public static UserT loginSeededUser(Context context) throws Exception {
		for (JsonElement e : JsonParser.parseReader(new FileReader(SpearServer.DEFAULT_SEED)).getAsJsonObject().getAsJsonArray("users")) {
			if (USER_MOBILE.equals(e.getAsJsonObject().get("mobileNumber").getAsString())) {
				UserT user = new Gson().fromJson(e, UserT.class);
				DBUtil.getDBUtil(context).insertOrUpdateTable("user", user, true, null);
				return user;
			}
		}
		throw new IllegalStateException("seeded user missing");
	}

	/** Delivers a push as Play services does: starts the app's listener with the message's keys and values as extras. */
	public static void push(String... keysAndValues) {
		Intent intent = new Intent();
		for (int i = 0; i < keysAndValues.length; i += 2)
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
	}

	/** Runs the main looper (and its delayed work) while background tasks finish, until the condition holds; 20 s at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(25);
		}
		fail("condition not reached in 20 s");
	}
}
