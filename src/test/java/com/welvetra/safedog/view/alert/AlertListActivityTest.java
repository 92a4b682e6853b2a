/*
 * Checks AlertListActivity's paging for resource alerts: the list shows one group whose count
 * equals today's TYPE_RES alerts in State, its first page holds 10 rows, and clicking more_layout
 * in the tenth row loads the rest until the group holds them all.
 */
package com.welvetra.safedog.view.alert;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.alert.AlertMsgGroup.AlertGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AlertListActivityTest {
	@Test
	public void theOneGroupOpensAndPagesTenAtATime() {
		TestEnv.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertListActivity.class)
				.putExtra("AlertType", R.id.alert_center_resource_alert_btn).putExtra("Title", "资源告警");
		AlertListActivity activity = Robolectric.buildActivity(AlertListActivity.class, intent).setup().get();
		// adapter stays null until the first load returns, so it is checked before its children
		// are counted.
		TestEnv.waitFor(() -> activity.adapter != null && activity.adapter.getChildrenCount(0) == 10);
		AlertGroup group = (AlertGroup) activity.adapter.getGroup(0);
		int count = TestEnv.state().alertsToday(State.TYPE_RES, 0).size();
		assertEquals(count, group.count);

		// Position 9, the tenth row, is the last of the first page; the row is built here through
		// getChildView to reach its more_layout.
		View lastRow = activity.adapter.getChildView(0, 9, true, null, activity.listView);
		lastRow.findViewById(R.id.more_layout).performClick();
		TestEnv.waitFor(() -> activity.adapter.getChildrenCount(0) == count);
	}
}
