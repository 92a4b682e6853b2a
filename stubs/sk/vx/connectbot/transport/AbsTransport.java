// Stand-in for the SSH client's transport base (sk.vx.connectbot.transport): a protocol the client can open.
package sk.vx.connectbot.transport;

import android.net.Uri;

import sk.vx.connectbot.bean.HostBean;

public abstract class AbsTransport {
	/** A new, not yet saved host for a uri of this transport. */
	public abstract HostBean createHost(Uri uri);
}
