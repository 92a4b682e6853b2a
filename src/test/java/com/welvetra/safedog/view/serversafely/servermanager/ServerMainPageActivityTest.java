/*
 * Tests the server overview screen. open builds it with the app's Server for a State server and
 * waits for the protection-days text. windows picks the first online, unfrozen Windows server. The
 * tests cover the panel values and the package's server limit, tiles on a server lacking safedog
 * or the resource monitor, and where the login monitor tile leads. Restart and remote desktop both
 * go through VerifyForSensitiveActivity and continue when a RESULT_OK result is fed back with
 * receiveResult.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.VerifyForSensitiveActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;
import com.welvetra.safedog.view.serversafely.servermanager.res.ResMonitorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AcctRoutes;
import standin.server.ServerRoutes;
import standin.server.SrvToolsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ServerMainPageActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** Opens a server's overview and waits for its panel. */
	public static ServerMainPageActivity open(State.Server s) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServerMainPageActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		ServerMainPageActivity a = Robolectric.buildActivity(ServerMainPageActivity.class, i).setup().get();
		// prot_days stays empty until the panel loads, so its length marks the screen ready.
		TestEnv.waitFor(() -> ((TextView) a.findViewById(R.id.prot_days)).length() > 0);
		return a;
	}

	static State.Server windows() {
		// get() needs at least one online, unfrozen Windows server in State.
		return TestEnv.state().servers.stream().filter(s -> s.online && !s.frozen && s.isWindows()).findFirst().get();
	}

	/** The panel shows; a tile opens its tool while the servers fit the package, else the limit dialog. */
	@Test
	public void panelAndServerQuota() {
		ServerMainPageActivity a = open(windows());
		assertEquals("已保护：120天", ((TextView) a.findViewById(R.id.prot_days)).getText().toString());
		assertEquals("90", ((TextView) a.findViewById(R.id.healthscore_text)).getText().toString());
		// another user's server takes nothing from this user's package
		SrvToolsRoutes.pkg(TestEnv.state(), State.DEFAULT_USER).serverCount = TestEnv.state().servers.size();
		// serverCount equals the server total before this extra one is added, so it would overflow
		// only if the server owned by "other" counted.
		TestEnv.state().server(TestEnv.state().groups.get(0), "Windows 2012", "203.0.113.99", "10.0.0.9", "别人的", true).user = "other";
		assertEquals(ResMonitorActivity.class.getName(), tap(a, R.id.server_detail_layout));

		// With a package of 3, the user's servers no longer fit, so the same tile shows the limit
		// dialog instead.
		SrvToolsRoutes.pkg(TestEnv.state(), State.DEFAULT_USER).serverCount = 3;
		a.findViewById(R.id.server_detail_layout).performClick();
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(a.getString(R.string.server_count_limited),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the limit dialog shown, no screen may start.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A server without safedog and without the resource monitor: its tiles say so instead of opening. */
	@Test
	public void noSafeDogNoResMonitor() {
		State.Server s = windows();
		// The flags are changed on the State server before open, so the panel loads without them.
		s.safeDog = false;
		s.resMonitor = false;
		ServerMainPageActivity a = open(s);
		a.findViewById(R.id.server_detail_layout).performClick();
		TestEnv.waitFor(() -> a.getString(R.string.no_reg_service).equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.serverdog_setting_layout).performClick();
		// Each toast is awaited on its own because the second replaces the first as the latest.
		TestEnv.waitFor(() -> a.getString(R.string.no_install_serverdog).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Taps a tile and returns the screen it opens. */
	private static String tap(ServerMainPageActivity a, int tile) {
		a.findViewById(tile).performClick();
		// peek leaves the Intent queued for getNextStartedActivity.
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The login monitor tile follows each server's panel: the records when watched, else the settings. */
	@Test
	public void loginMonitorTile() {
		// Server 0 opens the records and server 1 the settings; the settings test also relies on
		// server 1 starting unwatched.
		assertEquals(LoginMonitorActivity.class.getName(), tap(open(TestEnv.state().servers.get(0)), R.id.login_monitor_layout));
		assertEquals(LoginMonitorSettingsActivity.class.getName(), tap(open(TestEnv.state().servers.get(1)), R.id.login_monitor_layout));
	}

	/** Restart: confirm, the sensitive check sends the user to verify, the verified restart reaches the server. */
	@Test
	public void restartAfterVerification() {
		State.Server s = windows();
		ServerMainPageActivity a = open(s);
		a.findViewById(R.id.restart_server_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog leads to the verify screen rather than straight to a restart.
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent verify = shadowOf(a).getNextStartedActivity();
		assertEquals(VerifyForSensitiveActivity.class.getName(), verify.getComponent().getClassName());
		// The sensitive key passed must be exactly 10005.
		assertEquals(10005, verify.getIntExtra("sensitive_key", 0));

		// Obtaining a check and confirming it with the code recorded for the user's phone
		// completes verification in State before the result is fed back.
		SensitiveVerification.ObtainSensitiveVerification();
		State.User u = TestEnv.state().users.get(State.DEFAULT_USER);
		SensitiveVerification.CheckIDbyPhone(AcctRoutes.of(TestEnv.state()).lastCode(u.phone));
		// The result echoes the SensitiveActionCode taken from the request Intent.
		shadowOf(a).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("SensitiveActionCode",
				verify.getIntExtra("SensitiveActionCode", 0)));
		TestEnv.waitFor(() -> a.getString(R.string.restart_success).equals(ShadowToast.getTextOfLatestToast()));
		// The restart reached the server only after verification.
		assertNotNull(ServerRoutes.of(TestEnv.state(), s.id).restart);
	}

	/** Remote desktop: an unverified user is sent to the sensitive check, then the connection opens. */
	@Test
	public void remoteConnectAfterVerification() {
		ServerMainPageActivity a = open(windows());
		a.findViewById(R.id.remote_connect_btn).performClick();
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent verify = shadowOf(a).getNextStartedActivity();
		assertEquals(VerifyForSensitiveActivity.class.getName(), verify.getComponent().getClassName());
		// Unlike the restart test, no code is confirmed before RESULT_OK, and the connection
		// screen starts right after receiveResult without any wait.
		assertEquals(VerifyForSensitiveActivity.SENSITIVE_REMOTE, verify.getIntExtra("sensitive_key", 0));
		shadowOf(a).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("SensitiveActionCode",
				verify.getIntExtra("SensitiveActionCode", 0)));
		assertEquals(RemoteConnectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
