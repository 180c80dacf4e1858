// Stand-in for org.opendatakit.httpclientandroidlib.StatusLine (ODK's repackaged Apache HttpClient):
// only the status code is used by the app.
package org.opendatakit.httpclientandroidlib;

public class StatusLine {

	private final int statusCode;

	public StatusLine(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
