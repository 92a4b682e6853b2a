// Stand-in for the push SDK's receiver base (com.baidu.frontia.api.FrontiaPushMessageReceiver). There is no push
// service here: onReceive turns the intents that the static helpers below make into the callbacks, so a test or
// the start command can hand the app's receiver a bind, an unbind, a message or a notification click, e.g.
// new MyPushMessageReceiver().onReceive(context, FrontiaPushMessageReceiver.messageIntent("text", "{}")).
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND = "com.baidu.frontia.api.BIND";
	public static final String ACTION_UNBIND = "com.baidu.frontia.api.UNBIND";
	public static final String ACTION_MESSAGE = "com.baidu.frontia.api.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.frontia.api.NOTIFICATION_CLICKED";

	private static final String EXTRA_ERROR_CODE = "error_code";
	private static final String EXTRA_APP_ID = "app_id";
	private static final String EXTRA_USER_ID = "user_id";
	private static final String EXTRA_CHANNEL_ID = "channel_id";
	private static final String EXTRA_REQUEST_ID = "request_id";
	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_DESCRIPTION = "description";
	private static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	/**
	 * Only bind, unbind, message and notification-click intents reach a callback here, and an
	 * intent with any other action is dropped. onSetTags, onDelTags and onListTags are never
	 * called from here, while the SDK's receiver delivers tag results through them too.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_APP_ID),
					intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_REQUEST_ID));
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_REQUEST_ID));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	/** The result of binding to the push service (errorCode 0: bound; the ids are then given). */
	public static Intent bindIntent(int errorCode, String appId, String userId, String channelId, String requestId) {
		return new Intent(ACTION_BIND).putExtra(EXTRA_ERROR_CODE, errorCode).putExtra(EXTRA_APP_ID, appId)
				.putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_CHANNEL_ID, channelId)
				.putExtra(EXTRA_REQUEST_ID, requestId);
	}

	public static Intent unbindIntent(int errorCode, String requestId) {
		return new Intent(ACTION_UNBIND).putExtra(EXTRA_ERROR_CODE, errorCode).putExtra(EXTRA_REQUEST_ID, requestId);
	}

	/** A pass-through message; customContent is empty or JSON. */
	public static Intent messageIntent(String message, String customContent) {
		return new Intent(ACTION_MESSAGE).putExtra(EXTRA_MESSAGE, message)
				.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
	}

	/** A click on a pushed notification; customContent is empty or JSON (the app reads "type"). */
	public static Intent notificationClickedIntent(String title, String description, String customContent) {
		return new Intent(ACTION_NOTIFICATION_CLICKED).putExtra(EXTRA_TITLE, title)
				.putExtra(EXTRA_DESCRIPTION, description).putExtra(EXTRA_CUSTOM_CONTENT, customContent);
	}
}
