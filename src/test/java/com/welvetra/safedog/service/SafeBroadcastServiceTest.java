package com.welvetra.safedog.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class SafeBroadcastServiceTest {
	@Test
	public void postsANewNoticeAndBroadcastOnceForTheUser() throws Exception {
		TestEnv.login();
		ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		ServiceController<SafeBroadcastService> first = Robolectric.buildService(SafeBroadcastService.class).create();
		TestEnv.waitFor(() -> notifications.size() == 2);
		State.Broadcast broadcast = TestEnv.state().latestBroadcast();
		Notification posted = notifications.getNotification(1002);
		assertEquals(broadcast.title, posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(HomeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("https://127.0.0.1/notice.html", shadowOf(notifications.getNotification(1001).contentIntent).getSavedIntent().getDataString());
		first.destroy();

		ServiceController<SafeBroadcastService> second = Robolectric.buildService(SafeBroadcastService.class).create();
		Thread.sleep(2500);
		TestEnv.waitFor(() -> true);
		assertEquals(0, notifications.size());
		second.destroy();
	}
}
