/*
 * Tests KeyServiceActivity: starting a stopped service, the remote connection with and without the
 * sensitive check, a server restart, and an offline server. open() passes the server as the
 * "Server" extra and returns the controller, so a test can pause and resume the screen. verified()
 * passes the phone check before the screen opens; without it, the remote button goes to
 * VerifyForSensitiveActivity first. Task tests wait on the state's records and on the polling
 * dialog's fragment.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import static com.welvetra.safedog.view.serversafely.list.ServerCloudCenterActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.SensitiveVerification;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerService;
import com.welvetra.safedog.view.VerifyForSensitiveActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Predicate;

import standin.server.AcctRoutes;
import standin.server.ServerRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class KeyServiceActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static State.Server server(Predicate<State.Server> which) {
		// findFirst().get() throws when no seeded server matches the predicate.
		return TestEnv.state().servers.stream().filter(which).findFirst().get();
	}

	private static ActivityController<KeyServiceActivity> open(State.Server s) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), KeyServiceActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		return Robolectric.buildActivity(KeyServiceActivity.class, i).setup();
	}

	/** Passes the sensitive check with the code sent to the user's phone. */
	private static void verified() {
		// A code is requested first, then the last code recorded for the default user's phone is
		// checked against it.
		SensitiveVerification.ObtainSensitiveVerification();
		SensitiveVerification.CheckIDbyPhone(AcctRoutes.of(TestEnv.state()).lastCode(TestEnv.state().users.get(State.DEFAULT_USER).phone));
	}

	/** A verified user starts a stopped service: the task is sent, polled to its end, the row shows it running. */
	@Test
	public void startStoppedService() {
		verified();
		KeyServiceActivity a = open(server(s -> s.online && !s.frozen && s.isWindows())).get();
		TestEnv.waitFor(() -> a.adapter != null);
		int row = 0;
		// The scan stops at the first service in state 2, stopped; a start should turn it to 1.
		while (((ServerService) a.adapter.getItem(row)).getState() != 2) {
			row++;
		}
		ServerService svc = (ServerService) a.adapter.getItem(row);
		a.adapter.getView(row, null, a.serviceList).findViewById(R.id.txt_server_service_start).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The task-start text appears first, before the poll ends with last restart state 2.
		TestEnv.waitFor(() -> shows(a.getWindow().getDecorView(), a.getString(R.string.common_state_start_task_start)));
		TestEnv.waitFor(() -> Integer.valueOf(2).equals(svc.getLastReStartState()), 30);
		assertEquals(1, svc.getState());

		// The user is already verified, so the remote button goes straight to
		// RemoteConnectionActivity.
		a.findViewById(R.id.btn_key_service_remote).performClick();
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(RemoteConnectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** An unverified user's remote connection goes through the sensitive check, then opens. */
	@Test
	public void remoteConnectAfterVerification() {
		// No verified() call here, so the remote button must first ask for the sensitive check.
		KeyServiceActivity a = open(server(s -> s.online && !s.frozen && s.isWindows())).get();
		a.findViewById(R.id.btn_key_service_remote).performClick();
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent verify = shadowOf(a).getNextStartedActivity();
		assertEquals(VerifyForSensitiveActivity.class.getName(), verify.getComponent().getClassName());
		assertEquals(VerifyForSensitiveActivity.SENSITIVE_REMOTE, verify.getIntExtra("sensitive_key", 0));
		// The result carries back the same SensitiveActionCode the request held, and the activity
		// then opens the remote connection.
		shadowOf(a).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("SensitiveActionCode", verify.getIntExtra("SensitiveActionCode", 0)));
		assertEquals(RemoteConnectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A restart sent from this screen: the next read of the server shows the task and follows it to its end. */
	@Test
	public void restartFollowedToItsEnd() {
		verified();
		State.Server s = server(x -> x.online && !x.frozen);
		ActivityController<KeyServiceActivity> c = open(s);
		KeyServiceActivity a = c.get();
		// the first read (no task yet) ends before the restart, so it cannot take the restart's first read
		TestEnv.waitFor(() -> a.readStateTask.getStatus() == AsyncTask.Status.FINISHED);
		a.findViewById(R.id.btn_key_server_reboot).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A restart record in the state shows the request reached the server.
		TestEnv.waitFor(() -> ServerRoutes.of(TestEnv.state(), s.id).restart != null);

		// Pausing and resuming makes the screen read the server again; that read sees the restart
		// task and starts the polling dialog.
		c.pause().resume();
		// the polling dialog reads the task's end at once, so it can come and go within one round of
		// the looper: wait for the end it reports (only its poll makes the second read that ends it)
		TestEnv.waitFor(() -> ServerRoutes.of(TestEnv.state(), s.id).restart.done
				&& a.getSupportFragmentManager().findFragmentByTag("ServerRunningFragment") == null);
		// Entry 2 of server_task_status_hint is the hint shown once the restart is done.
		assertTrue(shows(a.getWindow().getDecorView(), a.getResources().getStringArray(R.array.server_task_status_hint)[2]));
	}

	/** An offline server: its state instead of the restart button. */
	@Test
	public void offlineServer() {
		// For an offline server the screen shows its state text and hides the restart button.
		KeyServiceActivity a = open(server(s -> !s.online)).get();
		assertEquals(a.getString(R.string.is_offline), ((TextView) a.findViewById(R.id.txt_key_server_status)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.btn_key_server_reboot).getVisibility());
	}
}
