/*
 * Shared helpers for the Robolectric tests: start() launches one StandInServer for the whole JVM
 * and points MeiYaServer.API_URL at its port, login() signs in through UserDao against that
 * server, and waitFor() runs the main looper until a condition holds. The server sits in a static
 * field, so every test shares one server and its State, and tests that change State reset it
 * afterwards. start() needs Robolectric's application to exist, because it registers the binder
 * HomeActivity receives when it binds SafeBroadcastService.
 */
package com.welvetra.safedog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.welvetra.safedog.common.contants.SPConst;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.service.SafeBroadcastService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import standin.server.State;

/**
 * Test helpers: the stand-in backend (started once, its certificate trusted), the app pointed at
 * it, a logged-in default user, and waiting for the app's tasks.
 */
public class TestEnv {
	/**
	 * Created on the first start() call and kept for the rest of the JVM; nothing here stops or
	 * replaces it.
	 */
	private static StandInServer sServer;

	/** Starts the stand-in once and points MeiYaServer.API_URL at it; call after the app started (e.g. in @Before). */
	public static StandInServer start() {
		try {
			// Only the first call builds the server; later calls reuse it, so its port stays the
			// same.
			if (sServer == null) {
				sServer = new StandInServer().start();
			}
		} catch (Exception e) {
			// Wrapped unchecked so callers in @Before or @After need no throws clause; sServer
			// stays null, so the next call tries to start it again.
			throw new IllegalStateException(e);
		}
		// Assigned on every call, not only when the server is created, so API_URL names this
		// server even if it was changed since.
		MeiYaServer.API_URL = "127.0.0.1:" + sServer.port();
		// Robolectric creates no service for bindService: HomeActivity gets the service's binder
		// (the service itself, with its poll timer, is tested on its own).
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SafeBroadcastService.class),
				new SafeBroadcastService().onBind(null));
		return sServer;
	}

	public static State state() {
		// Goes through start(), so reading the state also starts the server and rewires the app
		// when needed.
		return start().state();
	}

	/** Logs in the default user as LoginActivity does: a session through UserDao, the user name saved. */
	public static void login() {
		login(State.DEFAULT_USER, State.DEFAULT_PASSWORD);
	}

	public static void login(String userName, String psw) {
		// start() runs first so API_URL points at the server before UserDao sends the login.
		start();
		UserDao.login4Session(userName, psw, null);
		new SPrefHelper(RuntimeEnvironment.getApplication(), SPConst.SP_USER).put(SPConst.KEY_USER_NAME, userName);
	}

	/**
	 * Runs the main looper (its clock moved on 50 ms a round, so posted-delayed work runs too) while
	 * background tasks work, until the condition holds; fails after ~15 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 15);
	}

	/** The same with a limit in seconds; the looper's clock moves on too (postDelayed, frames). */
	public static void waitFor(BooleanSupplier condition, int seconds) {
		// The deadline uses wall-clock time, not the looper's clock: with seconds 15 the loop
		// fails once more than 15000 ms of real time have passed.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Each round moves the looper's clock on 50 ms and runs what is due, so a postDelayed
			// of 1 s runs after about 20 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met in the last round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + seconds + " s");
			}
			try {
				// The real sleep gives background threads time to finish their network work and
				// post results to the main looper.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
