// Stand-in for org.opendatakit.httpclientandroidlib.entity.mime.content.FileBody (ODK's repackaged Apache
// HttpClient): the cz.msebera.android.httpclient file part.
package org.opendatakit.httpclientandroidlib.entity.mime.content;

import java.io.File;

public class FileBody extends cz.msebera.android.httpclient.entity.mime.content.FileBody {

	@SuppressWarnings("deprecation")
	public FileBody(File file, String mimeType) {
		super(file, mimeType);
	}
}
