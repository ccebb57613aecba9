/*
 * Only creates the HttpURLConnection object; openConnection sends nothing, and a malformed url
 * fails in the constructor as an IOException.
 */
package hotel.org.ksoap2.mypack.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP connection to the service at the given url; it is opened, not yet connected.
 */
public class ServiceConnectionSE implements ServiceConnection {

	private final HttpURLConnection connection;

	public ServiceConnectionSE(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
	}
}
