/*
 * Checks that HealthyDetectionActivity lists a sub-healthy server's risks and that fixing one
 * raises the health score both on that screen and on ServerMainPageActivity. The test edits the
 * seeded server's score and health in TestEnv.state() before opening either activity. fix() taps a
 * row's action, confirms the dialog and waits for the success toast. Pausing and resuming the main
 * page afterwards makes it show the new score.
 */
package com.welvetra.safedog.view.serversafely.servermanager.detection;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.serversafely.servermanager.ServerMainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class HealthyDetectionActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A sub-healthy server: its risks listed first; fixing one raises the score here and on the overview. */
	@Test
	public void fixRiskRaisesScore() {
		// Setting score 70 and healthy 0 on the state makes the server sub-healthy before either
		// activity reads it.
		State.Server s = TestEnv.state().servers.stream().filter(x -> x.online && !x.frozen).findFirst().get();
		s.score = 70;
		s.healthy = 0;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServerMainPageActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		// The main page is built first and kept as a controller, so it stays alive and can be
		// paused and resumed after each fix.
		ActivityController<ServerMainPageActivity> main = Robolectric.buildActivity(ServerMainPageActivity.class, i).setup();
		// new Intent(i) copies the "Server" extra, so the detection page opens on the same server
		// as the main page.
		HealthyDetectionActivity a = Robolectric.buildActivity(HealthyDetectionActivity.class,
				new Intent(i).setClass(RuntimeEnvironment.getApplication(), HealthyDetectionActivity.class)).setup().get();
		TestEnv.waitFor(() -> a.adapter != null);
		assertEquals("70分", a.scoreText.getText().toString());
		assertEquals(a.getString(R.string.detection_health_sub), a.healthText.getText().toString());
		View group = a.adapter.getGroupView(0, true, null, a.listView);
		assertEquals(a.getString(R.string.detection_risk_group), text(group, R.id.id_item_detection_workup_group_title));
		// Group 0 is the risk group and holds 2 items at the start.
		assertEquals("2", text(group, R.id.id_item_detection_workup_group_count));

		View row = a.adapter.getChildView(0, 0, false, null, a.listView);
		fix(a, row);
		// Each fix adds 6 points in this setup: 70 becomes 76 here, and 76 becomes 82 after the
		// second fix.
		assertEquals(76, s.score);
		assertEquals("76分", a.scoreText.getText().toString());
		// The fixed item leaves the risk group, so its count drops from 2 to 1.
		assertEquals(1, a.adapter.getChildrenCount(0));
		main.pause().resume();
		// Only after pause and resume does the main page show 76.
		assertEquals("76", text(main.get().getWindow().getDecorView(), R.id.healthscore_text));

		// the same row, reused for an optimisable item, fixes it too; the overview follows
		fix(a, a.adapter.getChildView(1, 0, false, row, a.listView));
		assertEquals(82, s.score);
		assertEquals("82分", a.scoreText.getText().toString());
		main.pause().resume();
		assertEquals("82", text(main.get().getWindow().getDecorView(), R.id.healthscore_text));
	}

	private static void fix(HealthyDetectionActivity a, View row) {
		View action = row.findViewById(R.id.id_item_detection_workup_action);
		// The action control is visible only on a fixable row, so the click below cannot silently
		// hit a hidden view.
		assertEquals(View.VISIBLE, action.getVisibility());
		// Clearing the toasts stops the second fix from passing on the first fix's success toast.
		ShadowToast.reset();
		action.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> a.getString(R.string.detection_optimize_success).equals(ShadowToast.getTextOfLatestToast()));
	}
}
