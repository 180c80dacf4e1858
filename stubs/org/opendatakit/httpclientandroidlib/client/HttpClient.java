// Stand-in for org.opendatakit.httpclientandroidlib.client.HttpClient (ODK's repackaged Apache HttpClient):
// only execute(HttpPost) is used by the app.
package org.opendatakit.httpclientandroidlib.client;

import org.opendatakit.httpclientandroidlib.HttpResponse;
import org.opendatakit.httpclientandroidlib.client.methods.HttpPost;

import java.io.IOException;

public interface HttpClient {

	HttpResponse execute(HttpPost request) throws IOException;
}
