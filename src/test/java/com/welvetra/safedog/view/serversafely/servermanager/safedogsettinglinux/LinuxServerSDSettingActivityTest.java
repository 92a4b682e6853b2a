/*
 * Checks in Robolectric that the Linux server safedog settings screen, with its system and network
 * firewall pages, saves switches and lets go of its activity when closed. It reuses open and
 * background from the Windows settings test. The first test picks the first online non-Windows
 * server, flips the FTP and remote-login switches and saves through the menu. It then waits for
 * the stored safeDog values and reopens the screen to see them loaded. The second test keeps the
 * ActivityController, waits until both firewall fragment classes point their static
 * mServerSettingActivity at this activity, destroys it and expects both fields to be null.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsettinglinux;

import static com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.ServerSDSettingActivityTest.background;
import static com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.ServerSDSettingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.SettingsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class LinuxServerSDSettingActivityTest {
	/** Both firewalls show; a switch of each saves and loads back; an unavailable one stays off. */
	@Test
	public void switchesSaveAndLoadBack() {
		TestEnv.login();
		TestEnv.start().reset();
		// Frozen servers are not filtered out here, unlike in the Windows test. get() throws
		// NoSuchElementException when no online non-Windows server exists.
		State.Server s = TestEnv.state().servers.stream().filter(x -> x.online && !x.isWindows()).findFirst().get();
		LinuxServerSDSettingActivity a = open(LinuxServerSDSettingActivity.class, s);
		TestEnv.waitFor(() -> a.findViewById(R.id.server_sd_setting_system_white_ip_switch) != null);
		assertFalse(a.findViewById(R.id.server_sd_setting_system_white_ip_switch).isEnabled());
		View ftp = a.findViewById(R.id.server_sd_setting_network_ftp_switch);
		// Each click flips a switch: FTP starts closed and is saved as 1, remote login starts open
		// and is saved as 0, as the icons after the reload confirm.
		ftp.performClick();
		a.findViewById(R.id.server_sd_setting_system_remote_login_switch).performClick();
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// set is fetched once, before the wait. The wait reads its safeDog map on each poll, so it
		// only ends if that same map receives the saved values.
		SettingsRoutes.ServerSettings set = SettingsRoutes.of(TestEnv.state(), s.id);
		// Stored values are boxed Integers, so equals on Integer 1 is used; a Long or the string
		// "1" would never match and the wait would not end.
		TestEnv.waitFor(() -> Integer.valueOf(1).equals(set.safeDog.get("bstartFtp")));
		// This value is not waited for: it relies on being stored by the same save that set
		// bstartFtp. assertEquals(0, Object) boxes 0 to Integer and compares with equals, so only
		// an Integer 0 passes.
		assertEquals(0, set.safeDog.get("sremoteLoginLinux"));

		LinuxServerSDSettingActivity again = open(LinuxServerSDSettingActivity.class, s);
		TestEnv.waitFor(() -> again.findViewById(R.id.server_sd_setting_network_ftp_switch) != null);
		assertEquals(R.drawable.network_safe_icon_open, background(again.findViewById(R.id.server_sd_setting_network_ftp_switch)));
		assertEquals(R.drawable.network_safe_icon_close, background(again.findViewById(R.id.server_sd_setting_system_remote_login_switch)));
	}

	/** Closing the screen: neither firewall page keeps hold of it. */
	@Test
	public void closedScreenNotKept() {
		TestEnv.login();
		State.Server s = TestEnv.state().servers.stream().filter(x -> x.online && !x.isWindows()).findFirst().get();
		// Built by hand rather than through open, so the controller stays at hand for pause, stop
		// and destroy.
		ActivityController<LinuxServerSDSettingActivity> c = Robolectric.buildActivity(LinuxServerSDSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LinuxServerSDSettingActivity.class).putExtra("Server", Server.loadServersById(s.id).get(0))).setup();
		// Waiting until both static fields hold this very activity gives the null checks below
		// meaning; before the fragments attach, the fields could be null anyway.
		TestEnv.waitFor(() -> LinuxSystemFirewallFragment.mServerSettingActivity == c.get() && LinuxNetworkFirewallFragment.mServerSettingActivity == c.get());
		// Steps through pause and stop before destroy, the order in which Android closes a screen.
		c.pause().stop().destroy();
		// A static field still pointing at a destroyed activity would keep it, and all its views,
		// from being garbage collected.
		assertNull(LinuxNetworkFirewallFragment.mServerSettingActivity);
		assertNull(LinuxSystemFirewallFragment.mServerSettingActivity);
	}
}
