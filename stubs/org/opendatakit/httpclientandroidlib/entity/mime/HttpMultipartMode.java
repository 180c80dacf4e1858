// Stand-in for org.opendatakit.httpclientandroidlib.entity.mime.HttpMultipartMode (ODK's repackaged Apache
// HttpClient): only BROWSER_COMPATIBLE is used by the app.
package org.opendatakit.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
	BROWSER_COMPATIBLE
}
