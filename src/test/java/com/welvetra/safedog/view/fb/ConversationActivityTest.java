/*
 * Follows user feedback: a reply added while no screen is open goes into FeedbackAgent's default
 * conversation, and building HomeActivity must sync it so it is marked sent. The feedback menu
 * entry then opens ConversationActivity, which lists that reply, and a new reply typed and sent
 * appears as the second item, formatted with the fb_reply_mine string.
 */
package com.welvetra.safedog.view.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
	@Test
	public void feedbackFromTheMenuIsSentAndListed() {
		TestEnv.login();
		new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().addUserReply("离线时写的意见");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Checked right after setup with no wait, so the sync must be done by the time
		// setupActivity returns.
		assertTrue(new FeedbackAgent(home).getDefaultConversation().getReplyList().get(0).isSent()); // the home screen's sync
		home.findViewById(R.id.tv_more_feedback).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());

		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.umeng_fb_reply_list);
		assertEquals(1, list.getAdapter().getCount());
		((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).setText("希望增加网站监控");
		activity.findViewById(R.id.umeng_fb_send).performClick();
		String sent = activity.getString(R.string.fb_reply_mine, "希望增加网站监控");
		// Item 1 is the new reply, after the one synced earlier; the item is compared as the
		// formatted text, not the raw input.
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 2 && sent.equals(list.getAdapter().getItem(1)));
	}
}
