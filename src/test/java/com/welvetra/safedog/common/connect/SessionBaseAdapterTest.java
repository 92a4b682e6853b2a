/*
 * Checks that requests survive the server dropping its sessions: a test logs in, clears
 * StandInServer's private sessions map by reflection, and expects UserDetailInfo.loadUserInfo to
 * renew the session and return the same profile score. The @After reset restores the shared State
 * after each test.
 */
package com.welvetra.safedog.common.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.base.commons.exception.ResultException;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.user.UserDetailInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.StandInServer;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class SessionBaseAdapterTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	/** the server forgets every session: the next request is answered {"nologin":0} */
	private static void forgetSessions() throws Exception {
		// Reflection is used because the map is private; the field name must match the one
		// declared in StandInServer.
		Field sessions = StandInServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		((Map<?, ?>) sessions.get(TestEnv.start())).clear();
	}

	@Test
	public void aRequestThatFindsTheSessionExpiredIsAnsweredAfterTheRenewal() throws Exception {
		TestEnv.login();
		int score = UserDetailInfo.loadUserInfo().getProfileScore();
		forgetSessions();
		assertEquals(score, UserDetailInfo.loadUserInfo().getProfileScore());
	}

	@Test
	public void aRenewalThatFailsLeavesTheNextOneToWork() throws Exception {
		TestEnv.login();
		int score = UserDetailInfo.loadUserInfo().getProfileScore();
		State.User user = TestEnv.state().users.get(State.DEFAULT_USER);
		String pwd = user.pwdDigest;
		// With the stored password digest changed, the renewal cannot log in, so the call ends in
		// a ResultException.
		user.pwdDigest = "changed elsewhere";
		forgetSessions();
		assertThrows(ResultException.class, UserDetailInfo::loadUserInfo);
		// Restoring the digest and dropping the sessions again shows that the failed renewal left
		// nothing behind that blocks the next one.
		user.pwdDigest = pwd;
		forgetSessions();
		assertEquals(score, UserDetailInfo.loadUserInfo().getProfileScore());
	}
}
