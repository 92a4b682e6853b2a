/*
 * Handles callbacks from the Baidu Frontia push SDK: bind and unbind results, pass-through
 * messages, notification clicks and tag operations. A successful bind or unbind sets the stored
 * bound flag through PushUtils. On bind, the Baidu user id and channel id go to the live home
 * screen's upload task. A notification click reads an integer "type" from the JSON custom content.
 * It then opens the splash screen when no home screen instance exists, or the matching screen when
 * one does. The tag callbacks only log.
 */
package com.welvetra.safedog.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.welvetra.safedog.common.util.PushUtils;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.view.SplashActivity;
import com.welvetra.safedog.view.alert.AlertCenterActivity;
import com.welvetra.safedog.view.home.HomeActivity;
import com.welvetra.safedog.view.more.NewsCenterActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息监听类
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * The log tag is the simple class name, "MyPushMessageReceiver".
	 */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		// Only errorCode 0 marks the device as bound; a failed bind leaves the stored flag
		// unchanged.
		if(errorCode == 0){
			PushUtils.setBind(context,true);
		}
		// 保存百度的userId和channleId到服务端
		if(HomeActivity.mHomeActivity != null)
		{
			// The upload depends only on the home screen instance existing, not on errorCode; when
			// no home screen exists, the ids are only logged here.
			User.BaiduInfo bInfo = new User.BaiduInfo();
			bInfo.setUserId(userId);
			bInfo.setChannelId(channelId);
			// The ids are wrapped in a one-element array to match the task's array parameter.
			HomeActivity.mHomeActivity.getUploadPushInfoTask().executeParallelly(new User.BaiduInfo[]{bInfo});
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				// Custom content that is not valid JSON is caught below and only printed, so the
				// message has no further effect.
				customJson = new JSONObject(customContentString);
				// isNull is true both for a missing key and for a JSON null value, so either case
				// skips the read.
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);
		// Null or empty custom content, or JSON without a "type" key, makes the click do nothing
		// beyond logging.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("type")) {
					// getInt accepts a number or a numeric string; any other value throws
					// JSONException, which the outer catch handles.
					int type = customJson.getInt("type");
					Intent intent = new Intent();
					
					// With no home screen instance, the type travels as the "ClickPushTurnTo"
					// extra so the splash flow can act on it later.
					if(HomeActivity.mHomeActivity == null)	//应用程序不在前台运行,则点击后启动闪屏并处理
					{
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the application context rather than from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context.getApplicationContext(), SplashActivity.class);
						intent.putExtra("ClickPushTurnTo", type);
						context.getApplicationContext().startActivity(intent);
					}
					else
					{
						
						// Type 2 opens HomeActivity without the extra, types 3 and 5 both open the
						// news center, and type 4 opens the alert center. For example, {"type":4}
						// starts AlertCenterActivity with ClickPushTurnTo=4.
						switch (type) {
						case 2: //type=2代表更新
							intent.setClass(HomeActivity.mHomeActivity, HomeActivity.class);
							break;
						case 3:	//新的安全提醒--进入新闻中心
							intent.setClass(HomeActivity.mHomeActivity, NewsCenterActivity.class);
							intent.putExtra("ClickPushTurnTo", type);
							break;
						case 4:	//进入警告中心
							intent.setClass(HomeActivity.mHomeActivity, AlertCenterActivity.class);
							intent.putExtra("ClickPushTurnTo", type);
							break;
						case 5:	//收到短彩信--进入新闻中心
							intent.setClass(HomeActivity.mHomeActivity, NewsCenterActivity.class);
							intent.putExtra("ClickPushTurnTo", type);
							break;
						default:
							break;
						}
						
						//手动pendingIntent
						
						PendingIntent sender = PendingIntent.getActivity(HomeActivity.mHomeActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    	// The intent is sent through a PendingIntent built on the home activity
				    	// with request code 0 and FLAG_UPDATE_CURRENT. A matching earlier
				    	// PendingIntent is therefore reused and its extras are replaced. A
				    	// cancelled PendingIntent is only printed.
				    	try
				    	{
				    		sender.send();
				    	}
				    	catch(PendingIntent.CanceledException e)
				    	{
				    		e.printStackTrace();
				    	}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// Tag results are only logged; no state in this class changes.
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the other tag callbacks, this log line leaves out requestId.
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// Only a successful unbind clears the bound flag; a failure leaves it set.
		if (errorCode == 0) {
			// 解绑定成功
			PushUtils.setBind(context,false);
		}
	}
}
