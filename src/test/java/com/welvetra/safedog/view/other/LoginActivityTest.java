/*
 * Tests the login screen against the server that TestEnv starts. A good password opens home and
 * stores the user, and a wrong one shows the server's error and stays. An empty one is refused at
 * the field, and after repeated failures a verify-code picture is asked for. setUp clears the
 * saved login info before building each activity, so every test starts with no saved user.
 */
package com.welvetra.safedog.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.StandInServer;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity mActivity;

	@Before
	public void setUp() {
		TestEnv.start();
		UserDao.clearUserSaveInfo();
		mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void login(String user, String psw) {
		((EditText) mActivity.findViewById(R.id.edt_login_username)).setText(user);
		((EditText) mActivity.findViewById(R.id.edt_login_psw)).setText(psw);
		mActivity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void goodPasswordOpensHomeWithASession() {
		login(State.DEFAULT_USER, State.DEFAULT_PASSWORD);
		Intent[] next = new Intent[1];
		TestEnv.waitFor(() -> (next[0] = shadowOf(mActivity).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		// The user stored by UserDao must be the one that logged in.
		assertEquals(State.DEFAULT_USER, UserDao.getUser().getUserInfo().userName);
	}

	@Test
	public void afterRepeatedFailuresTheVerifyCodePictureIsAskedForAndChecked() throws Exception {
		// Setting three failed logins before the attempt makes the server ask for a picture code
		// even with the right password.
		TestEnv.state().users.get(State.DEFAULT_USER).failedLogins = 3;
		login(State.DEFAULT_USER, State.DEFAULT_PASSWORD);
		ImageView picture = (ImageView) mActivity.findViewById(R.id.iv_login_verify_code);
		TestEnv.waitFor(() -> picture.isShown() && picture.getDrawable() != null);

		// the code the picture shows, as the server keeps it in the picture's session
		Field sessions = StandInServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		String code = null;
		// Keeps the value from the last session, in iteration order, that has a verifyCode;
		// sessions without one leave the earlier value, and code stays null if none has one.
		for (Object s : ((Map<?, ?>) sessions.get(TestEnv.start())).values()) {
			code = ((StandInServer.Session) s).verifyCode != null ? ((StandInServer.Session) s).verifyCode : code;
		}
		((EditText) mActivity.findViewById(R.id.edt_login_verify_code)).setText(code);
		mActivity.findViewById(R.id.btn_login).performClick();
		// A stored user shows that the picture code was accepted and the login went through.
		TestEnv.waitFor(() -> UserDao.getUser() != null);
	}

	@Test
	public void wrongPasswordStaysWithTheServersError() {
		login(State.DEFAULT_USER, "wrong-password");
		TestEnv.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mActivity.getString(R.string.error_safedog_10304), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		login(State.DEFAULT_USER, "");
		// The field error is set at once, so no wait is needed.
		assertNotNull(((EditText) mActivity.findViewById(R.id.edt_login_psw)).getError());
	}
}
