// Stand-in for org.opendatakit.httpclientandroidlib.HttpStatus (ODK's repackaged Apache HttpClient):
// only SC_OK and SC_CREATED are used by the app.
package org.opendatakit.httpclientandroidlib;

public final class HttpStatus {

	public static final int SC_OK = 200;
	public static final int SC_CREATED = 201;

	private HttpStatus() {
	}
}
