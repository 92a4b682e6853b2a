/*
 * Follows a push from binding to tap: building HomeActivity starts the push service, whose bind
 * result reaches MyPushMessageReceiver and is uploaded to the server as a binding for the default
 * user. The test then delivers the same clicked-notification intent twice, once while HomeActivity
 * is alive and once after it was destroyed, to check which screen each tap opens.
 */
package com.welvetra.safedog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.common.util.PushUtils;
import com.welvetra.safedog.view.SplashActivity;
import com.welvetra.safedog.view.alert.AlertCenterActivity;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
	@Test
	public void bindUploadsTheIdsAndATapOpensItsScreen() {
		// The reset comes at the start rather than in @After, so bindings left by other tests
		// cannot satisfy the wait below.
		TestEnv.start().reset();
		TestEnv.login();
		Application app = RuntimeEnvironment.getApplication();
		// the home screen starts the push service; its bind reaches the receiver, which uploads the ids
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		TestEnv.waitFor(() -> TestEnv.state().pushBindings.stream().anyMatch(b -> State.DEFAULT_USER.equals(b.user)
				&& !TextUtils.isEmpty(b.userId) && !TextUtils.isEmpty(b.channelId)));
		// A successful bind is also recorded as true under PushUtils.KEY_BIND in the SPref_System
		// preferences.
		assertTrue(new SPrefHelper(app, "SPref_System").getBoolean(PushUtils.KEY_BIND));

		MyPushMessageReceiver receiver = new MyPushMessageReceiver();

		Intent alertPush = FrontiaPushMessageReceiver.notificationClickedIntent("告警", "新告警", "{\"type\":4}");
		// Cleared so getNextStartedActivity returns the start this tap causes, not one from
		// HomeActivity's setup.
		shadowOf(app).clearNextStartedActivities();
		receiver.onReceive(app, alertPush);
		assertEquals(AlertCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With the home screen gone, the same tap goes through SplashActivity, which receives the
		// push type as ClickPushTurnTo, here 4.
		home.pause().stop().destroy();
		receiver.onReceive(app, alertPush);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getIntExtra("ClickPushTurnTo", 0));
	}
}
