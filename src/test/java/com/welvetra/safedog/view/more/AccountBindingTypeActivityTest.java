/*
 * Walks the email-binding flow from end to end. With the user's email cleared in the server state,
 * the binding-type screen shows the phone bound and the email not bound. Tapping email starts the
 * binding screen for a result, which requests a code, enters it and finishes with RESULT_OK.
 * Feeding that result back must make the first screen show email bound, and the server must hold
 * the new address.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AcctRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AccountBindingTypeActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void bindsAnEmailWithItsCodeAndShowsItBound() {
		TestEnv.login();
		// Clearing the email before the screen loads makes the email row start unbound.
		TestEnv.state().users.get(State.DEFAULT_USER).email = null;
		AccountBindingTypeActivity types = Robolectric.setupActivity(AccountBindingTypeActivity.class);
		TextView phoneState = (TextView) types.findViewById(R.id.tv_binding_phone_state);
		TextView emailState = (TextView) types.findViewById(R.id.tv_binding_email_state);
		String bound = types.getString(R.string.binding_yet);
		TestEnv.waitFor(() -> bound.equals(phoneState.getText().toString()));
		assertEquals(types.getString(R.string.binding_not_yet), emailState.getText().toString());

		types.findViewById(R.id.area_email_binding).performClick();
		Intent intent = shadowOf(types).getNextStartedActivityForResult().intent;
		AccountBindingActivity binding = Robolectric.buildActivity(AccountBindingActivity.class, intent).setup().get();
		((EditText) binding.findViewById(R.id.edt_binding)).setText("new@example.com");
		binding.findViewById(R.id.btn_binding_verify).performClick();
		AcctRoutes.Acct acct = AcctRoutes.of(TestEnv.state());
		// The code is read back from the server's record of sent codes; polling waits until the
		// send request has been handled.
		TestEnv.waitFor(() -> acct.lastCode("new@example.com") != null);
		((EditText) binding.findViewById(R.id.edt_binding_verify)).setText(acct.lastCode("new@example.com"));
		binding.findViewById(R.id.btn_binding).performClick();
		TestEnv.waitFor(binding::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());

		// Robolectric does not route the result between activities, so the test hands the finished
		// result to the type screen itself.
		shadowOf(types).receiveResult(intent, Activity.RESULT_OK, null);
		TestEnv.waitFor(() -> bound.equals(emailState.getText().toString()));
		assertEquals("new@example.com", TestEnv.state().users.get(State.DEFAULT_USER).email);
	}
}
