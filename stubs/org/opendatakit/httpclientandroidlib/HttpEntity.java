// Stand-in for org.opendatakit.httpclientandroidlib.HttpEntity (ODK's repackaged Apache HttpClient):
// the body of a request or response; only getContent() is used by the app.
package org.opendatakit.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {

	InputStream getContent() throws IOException;
}
