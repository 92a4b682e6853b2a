// Stand-in for one message of the umeng feedback conversation (com.umeng.fb.model.Reply).
package com.umeng.fb.model;

public class Reply {
	/** Written by the user of the app. */
	public static final String TYPE_USER_REPLY = "user_reply";
	/** Written by the developers. */
	public static final String TYPE_DEV_REPLY = "dev_reply";

	private final String mContent;
	private final String mType;
	private final long mCreatedAt;
	boolean mSent;

	Reply(String content, String type, long createdAt, boolean sent) {
		mContent = content;
		mType = type;
		mCreatedAt = createdAt;
		mSent = sent;
	}

	public String getContent() {
		return mContent;
	}

	public String getType() {
		return mType;
	}

	/** Milliseconds since 1970. */
	public long getCreatedAt() {
		return mCreatedAt;
	}

	/** False for a user reply until a sync has sent it. */
	public boolean isSent() {
		return mSent;
	}
}
