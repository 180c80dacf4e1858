// Stand-in for org.opendatakit.httpclientandroidlib.entity.mime.MultipartEntity (ODK's repackaged Apache
// HttpClient): a multipart/form-data entity built with cz.msebera.android.httpclient's MultipartEntityBuilder.
package org.opendatakit.httpclientandroidlib.entity.mime;

import cz.msebera.android.httpclient.entity.HttpEntityWrapper;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ContentBody;

import org.opendatakit.httpclientandroidlib.HttpEntity;

public class MultipartEntity extends HttpEntityWrapper implements HttpEntity {

	private final MultipartEntityBuilder builder;

	public MultipartEntity() {
		this(MultipartEntityBuilder.create());
	}

	public MultipartEntity(HttpMultipartMode mode) {
		this(MultipartEntityBuilder.create()
				.setMode(cz.msebera.android.httpclient.entity.mime.HttpMultipartMode.valueOf(mode.name())));
	}

	private MultipartEntity(MultipartEntityBuilder builder) {
		super(builder.build());
		this.builder = builder;
	}

	/**
	 * The wrapped entity is rebuilt with every part added, so the request sends all parts.
	 */
	public void addPart(String name, ContentBody body) {
		wrappedEntity = builder.addPart(name, body).build();
	}
}
