// Stand-in for the umeng feedback conversation (com.umeng.fb.model.Conversation): the replies are kept in the
// app's preferences; a sync sends the unsent user replies (marks them sent) and reports them through the listener
// on the main thread. No developer answers here, so the received list is always empty.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onReceiveDevReply(List<Reply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	private static final String PREFS = "umeng_feedback";
	private static final String KEY = "default_conversation";

	private final SharedPreferences mPrefs;
	private final List<Reply> mReplies = new ArrayList<Reply>();

	public Conversation(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			JSONArray array = new JSONArray(mPrefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				mReplies.add(new Reply(o.getString("content"), o.getString("type"), o.getLong("created_at"),
						o.getBoolean("sent")));
			}
		} catch (JSONException e) {
			mReplies.clear();
		}
	}

	/** All replies, oldest first. */
	public List<Reply> getReplyList() {
		return new ArrayList<Reply>(mReplies);
	}

	/** Adds a reply from the user; the next sync sends it. */
	public synchronized void addUserReply(String content) {
		mReplies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis(), false));
		save();
	}

	public synchronized void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		for (Reply r : mReplies) {
			if (!r.mSent) {
				r.mSent = true;
				sent.add(r);
			}
		}
		save();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onReceiveDevReply(new ArrayList<Reply>());
					listener.onSendUserReply(sent);
				}
			});
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply r : mReplies) {
				array.put(new JSONObject().put("content", r.getContent()).put("type", r.getType())
						.put("created_at", r.getCreatedAt()).put("sent", r.mSent));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mPrefs.edit().putString(KEY, array.toString()).commit();
	}
}
