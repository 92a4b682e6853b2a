// Stand-in for the umeng feedback agent (com.umeng.fb.FeedbackAgent): gives the app's one local conversation and
// opens the app's own feedback screen (its activity named ConversationActivity).
package com.umeng.fb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public Conversation getDefaultConversation() {
		return new Conversation(mContext);
	}

	/** Sends what the user wrote and fetches new replies, with no one listening. */
	public void sync() {
		getDefaultConversation().sync(null);
	}

	public void startFeedbackActivity() {
		try {
			ActivityInfo[] activities = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo info : activities) {
				if (info.name.endsWith(".ConversationActivity")) {
					Intent intent = new Intent().setComponent(new ComponentName(mContext, info.name));
					if (!(mContext instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					mContext.startActivity(intent);
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
