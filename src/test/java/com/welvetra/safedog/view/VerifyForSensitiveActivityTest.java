/*
 * Tests VerifyForSensitiveActivity, which confirms a sensitive action with an SMS code: after
 * login it shows the user's masked phone number, sends a code the server records, refuses a wrong
 * code with a toast and accepts the right one. On success it finishes with RESULT_OK, hands
 * SensitiveActionCode back, and SensitiveVerification then reports the state as verified. The
 * second test checks that the observer on the SMS inbox is removed on destroy.
 */
package com.welvetra.safedog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.SensitiveVerification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.server.AcctRoutes;

@RunWith(RobolectricTestRunner.class)
public class VerifyForSensitiveActivityTest {
	@Test
	public void wrongCodeIsRefusedRightCodeReturnsOk() {
		TestEnv.login();
		// The state starts as unverified, so a true state at the end can only come from this
		// screen's check.
		assertFalse(SensitiveVerification.CheckSensitiveVerified().state);
		Intent start = new Intent().putExtra(VerifyForSensitiveActivity.SENSITIVE_KEY, VerifyForSensitiveActivity.SENSITIVE_RESTARTSERVER)
				.putExtra("SensitiveActionCode", 4);
		VerifyForSensitiveActivity activity = Robolectric.buildActivity(VerifyForSensitiveActivity.class, start).setup().get();
		TextView phone = (TextView) activity.findViewById(R.id.verify_for_sensitive_phonenum_view);
		// 13800138000 with its middle four digits hidden gives 138****8000; the text showing up
		// marks the user's phone as loaded.
		TestEnv.waitFor(() -> "138****8000".equals(phone.getText().toString()));
		activity.findViewById(R.id.verify_for_sensitive_send_verifycode_btn).performClick();
		TestEnv.waitFor(() -> !activity.verifyCodeButton.isEnabled());
		String sent = AcctRoutes.of(TestEnv.state()).lastCode("13800138000");
		EditText code = (EditText) activity.findViewById(R.id.verify_for_sensitive_verifycode_edt);
		// The wrong code is whichever of 0000 and 1111 differs from the sent one, so it is wrong
		// whatever code was sent.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.verify_for_sensitive_verify_btn).performClick();
		String wrong = activity.getString(R.string.text_server_safely_wrong_valicode);
		// The toast with text_server_safely_wrong_valicode is the only sign of refusal; the
		// activity must stay open.
		TestEnv.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		code.setText(sent);
		activity.findViewById(R.id.verify_for_sensitive_verify_btn).performClick();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// 4 came in with the launch intent and must come back unchanged.
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("SensitiveActionCode", 0));
		assertTrue(SensitiveVerification.CheckSensitiveVerified().state);
	}

	@Test
	public void closingReleasesTheSmsObserver() {
		TestEnv.login();
		ActivityController<VerifyForSensitiveActivity> c = Robolectric.buildActivity(VerifyForSensitiveActivity.class,
				new Intent().putExtra("SensitiveActionCode", 4)).setup();
		// The phone view filling in is taken as the end of setup before the observers are counted.
		TestEnv.waitFor(() -> c.get().phoneNumView.getText().length() > 0);
		ShadowContentResolver resolver = shadowOf(c.get().getContentResolver());
		assertEquals(1, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
		c.pause().stop().destroy();
		assertEquals(0, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
	}
}
