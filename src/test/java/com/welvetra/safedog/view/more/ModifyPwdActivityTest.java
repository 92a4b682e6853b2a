/*
 * Opens the change-password screen from the account security screen. A wrong old password must
 * bring the server's refusal toast and start nothing. The correct one must finish the screen, open
 * login and leave the new password valid on the server. The @After reset restores the default
 * password for later tests.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.view.other.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	@Test
	public void wrongOldPasswordIsRefusedThenChangeLeadsToLogin() {
		TestEnv.login();
		AccountSecurityActivity security = Robolectric.setupActivity(AccountSecurityActivity.class);
		security.findViewById(R.id.tv_modify_psw).performClick();
		Intent intent = shadowOf(security).getNextStartedActivity();
		ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
		EditText old = (EditText) activity.findViewById(R.id.edt_psw_old);
		old.setText("wrong123");
		((EditText) activity.findViewById(R.id.edt_psw_new)).setText("changed88");
		((EditText) activity.findViewById(R.id.cet_psw_confirm)).setText("changed88");
		activity.findViewById(R.id.btn_modify).performClick();
		// The refusal text comes from a resource, so the test compares against the same resource
		// rather than a literal.
		String refused = RuntimeEnvironment.getApplication().getString(R.string.error_old_psw_inconsistent);
		TestEnv.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Only the old password changes; the new and confirm fields still hold changed88.
		old.setText(State.DEFAULT_PASSWORD);
		activity.findViewById(R.id.btn_modify).performClick();
		TestEnv.waitFor(activity::isFinishing);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A non-null session from logging in with the new password shows that the server stored
		// it.
		assertNotNull(UserDao.login4Session(State.DEFAULT_USER, "changed88", null));
	}
}
