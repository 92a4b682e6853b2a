/*
 * Static helpers over the Umeng feedback agent: open its feedback screen, or sync feedback.
 */
package com.base.common.AnalyticsModule;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class UmengFeedbackAgent {
     

	//调用友盟意见反馈界面
	public static void feedback(Context mContext) {
		FeedbackAgent agent = new FeedbackAgent(mContext);
		agent.startFeedbackActivity();
	}
	
	public static void sync(Context mContext,final Conversation.SyncListener listener) {
		FeedbackAgent agent = new FeedbackAgent(mContext);
		
		// A null listener falls back to the agent's own sync; otherwise the default conversation
		// syncs and reports to the listener.
		if (listener == null) {
			agent.sync();
		} else {
			Conversation c = agent.getDefaultConversation();
			c.sync(listener);
		}
		
	}
}
