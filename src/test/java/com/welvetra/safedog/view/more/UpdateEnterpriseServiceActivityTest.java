/*
 * Checks the enterprise upgrade screen. It must show the sales phone and QQ from the server, each
 * after its label resource. The submit button must record an application for the default user,
 * finish the screen and open the done screen titled with the upgrade title.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AcctRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class UpdateEnterpriseServiceActivityTest {
	@Test
	public void showsSalesContactsAndSubmits() {
		TestEnv.login();
		AcctRoutes.Acct acct = AcctRoutes.of(TestEnv.state());
		UpdateEnterpriseServiceActivity activity = Robolectric.setupActivity(UpdateEnterpriseServiceActivity.class);
		// The expected text is the label followed directly by the value, with no separator.
		String phone = activity.getString(R.string.sale_phone) + acct.salePhone;
		TestEnv.waitFor(() -> phone.equals(activity.phoneText.getText().toString()));
		assertEquals(activity.getString(R.string.sale_qq) + acct.saleQq, activity.qqText.getText().toString());

		activity.findViewById(R.id.btn_update_enterprise_service).performClick();
		TestEnv.waitFor(activity::isFinishing);
		assertTrue(acct.enterpriseApplications.contains(State.DEFAULT_USER));
		Intent done = shadowOf(activity).getNextStartedActivity();
		ApplyEnterpriseServiceDoneActivity doneActivity = Robolectric.buildActivity(ApplyEnterpriseServiceDoneActivity.class, done).setup().get();
		assertEquals(activity.getString(R.string.title_update_enterprise_service), doneActivity.getSupportActionBar().getTitle());
	}
}
