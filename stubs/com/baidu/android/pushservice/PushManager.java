// Stand-in for the push SDK's PushManager. There is no push server here: startWork binds this device at once and
// hands the result to the app's push receiver as a broadcast, as the push service would. The ids are made from the
// device's id and the given key; an empty key fails the bind (error code, no ids).
package com.baidu.android.pushservice;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.UUID;

public class PushManager {
	/** Error code of a bind refused for a missing key. */
	private static final int ERROR_NO_KEY = 10001;

	public static void startWork(Context context, int loginType, String apiKey) {
		String requestId = UUID.randomUUID().toString();
		if (loginType != PushConstants.LOGIN_TYPE_API_KEY || TextUtils.isEmpty(apiKey)) {
			send(context, FrontiaPushMessageReceiver.bindIntent(ERROR_NO_KEY, null, null, null, requestId));
			return;
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "/"
				+ context.getPackageName();
		String appId = id(apiKey);
		String userId = id(appId + "|" + device);
		String channelId = id(device);
		send(context, FrontiaPushMessageReceiver.bindIntent(0, appId, userId, channelId, requestId));
	}

	private static String id(String from) {
		return Long.toString(UUID.nameUUIDFromBytes(from.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}

	private static void send(Context context, android.content.Intent result) {
		context.sendBroadcast(result.setPackage(context.getPackageName()));
	}
}
