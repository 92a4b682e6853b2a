/*
 * Tests SafeBroadcastService's polling: a newly created service fetches from the server and posts
 * two notifications, id 1001 for a notice whose tap opens a web page and id 1002 for the latest
 * broadcast whose tap opens HomeActivity. A second service, created after the first is destroyed,
 * must post only a broadcast newer than the one already shown, so the service keeps what it has
 * shown across instances.
 */
package com.welvetra.safedog.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.After;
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
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void postsANewNoticeAndBroadcastOnceForTheUser() {
		TestEnv.login();
		ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		ServiceController<SafeBroadcastService> first = Robolectric.buildService(SafeBroadcastService.class).create();
		// A size of 2 means both the notice and the broadcast were posted.
		TestEnv.waitFor(() -> notifications.size() == 2);
		State.Broadcast broadcast = TestEnv.state().latestBroadcast();
		Notification posted = notifications.getNotification(1002);
		assertEquals(broadcast.title, posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(HomeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("https://127.0.0.1/notice.html", shadowOf(notifications.getNotification(1001).contentIntent).getSavedIntent().getDataString());
		first.destroy();

		// a newer broadcast: the next poll (notice checked before broadcast) posts it alone
		State.Broadcast newer = new State.Broadcast();
		newer.id = TestEnv.state().nextId();
		newer.title = "新的安全播报";
		newer.time = System.currentTimeMillis();
		// Added straight to the shared State, so the next poll finds it on the server with no app
		// request involved.
		TestEnv.state().broadcasts.add(newer);
		ServiceController<SafeBroadcastService> second = Robolectric.buildService(SafeBroadcastService.class).create();
		// This wait relies on destroying the first service having removed notification 1002;
		// otherwise it would pass at once with the old title.
		TestEnv.waitFor(() -> notifications.getNotification(1002) != null);
		assertEquals(newer.title, notifications.getNotification(1002).extras.getString(Notification.EXTRA_TITLE));
		// A single notification means the notice was not posted again and only the newer broadcast
		// was.
		assertEquals(1, notifications.size());
		second.destroy();
	}
}
