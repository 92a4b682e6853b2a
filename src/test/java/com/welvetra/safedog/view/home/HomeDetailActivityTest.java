/*
 * Opens the home detail screen after logging in and resetting the server state. It checks that the
 * expandable list has five groups and that tapping the first child of a group starts the expected
 * screen with the expected extras. click expands a group, clicks its first child by flat position
 * and polls for the started activity.
 */
package com.welvetra.safedog.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.alert.AlertMsgActivity;
import com.welvetra.safedog.view.serversafely.list.ServerCloudCenterActivity;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailActivityTest {

	/** The five abnormal groups; a row opens the alerts, the server's manager tab or the filtered cloud center. */
	@Test
	public void abnormalRowsOpenTheirScreens() {
		TestEnv.login();
		TestEnv.start().reset();
		HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.exlv_pm25);
		// The adapter is set only after the data arrives, so the test waits for it before counting
		// groups.
		TestEnv.waitFor(() -> lv.getExpandableListAdapter() != null);
		assertEquals(5, lv.getExpandableListAdapter().getGroupCount());

		Intent next = click(a, lv, 2);
		// The server shown under group 2 is expected to be the first online server in the state
		// that has a resource exception.
		State.Server busy = TestEnv.state().servers.stream().filter(s -> s.online && s.resourceException).findFirst().get();
		assertEquals(ServerManagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(busy.id, ((Server) next.getSerializableExtra("Server")).getServerId());
		assertEquals(0, next.getIntExtra("NavigationIndex", -1));

		next = click(a, lv, 4);
		assertEquals(ServerCloudCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("NavigationIndex", -1));
		assertEquals(AlertMsgActivity.class.getName(), click(a, lv, 0).getComponent().getClassName());
	}

	private static Intent click(HomeDetailActivity a, ExpandableListView lv, int group) {
		lv.expandGroup(group);
		// A packed position must be turned into a flat list position. For group 4 that position
		// counts the headers of groups 0–3 plus the children of group 2, which the earlier click
		// left expanded.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		Intent[] next = new Intent[1];
		TestEnv.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
