// Stand-in for the SSH client's HostBean (sk.vx.connectbot.bean): one saved host.
package sk.vx.connectbot.bean;

public class HostBean {
	private long mId = -1;
	private String mNickname;
	private String mProtocol;
	private String mUsername;
	private String mHostname;
	/**
	 * The client's HostBean starts at port 22. Here the port is 0 until set.
	 */
	private int mPort;
	private String mColor;
	/**
	 * Left unset this is 0 here, not the -1 that the client's HostBean starts it at.
	 */
	private long mPubkeyId;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public String getProtocol() {
		return mProtocol;
	}

	public void setProtocol(String protocol) {
		mProtocol = protocol;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getHostname() {
		return mHostname;
	}

	public void setHostname(String hostname) {
		mHostname = hostname;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		mPort = port;
	}

	public String getColor() {
		return mColor;
	}

	public void setColor(String color) {
		mColor = color;
	}

	/** The key to log in with; -1 for none (password). */
	public long getPubkeyId() {
		return mPubkeyId;
	}

	public void setPubkeyId(long pubkeyId) {
		mPubkeyId = pubkeyId;
	}
}
