// Stand-in for the SSH client's TransportFactory (sk.vx.connectbot.transport): uris, transports and saved hosts by
// protocol (SSH is the one protocol here).
package sk.vx.connectbot.transport;

import android.net.Uri;

import sk.vx.connectbot.bean.HostBean;
import sk.vx.connectbot.util.HostDatabase;

public class TransportFactory {
	/** The uri for what the user typed ("user@host:port") in the given protocol, or null. */
	public static Uri getUri(String scheme, String input) {
		return SSH.getProtocolName().equals(scheme) ? SSH.getUri(input) : null;
	}

	public static AbsTransport getTransport(String scheme) {
		return SSH.getProtocolName().equals(scheme) ? new SSH() : null;
	}

	/** The saved host the uri names, or null. */
	public static HostBean findHost(HostDatabase hostdb, Uri uri) {
		int port = uri.getPort() < 0 ? SSH.DEFAULT_PORT : uri.getPort();
		return hostdb.findHost(uri.getScheme(), uri.getUserInfo(), uri.getHost(), port);
	}
}
