// Stand-in for org.opendatakit.httpclientandroidlib.entity.mime.content.StringBody (ODK's repackaged Apache
// HttpClient): the cz.msebera.android.httpclient text part.
package org.opendatakit.httpclientandroidlib.entity.mime.content;

import java.io.UnsupportedEncodingException;

public class StringBody extends cz.msebera.android.httpclient.entity.mime.content.StringBody {

	@SuppressWarnings("deprecation")
	public StringBody(String text) throws UnsupportedEncodingException {
		super(text);
	}
}
