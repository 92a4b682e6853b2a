/*
 * Tests BindingForSecurityActivity started with actioncode 20003: the test enters a number and
 * asks for a code, the server records an SMS code, and the test reads it back through AcctRoutes
 * and enters it to bind. A successful bind must finish with result code 22222, return the
 * actioncode, set HomeActivity.mPhoneBinded and store the phone on the server's user. The second
 * test checks that the screen's observer on the SMS inbox is removed when it is destroyed.
 */
package com.welvetra.safedog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import standin.server.AcctRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class BindingForSecurityActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void bindsAPhoneAndReturns22222() {
		TestEnv.login();
		// HomeActivity is set up first so there is an instance whose mPhoneBinded flag the bind
		// can set.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Intent start = new Intent().putExtra("actioncode", 20003);
		BindingForSecurityActivity activity = Robolectric.buildActivity(BindingForSecurityActivity.class, start).setup().get();
		((EditText) activity.findViewById(R.id.edit_code)).setText("13700007777");
		activity.findViewById(R.id.button_obtain_code).performClick();
		// The obtain-code button turning disabled is the sign that the request went out, so the
		// server holds a code for the number when it is read below.
		TestEnv.waitFor(() -> !activity.findViewById(R.id.button_obtain_code).isEnabled());
		((EditText) activity.findViewById(R.id.edit_phone)).setText(AcctRoutes.of(TestEnv.state()).lastCode("13700007777"));
		activity.findViewById(R.id.button_right).performClick();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(22222, shadowOf(activity).getResultCode());
		assertEquals(20003, shadowOf(activity).getResultIntent().getIntExtra("actioncode", 0));
		assertTrue(home.mPhoneBinded);
		assertEquals("13700007777", TestEnv.state().users.get(State.DEFAULT_USER).phone);
	}

	@Test
	public void closingReleasesTheSmsObserver() {
		ActivityController<BindingForSecurityActivity> c = Robolectric.buildActivity(BindingForSecurityActivity.class,
				new Intent().putExtra("actioncode", 20003)).setup();
		// Observers are counted only after countryView has a click listener, which the test takes
		// as the end of setup.
		TestEnv.waitFor(() -> c.get().countryView.hasOnClickListeners());
		ShadowContentResolver resolver = shadowOf(c.get().getContentResolver());
		assertEquals(1, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
		c.pause().stop().destroy();
		assertEquals(0, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
	}
}
