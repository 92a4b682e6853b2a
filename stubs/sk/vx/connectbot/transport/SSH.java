// Stand-in for the SSH client's SSH transport (sk.vx.connectbot.transport): hosts as ssh://user@host:port/#nickname.
// It opens no connection here.
package sk.vx.connectbot.transport;

import android.net.Uri;

import sk.vx.connectbot.bean.HostBean;

public class SSH extends AbsTransport {
	private static final String PROTOCOL = "ssh";
	static final int DEFAULT_PORT = 22;

	public static String getProtocolName() {
		return PROTOCOL;
	}

	/** The uri for "user@host[:port]", or null when the text is not of that form. */
	static Uri getUri(String input) {
		int at = input.lastIndexOf('@');
		if (at <= 0 || at == input.length() - 1) {
			return null;
		}
		String username = input.substring(0, at);
		String hostname = input.substring(at + 1);
		int port = DEFAULT_PORT;
		int colon = hostname.lastIndexOf(':');
		if (colon >= 0) {
			try {
				port = Integer.parseInt(hostname.substring(colon + 1));
			} catch (NumberFormatException e) {
				return null;
			}
			hostname = hostname.substring(0, colon);
		}
		return Uri.parse(PROTOCOL + "://" + Uri.encode(username) + "@" + hostname + ":" + port + "/#"
				+ Uri.encode(input));
	}

	@Override
	public HostBean createHost(Uri uri) {
		HostBean host = new HostBean();
		host.setProtocol(PROTOCOL);
		host.setUsername(uri.getUserInfo());
		host.setHostname(uri.getHost());
		host.setPort(uri.getPort() < 0 ? DEFAULT_PORT : uri.getPort());
		// Without a fragment the nickname stays null here. The client's SSH transport makes one
		// from the user, host and port instead.
		host.setNickname(uri.getFragment());
		return host;
	}
}
