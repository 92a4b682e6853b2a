package com.welvetra.safedog.common.connect;

import static org.junit.Assert.assertEquals;

import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.user.UserDetailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionBaseAdapterTest {

	@Test
	public void aRequestThatFindsTheSessionExpiredIsAnsweredAfterTheRenewal() throws Exception {
		TestEnv.login();
		int score = UserDetailInfo.loadUserInfo().getProfileScore();
		// the server forgets every session: the next request is answered {"nologin":0}
		Field sessions = StandInServer.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		((Map<?, ?>) sessions.get(TestEnv.start())).clear();
		assertEquals(score, UserDetailInfo.loadUserInfo().getProfileScore());
	}
}
