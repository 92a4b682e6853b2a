/*
 * Tests RemoteConnectionActivity for a Windows server, which connects over RDP, and a Linux
 * server, which connects over SSH. open() picks an online, unfrozen server by platform and waits
 * for the loading dialog to close before returning. The Windows test saves the login with the
 * password remembered and reopens to see it come back. The Linux test checks that the connect
 * button starts ConsoleActivity and that the host is stored in HostDatabase.
 */
package com.welvetra.safedog.view.serversafely.servermanager.rdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sk.vx.connectbot.ConsoleActivity;
import sk.vx.connectbot.util.HostDatabase;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
	}

	private static RemoteConnectionActivity open(boolean windows) {
		State.Server s = TestEnv.state().servers.stream().filter(x -> x.online && !x.frozen && x.isWindows() == windows).findFirst().get();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RemoteConnectionActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		RemoteConnectionActivity a = Robolectric.buildActivity(RemoteConnectionActivity.class, i).setup().get();
		// The activity shows a dialog while it loads, so getLatestDialog is not null here, and
		// waiting for it to close means the form is ready.
		TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	/** An empty user name is refused; RDP gets the login, and the password comes back (encrypted in between). */
	@Test
	public void windowsRdpKeepsPassword() {
		RemoteConnectionActivity a = open(true);
		((EditText) a.findViewById(R.id.edt_rdp_password)).setText("Pa55word");
		a.findViewById(R.id.btn_rdp_connect).performClick();
		// An empty user name sets an error on that field and no connect dialog opens.
		assertNotNull(((EditText) a.findViewById(R.id.edt_rdp_username)).getError());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		((EditText) a.findViewById(R.id.edt_rdp_username)).setText("administrator");
		((CheckBox) a.findViewById(R.id.cb_rdp_remember_psw)).setChecked(true);
		a.findViewById(R.id.btn_rdp_connect).performClick();
		// With a user name given, the RDP connect dialog opens.
		assertEquals("远程桌面", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		RemoteConnectionActivity again = open(true);
		EditText psw = (EditText) again.findViewById(R.id.edt_rdp_password);
		// The remembered password is decrypted asynchronously, so it is waited for, while the user
		// name is checked at once.
		TestEnv.waitFor(() -> "Pa55word".equals(psw.getText().toString()));
		assertEquals("administrator", ((EditText) again.findViewById(R.id.edt_rdp_username)).getText().toString());
	}

	/** SSH: the host is saved in the client's database and its console opened. */
	@Test
	public void linuxOpensSshConsole() {
		RemoteConnectionActivity a = open(false);
		((EditText) a.findViewById(R.id.edt_rdp_username)).setText("root");
		a.findViewById(R.id.btn_rdp_connect).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ConsoleActivity.class.getName(), next.getComponent().getClassName());
		// The port field holds 22, the default SSH port used in the lookup below.
		assertEquals("22", a.<EditText>getView(R.id.edt_rdp_port).getText().toString());
		// findHost with protocol, user, the host taken from the console intent's URI and port 22
		// returns the saved host; a null result would mean it was not stored.
		assertNotNull(new HostDatabase(a).findHost("ssh", "root", next.getData().getHost(), 22));
	}
}
