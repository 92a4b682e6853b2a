/*
 * Android service whose onCreate starts a Timer that polls HeartActive.pollHeartActive about every
 * five minutes, passing the time of the last system notice seen. A notice with a later time, or a
 * safe broadcast whose id differs from the stored one, is posted to the status bar. The new time
 * or id is kept both in a field and in preferences under a key prefixed with the stored user name,
 * so a recreated service resumes from it. Binding hands back the instance through
 * SafeBroadcastBinder, and onDestroy stops polling and clears the notices.
 */
package com.welvetra.safedog.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;

import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.contants.SPConst;
import com.welvetra.safedog.domain.server.HeartActive;
import com.welvetra.safedog.domain.server.SafeBroadcast;
import com.welvetra.safedog.view.home.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 安全广播服务
 */
public class SafeBroadcastService extends Service {

    /**
     * The two kinds use separate ids, so each new notice replaces only the previous one of its own
     * kind.
     */
    private static final int NOTIFICATION_NOTIFY = 1001;
    private static final int NOTIFICATION_SAFE_BROADCAST = 1002;

    // 每隔5分钟轮询一次
    private static final long POLL_INTERVAL = 5 * 60 * 1000L;

    // 记录最新一次的广播时间
    public static final String LAST_BROADCAST_TIME = "_last_broadcast_time";

    /**
     * Used as a suffix. The real key is the user name followed by this text, for example
     * "u1_last_broadcast_id", so each user keeps separate markers.
     */
    public static final String LAST_BROADCAST_ID = "_last_broadcast_id";

    private final IBinder mBinder = new SafeBroadcastBinder();

    private NotificationManager mNotificationManager;

    private Timer mTimer;

    private SPrefHelper mSPrefHelper;

    private long mLastBroadcastTime;

    // 最后一次安全广播的主键
    private int mLastSafeBroadcastId;

    /**
     * Lets a client in the same process get the running service object directly from onBind.
     */
    public class SafeBroadcastBinder extends Binder {
        public SafeBroadcastService getService() {
            return SafeBroadcastService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mSPrefHelper = new SPrefHelper(getBaseContext(), SPConst.SP_USER);
        mLastBroadcastTime = mSPrefHelper.getLong(mSPrefHelper.getString(SPConst.KEY_USER_NAME) + LAST_BROADCAST_TIME);
        mLastSafeBroadcastId = mSPrefHelper.getInt(mSPrefHelper.getString(SPConst.KEY_USER_NAME) + LAST_BROADCAST_ID);
        mTimer = new Timer();
        // Starts 1000 ms after creation and then runs every 300000 ms (5*60*1000) on the Timer's
        // own background thread, so the network poll stays off the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                HeartActive heartActive = null;
                // Catching here keeps a failed poll from throwing out of run(), which would end
                // the Timer and stop all later polls.
                try {
                    heartActive = HeartActive.pollHeartActive(mLastBroadcastTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (heartActive != null) {
                    // 0. 显示系统通知(最新一次的系统通知与缓存的通知不一样,说明有更新)
                    if (heartActive.getHeartNotify() != null
                            && mLastBroadcastTime < heartActive.getHeartNotify().getTime()) {
                        // The field is updated first, so the next poll sends the new time even
                        // though the preferences write comes after it.
                        mLastBroadcastTime = heartActive.getHeartNotify().getTime();
                        mSPrefHelper.put(mSPrefHelper.getString(SPConst.KEY_USER_NAME) + LAST_BROADCAST_TIME, mLastBroadcastTime);
                        showNotification(heartActive.getHeartNotify());
                    }
                    // 1. 显示安全广播(最后一次的安全广播id与缓存的id不一样,说明有更新过)
                    if (heartActive.getHeartSafeBroadcast() != null
                            && heartActive.getHeartSafeBroadcast().getId() != null
                            && mLastSafeBroadcastId != heartActive.getHeartSafeBroadcast().getId()) {
                        // getId() is checked for null first because the != comparison unboxes it.
                        // Any different id counts as new, even a smaller one.
                        SafeBroadcast lastSafeBroadcast = heartActive.getHeartSafeBroadcast();
                        mLastSafeBroadcastId = lastSafeBroadcast.getId();
                        mSPrefHelper.put(mSPrefHelper.getString(SPConst.KEY_USER_NAME) + LAST_BROADCAST_ID, mLastSafeBroadcastId);
                        showNotification(lastSafeBroadcast);
                    }
                }
            }
        }, 1000L, POLL_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after killing it. onCreate then reloads the
        // markers from preferences.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotificationManager.cancelAll();
        // Cancelling stops further runs, but a poll already running is allowed to finish.
        mTimer.cancel();
    }

    // 显示系统通知
    private void showNotification(HeartActive.HeartNotify notify) {
        Notification notification = new Notification(R.drawable.notification_item_system_icon, notify.getTitle(), System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Stays "" when the message is empty or holds no href, and that string is what Uri.parse
        // receives.
        String link = "";
        String message = notify.getMessage();
        if (!TextUtils.isEmpty(message)) {
            link = extractUrl(message);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
        notification.setLatestEventInfo(this, notify.getTitle(), Html.fromHtml(TextUtils.isEmpty(message) ? "" : message), contentIntent);
        mNotificationManager.notify(NOTIFICATION_NOTIFY, notification);
    }

    // 解析url路径
    private String extractUrl(String message) {
        String url = "";
        // The non-greedy group with DOTALL can match across line breaks. The loop keeps the last
        // match, so a message with href="a" and href="b" yields "b".
        Pattern pattern = Pattern.compile("href=\"(.*?)\"", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            url = matcher.group(1);
        }
        return url;
    }

    // 显示安全广播
    private void showNotification(SafeBroadcast broadcast) {
        Notification notification = new Notification(R.drawable.ic_notification, broadcast.getDesc(), System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Tapping a safe broadcast opens HomeActivity, unlike a system notice, which opens its
        // extracted link.
        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
        notification.setLatestEventInfo(this, broadcast.getTitle(), broadcast.getDesc(), contentIntent);
        mNotificationManager.notify(NOTIFICATION_SAFE_BROADCAST, notification);
    }

}
