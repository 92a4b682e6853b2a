/*
 * Registers a new phone user through the registration screen. It requests a code, then fills in
 * the name, password, confirmation and the code read from the server's record. Registering must do
 * nothing until the terms box is ticked. On success the screen finishes and opens login, and the
 * new credentials must yield a session; the @After reset removes the new user.
 */
package com.welvetra.safedog.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.dao.UserDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AcctRoutes;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void registeredUserCanLogIn() {
		TestEnv.start();
		RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) activity.findViewById(R.id.edt_phone)).setText("13900001111");
		activity.findViewById(R.id.btn_verify_code).performClick();
		AcctRoutes.Acct acct = AcctRoutes.of(TestEnv.state());
		// Polls the server's record of sent codes until the request for this phone has been
		// handled.
		TestEnv.waitFor(() -> acct.lastCode("13900001111") != null);
		((EditText) activity.findViewById(R.id.edt_username)).setText("新用户01");
		((EditText) activity.findViewById(R.id.edt_password)).setText("abc12345");
		((EditText) activity.findViewById(R.id.edt_password_confirm)).setText("abc12345");
		((EditText) activity.findViewById(R.id.edt_verify_code)).setText(acct.lastCode("13900001111"));
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity()); // terms not yet agreed
		// Ticking the terms box is the only change before the second press.
		activity.findViewById(R.id.cb_legal).performClick();
		activity.findViewById(R.id.btn_register).performClick();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(UserDao.login4Session("新用户01", "abc12345", null));
	}
}
