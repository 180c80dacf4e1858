// Stand-in for org.opendatakit.httpclientandroidlib.HttpResponse (ODK's repackaged Apache HttpClient):
// wraps a cz.msebera.android.httpclient response.
package org.opendatakit.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponse {

	private final cz.msebera.android.httpclient.HttpResponse response;

	public HttpResponse(cz.msebera.android.httpclient.HttpResponse response) {
		this.response = response;
	}

	public StatusLine getStatusLine() {
		return new StatusLine(response.getStatusLine().getStatusCode());
	}

	/**
	 * Null when the response has no body.
	 */
	public HttpEntity getEntity() {
		final cz.msebera.android.httpclient.HttpEntity entity = response.getEntity();
		if (entity == null)
			return null;
		return new HttpEntity() {
			@Override
			public InputStream getContent() throws IOException {
				return entity.getContent();
			}
		};
	}
}
