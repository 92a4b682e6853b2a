/*
 * Drives the home screen against the server state that TestEnv provides after a login. It compares
 * the alert total, server counts, broadcast text and level with that state, then removes alerts
 * and checks that both a menu reload and a pull-down fetch again. setUp logs in before building
 * the activity, so the first load already has a session. tearDown resets the server state, which
 * the tests here edit in place. Loads finish off the main thread, so every check polls through
 * TestEnv.waitFor instead of reading once.
 */
package com.welvetra.safedog.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.common.contants.SPConst;
import com.welvetra.safedog.view.other.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private HomeActivity mHome;
	/**
	 * The live server state; editing it changes what the next fetch returns.
	 */
	private State mState;

	@Before
	public void setUp() {
		TestEnv.login();
		mState = TestEnv.state();
		mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestEnv.start().reset();
	}

	private String text(int id) {
		return ((TextView) mHome.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the alert total shows the given count; e.g. with 3 alerts today it waits for the
	 * text "3".
	 */
	private void waitForAlertTotal(int total) {
		TestEnv.waitFor(() -> text(R.id.tv_home_alert_total).equals(String.valueOf(total)));
	}

	/**
	 * Fakes a downward drag: a press 5 pixels from the top at mid-width, moves in steps of a tenth
	 * of the height, then a release at the bottom. For a height of 400 the moves land at y = 5,
	 * 45, … 365. The view must be laid out and at least 10 pixels high, since the step is height /
	 * 10.
	 */
	private void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 5; y <= view.getHeight(); y += view.getHeight() / 10) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, view.getHeight(), 0));
	}

	@Test
	public void overviewShowsTheServersNumbersAndReloadsOnAPullAndFromTheMenu() {
		waitForAlertTotal(mState.alertsToday().size());
		// Counts the abnormal servers in the state to build the text the screen's counter is
		// expected to show.
		int abnormal = 0;
		for (State.Server s : mState.servers) {
			abnormal += s.isAbnormal() ? 1 : 0;
		}
		assertEquals(String.format(mHome.getString(R.string.home_server_total_abnormal), mState.servers.size(), abnormal),
				text(R.id.tv_home_server_total_abnormal));
		assertEquals(mState.latestBroadcast().desc, text(R.id.tv_home_broadcast_desc));
		assertTrue(text(R.id.tv_home_pm25_level).length() > 0);

		// Removing one of today's alerts before each reload changes the expected total, so the
		// wait proves a fresh fetch rather than the value already on screen.
		mState.alerts.remove(mState.alertsToday().get(0));
		// Builds the options menu directly and fires its first item, which this test treats as the
		// reload action.
		Menu menu = new MenuBuilder(mHome);
		mHome.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		waitForAlertTotal(mState.alertsToday().size());

		mState.alerts.remove(mState.alertsToday().get(0));
		pullDown(mHome.findViewById(R.id.ptr_layout));
		waitForAlertTotal(mState.alertsToday().size());

		// The home item of the options panel is expected to open the sliding menu.
		mHome.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(mHome.getSlidingMenu().isMenuShowing());
	}

	/** A user who has added no servers: not rated yet, and the link offers to add one. */
	@Test
	public void userWithoutServers() {
		// The stored pwdDigest is built from the login password newbie123 with "safedog" appended,
		// to match the login below.
		State.User u = new State.User();
		u.name = "newbie";
		u.pwdDigest = State.md5("newbie123safedog");
		mState.users.put(u.name, u);
		TestEnv.login(u.name, "newbie123");
		mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waiting on the detail link text ensures the load has finished before the level and the
		// zero counts are read.
		TestEnv.waitFor(() -> text(R.id.tv_home_pm25_detail).equals(mHome.getString(R.string.link_add_server)));
		assertEquals("未评级", text(R.id.tv_home_pm25_level));
		assertEquals(String.format(mHome.getString(R.string.home_server_total_abnormal), 0, 0), text(R.id.tv_home_server_total_abnormal));
	}

	@Test
	public void logoutFromTheMenuReturnsToLoginWithTheSavedLoginCleared() {
		// Seeds a saved auto-login flag and password so the test can see logout clear both.
		SPrefHelper sp = new SPrefHelper(mHome, SPConst.SP_USER);
		sp.put(SPConst.KEY_USER_AUTO_LOGIN, true);
		sp.put(SPConst.KEY_USER_PSW, State.DEFAULT_PASSWORD);

		mHome.findViewById(R.id.tv_more_logout).performClick();
		// Logout asks for confirmation; pressing the positive button of the newest dialog confirms
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// A one-element array lets the lambda store the started intent, because a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		TestEnv.waitFor(() -> (next[0] = shadowOf(mHome).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(mHome.isFinishing());
		assertEquals(false, sp.getBoolean(SPConst.KEY_USER_AUTO_LOGIN));
		assertEquals("", sp.getString(SPConst.KEY_USER_PSW));
	}
}
