// Stand-in for org.opendatakit.httpclientandroidlib.client.methods.HttpPost (ODK's repackaged Apache
// HttpClient): the cz.msebera.android.httpclient POST request, which brings setHeader and setEntity.
package org.opendatakit.httpclientandroidlib.client.methods;

public class HttpPost extends cz.msebera.android.httpclient.client.methods.HttpPost {

	public HttpPost(String uri) {
		super(uri);
	}
}
