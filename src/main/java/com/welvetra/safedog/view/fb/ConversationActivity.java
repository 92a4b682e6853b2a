/*
 * Shows the user's feedback conversation held by the Umeng FeedbackAgent and lets the user add to
 * it. The list is always rebuilt from the agent's default conversation: on open, after sending,
 * and when a sync reports developer replies or sent user replies. UmengFeedbackAgent.sync is given
 * this activity as its listener, so those callbacks redraw the list. showReplies uses the adapter
 * made in initViews, so initViews must run before onAfterCreate.
 */
package com.welvetra.safedog.view.fb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.base.common.AnalyticsModule.UmengFeedbackAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

import java.util.List;

/**
 * 意见反馈: 用户与客服的对话, 及发送新反馈的输入框
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener,
		Conversation.SyncListener {
	private ArrayAdapter<String> mAdapter;
	private EditText mEdtReply;

	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.conversation_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		mEdtReply = (EditText) findViewById(R.id.umeng_fb_reply_content);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.umeng_fb_reply_list)).setAdapter(mAdapter);
		findViewById(R.id.umeng_fb_send).setOnClickListener(this);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		showReplies();
		// 拉取客服的新回复
		UmengFeedbackAgent.sync(this, this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes whitespace-only input count as empty.
		String content = mEdtReply.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			mEdtReply.setError(getString(R.string.error_field_required));
			mEdtReply.requestFocus();
			return;
		}
		// The reply is stored locally before any sync. The showReplies call below therefore lists
		// it with the "sending" label until a later sync marks it sent.
		new FeedbackAgent(this).getDefaultConversation().addUserReply(content);
		mEdtReply.setText("");
		showReplies();
		UmengFeedbackAgent.sync(this, this);
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		// A null or empty batch means nothing new arrived, so the list is left as it is.
		if (replies != null && !replies.isEmpty()) {
			showReplies();
		}
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		// This redraws so that replies just delivered switch from the sending label to the sent
		// one.
		showReplies();
	}

	private void showReplies() {
		// Clearing first keeps a full rebuild from listing any reply twice.
		mAdapter.clear();
		for (Reply reply : new FeedbackAgent(this).getDefaultConversation().getReplyList()) {
			// equals is called on the constant, so a reply with a null type is not a user reply
			// and is labelled as a developer reply.
			boolean mine = Reply.TYPE_USER_REPLY.equals(reply.getType());
			// Each format string takes the reply text as its argument, so the label and the
			// content are combined into one list row.
			mAdapter.add(getString(mine ? (reply.isSent() ? R.string.fb_reply_mine : R.string.fb_reply_sending)
					: R.string.fb_reply_dev, reply.getContent()));
		}
	}
}
