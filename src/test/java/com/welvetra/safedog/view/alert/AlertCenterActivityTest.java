/*
 * Checks AlertCenterActivity's badges against the server's State: the resource badge shows today's
 * count of TYPE_RES alerts and the all badge shows today's total. Tapping the resource button
 * starts AlertListActivity with that button's view id as the AlertType extra.
 */
package com.welvetra.safedog.view.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AlertCenterActivityTest {
	@Test
	public void showsCountsAndOpensTheListOfAType() {
		TestEnv.login();
		AlertCenterActivity activity = Robolectric.buildActivity(AlertCenterActivity.class).setup().get();
		TextView res = (TextView) activity.findViewById(R.id.alert_center_resource_badge_view);
		TextView all = (TextView) activity.findViewById(R.id.alert_center_all_badge_view);
		// The all badge turning visible marks the counts as loaded; both texts are compared only
		// after that.
		TestEnv.waitFor(() -> all.getVisibility() == View.VISIBLE);
		assertEquals("" + TestEnv.state().alertsToday(State.TYPE_RES, 0).size(), res.getText().toString());
		assertEquals("" + TestEnv.state().alertsToday().size(), all.getText().toString());

		activity.findViewById(R.id.alert_center_resource_alert_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlertListActivity.class.getName(), next.getComponent().getClassName());
		// The extra holds the view id R.id.alert_center_resource_alert_btn itself, the same value
		// AlertListActivityTest passes to select resource alerts.
		assertEquals(R.id.alert_center_resource_alert_btn, next.getIntExtra("AlertType", 0));
	}
}
