/*
 * Drives password retrieval with Robolectric against the account data held in TestEnv's State. The
 * first test enters the default user's phone and waits for a code to be recorded. A wrong code
 * must show an error toast and start nothing, while the right code leads to ResetPswActivity,
 * where a new password is set and then proven by a real login. The second test switches navigation
 * to the e-mail item and checks the field and the recorded code. The @After reset keeps one test's
 * user changes out of the next.
 */
package com.welvetra.safedog.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.dao.UserDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AcctRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class RetrievePswActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void codeByPhoneThenNewPasswordLogsIn() {
		String phone = TestEnv.state().users.get(State.DEFAULT_USER).phone;
		RetrievePswActivity activity = Robolectric.setupActivity(RetrievePswActivity.class);
		EditText code = (EditText) activity.findViewById(R.id.edt_verify_code);
		((EditText) activity.findViewById(R.id.edt_retrieve)).setText(phone);
		activity.findViewById(R.id.btn_verify).performClick();
		AcctRoutes.Acct acct = AcctRoutes.of(TestEnv.state());
		// Waiting for both the recorded code and the disabled button means the send finished and
		// the countdown began; lastCode can be null before that.
		TestEnv.waitFor(() -> acct.lastCode(phone) != null && !activity.findViewById(R.id.btn_verify).isEnabled());
		String sent = acct.lastCode(phone);
		// Picking whichever fixed string differs from the sent code guarantees a wrong one, e.g. a
		// sent "000000" gets "111111" and anything else gets "000000".
		code.setText(sent.equals("000000") ? "111111" : "000000");
		activity.findViewById(R.id.btn_next).performClick();
		// The toast is compared with the converter's message for that code rather than a literal,
		// so the check follows the app's own text.
		TestEnv.waitFor(() -> SDErrorConvert.errorCode2Msg(10314).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		code.setText(sent);
		activity.findViewById(R.id.btn_next).performClick();
		// peek leaves the Intent queued, so getNextStartedActivity on the next line still returns
		// it.
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResetPswActivity.class.getName(), next.getComponent().getClassName());

		// Building ResetPswActivity from the captured Intent gives it whatever extras the
		// retrieval screen attached.
		ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, next).setup().get();
		((EditText) reset.findViewById(R.id.edt_psw_new)).setText("newpass99");
		((EditText) reset.findViewById(R.id.edt_psw_confirm)).setText("newpass99");
		reset.findViewById(R.id.btn_psw_reset).performClick();
		TestEnv.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// A login through UserDao proves the new password was stored, not only that the screen
		// moved on.
		assertNotNull(UserDao.login4Session(State.DEFAULT_USER, "newpass99", null));
	}

	/** The e-mail way: a text field for e-mail addresses; an address with a plus sign reaches the server as typed. */
	@Test
	public void emailWay() {
		String email = "demo+safe@example.com";
		// The address goes onto the default user first so the server can match it; the @After
		// reset undoes this.
		TestEnv.state().users.get(State.DEFAULT_USER).email = email;
		RetrievePswActivity activity = Robolectric.setupActivity(RetrievePswActivity.class);
		EditText field = (EditText) activity.findViewById(R.id.edt_retrieve);
		// Navigation index 1 is the e-mail way; the hint is awaited because it changes after the
		// selection callback runs.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		TestEnv.waitFor(() -> activity.getString(R.string.input_register_email).equals(field.getHint().toString()));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
		field.setText(email);
		activity.findViewById(R.id.btn_verify).performClick();
		// Any toast marks the send request as done, after which the code recorded under the
		// address is read.
		TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(AcctRoutes.of(TestEnv.state()).lastCode(email));
	}
}
