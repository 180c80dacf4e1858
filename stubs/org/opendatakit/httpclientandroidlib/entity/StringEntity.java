// Stand-in for org.opendatakit.httpclientandroidlib.entity.StringEntity (ODK's repackaged Apache HttpClient):
// the cz.msebera.android.httpclient string entity.
package org.opendatakit.httpclientandroidlib.entity;

import org.opendatakit.httpclientandroidlib.HttpEntity;

import java.io.UnsupportedEncodingException;

public class StringEntity extends cz.msebera.android.httpclient.entity.StringEntity implements HttpEntity {

	public StringEntity(String string) throws UnsupportedEncodingException {
		super(string);
	}
}
