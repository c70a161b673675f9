/* Robolectric shadow, written for this project: gives httpclient 4.5's DefaultHttpClient Android's
 * behaviour of honouring the system HTTP proxy (http.proxyHost, http.proxyPort). */
package gameserver;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new SystemDefaultRoutePlanner(ProxySelector.getDefault());
	}
}
