/*
 * Exercises the left menu shown by the home screen: the user name, coins and message count, and a
 * sign-in that grants coins once a day. It also covers a sign-in reply that arrives after the
 * screen is gone, and the update check both without and with a newer version. The @After step
 * clears the latest version set on UmengUpdateAgent and resets the server state, since both
 * outlive a single test.
 */
package com.welvetra.safedog.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class MenuLeftFragmentTest {
	@After
	public void reset() {
		UmengUpdateAgent.setLatestVersion(null);
		TestEnv.start().reset();
	}

	@Test
	public void showsUserInfoAndSignsInOnce() {
		TestEnv.login();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		State.User user = TestEnv.state().users.get(State.DEFAULT_USER);
		TextView coin = (TextView) home.findViewById(R.id.tv_person_coin);
		String coins = home.getString(R.string.home_person_coin, user.coins);
		TestEnv.waitFor(() -> coins.equals(coin.getText().toString()));
		assertEquals(State.DEFAULT_USER, ((TextView) home.findViewById(R.id.tv_person_name)).getText().toString());
		assertEquals(home.getString(R.string.home_person_sms, user.msgCount),
				((TextView) home.findViewById(R.id.tv_person_sms)).getText().toString());

		home.findViewById(R.id.tv_person_signin).performClick();
		// The first sign-in of the day is expected to add 5 coins; e.g. 20 coins become 25 in the
		// coin text.
		String granted = home.getString(R.string.home_person_coin, user.coins + 5);
		TestEnv.waitFor(() -> granted.equals(coin.getText().toString()));
		assertEquals(home.getString(R.string.home_signin_success, 5), ShadowToast.getTextOfLatestToast());
		// A second tap on the same day must only report that sign-in is already done.
		home.findViewById(R.id.tv_person_signin).performClick();
		String yet = home.getString(R.string.home_signin_yet);
		TestEnv.waitFor(() -> yet.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sign-in tapped, then the home screen closed before the reply: the late reply is dropped. */
	@Test
	public void signInReplyAfterLeavingIsDropped() {
		TestEnv.login();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		State.User user = TestEnv.state().users.get(State.DEFAULT_USER);
		TextView coin = (TextView) c.get().findViewById(R.id.tv_person_coin);
		// Waiting for the first coin text ensures the initial load is over, so only the sign-in
		// request is in flight when the activity is destroyed.
		TestEnv.waitFor(() -> c.get().getString(R.string.home_person_coin, user.coins).equals(coin.getText().toString()));
		c.get().findViewById(R.id.tv_person_signin).performClick();
		// Destroys the activity while the sign-in request is still pending.
		c.pause().stop().destroy();
		// AsyncTask's shared pool is cast to read its active count. Waiting until the user is
		// signed and no task is running means the reply has come back.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		TestEnv.waitFor(() -> user.isSignedToday() && pool.getActiveCount() == 0);
		// Running the queued main-thread work delivers the late reply to the destroyed screen; the
		// test passes if that throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateCheckSaysNoneThenShowsTheNewVersion() {
		TestEnv.login();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.tv_more_update).performClick();
		String none = home.getString(R.string.tip_check_update_none);
		TestEnv.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));

		// Sets a newer version with a high version code, so the second check finds an update and
		// shows a dialog.
		UmengUpdateAgent.setLatestVersion(new UpdateResponse(9999, "9.9", "修复问题", "https://127.0.0.1/app.apk"));
		home.findViewById(R.id.tv_more_update).performClick();
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
