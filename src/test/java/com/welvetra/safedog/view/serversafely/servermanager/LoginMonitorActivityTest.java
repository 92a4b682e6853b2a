/*
 * Tests LoginMonitorActivity and LoginMonitorSettingsActivity, both opened through
 * ServerSDSettingActivityTest.open for a State server. The first test waits for a page of ten
 * records, checks the address, marker and zoom, then scrolls to the end to load a second page. It
 * then pulls down from the top with synthetic touches, which must reload back to ten records. The
 * settings test ticks enable and saves, checks both the server flag and
 * ServerMainPageActivity.mIsLoginMonitor, then reopens to see the saved state.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import static com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.ServerSDSettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.SettingsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class LoginMonitorActivityTest {
	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event uses one timestamp for down time and event time at x = 10, with only y
		// varying between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** The map's zoom (the map stand-in keeps it to itself). */
	private static float zoom(AMap map) {
		try {
			// mZoom is private to AMap, so it is read by reflection.
			Field f = AMap.class.getDeclaredField("mZoom");
			f.setAccessible(true);
			return f.getFloat(map);
		} catch (ReflectiveOperationException e) {
			// A reflection failure is rethrown as an AssertionError so the test fails rather than
			// reading a wrong zoom.
			throw new AssertionError(e);
		}
	}

	/** The unsafe login shown and put on the map; the next page at the end; a pull starts again from page 1. */
	@Test
	public void pagesLocatesAndRefreshes() {
		LoginMonitorActivity a = open(LoginMonitorActivity.class, TestEnv.state().servers.get(0));
		ListView lv = (ListView) a.findViewById(R.id.member_list);
		// Ten rows is one page.
		TestEnv.waitFor(() -> a.adapter.getCount() == 10);
		assertEquals(View.VISIBLE, a.infoLayout.getVisibility());
		assertEquals("广东省广州市", ((TextView) a.findViewById(R.id.login_monitor_address)).getText().toString());

		lv.setSelection(9);
		// Selecting row 9 brings the last row into view; also waiting for the marker covers
		// placing the unsafe login on the map.
		TestEnv.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1 && a.marker.isVisible());
		// The latitude must be within 0.001 of 23.129.
		assertEquals(23.129, a.marker.getPosition().latitude, 0.001);
		assertEquals(15, zoom(a.map), 0);
		// Calling the scroll listener with IDLE directly runs the end-of-list check, which loads
		// the second page to a total of 20.
		a.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> a.adapter.getCount() == 20);

		lv.setSelection(0);
		// A pull only counts from the top, so the first row must be visible first.
		TestEnv.waitFor(() -> lv.getFirstVisiblePosition() == 0);
		touch(lv, MotionEvent.ACTION_DOWN, 1);
		// Moving the full list height from y = 1 makes the pull long enough; ACTION_UP releases
		// it, and page 1 reloads to ten rows.
		touch(lv, MotionEvent.ACTION_MOVE, 1 + lv.getHeight());
		touch(lv, MotionEvent.ACTION_UP, 1 + lv.getHeight());
		TestEnv.waitFor(() -> a.adapter.getCount() == 10);

		shadowOf(a).clickMenuItem(R.id.warming_coefficient);
		assertEquals(LoginMonitorSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Turning monitoring on is saved, loads back and makes the overview open the monitor. */
	@Test
	public void settingsSaveAndLoadBack() {
		State.Server s = TestEnv.state().servers.get(1);
		// The static is cleared first so the later assertion proves that saving set it.
		ServerMainPageActivity.mIsLoginMonitor = false;
		LoginMonitorSettingsActivity a = open(LoginMonitorSettingsActivity.class, s);
		TestEnv.waitFor(() -> a.settings != null);
		CheckBox enable = (CheckBox) a.findViewById(R.id.login_monitor_settings_enable);
		// The second server starts with monitoring off.
		assertFalse(enable.isChecked());
		enable.performClick();
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// Saving finishes the activity once the request returns, so isFinishing marks it done.
		TestEnv.waitFor(a::isFinishing);
		// The server side must store the setting as 1.
		assertEquals(1, SettingsRoutes.of(TestEnv.state(), s.id).loginEnable);
		assertTrue(ServerMainPageActivity.mIsLoginMonitor);

		LoginMonitorSettingsActivity again = open(LoginMonitorSettingsActivity.class, s);
		TestEnv.waitFor(() -> again.settings != null);
		assertTrue(((CheckBox) again.findViewById(R.id.login_monitor_settings_enable)).isChecked());
	}
}
