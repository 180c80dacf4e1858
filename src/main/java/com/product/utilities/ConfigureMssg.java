/*
 * Keeps the login screen's user-facing texts as defaults, which callers read through the getters
 * and may replace, per instance, through the setters.
 */
package com.product.utilities;

import android.content.Context;

public class ConfigureMssg {
	private Context mContext;

	/*
	 * Login Screen
	 */
	private String loginInalid = "The username or password provided is incorrect, please try again.";
	private String loginSucces = "You have succussfully logged in.";
	private String pleaseWait = "Loading, please wait...";

	public String getLoginInalid() {
		return loginInalid;
	}

	/**
	 * A replacement lasts only for this object; each new ConfigureMssg starts from the defaults
	 * above.
	 */
	public void setLoginInalid(String loginInalid) {
		this.loginInalid = loginInalid;
	}

	public String getLoginSucces() {
		return loginSucces;
	}

	public void setLoginSucces(String loginSucces) {
		this.loginSucces = loginSucces;
	}

	public String getPleaseWait() {
		return pleaseWait;
	}

	public void setPleaseWait(String pleaseWait) {
		this.pleaseWait = pleaseWait;
	}

}
