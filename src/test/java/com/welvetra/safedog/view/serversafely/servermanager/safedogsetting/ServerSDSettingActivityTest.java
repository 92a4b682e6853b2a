/*
 * Checks in Robolectric that the Windows website safedog settings screen saves a switch and shows
 * it again when reopened. setUp logs in, resets TestEnv and picks the first server in the state
 * that is online, not frozen and Windows. open then launches a screen for that server, passing the
 * matching Server as the "Server" extra. background tells an open switch from a closed one by the
 * drawable resource its background came from. Both helpers are public and static, so the Linux
 * settings test reuses them. The test flips the cc switch, saves through the menu, waits for the
 * stored value, then opens a fresh screen to read it back.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SettingsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ServerSDSettingActivityTest {
	private State.Server mServer;

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
		// Optional.get throws NoSuchElementException when no server matches, so the reset state
		// must hold at least one online, unfrozen Windows server.
		mServer = TestEnv.state().servers.stream().filter(s -> s.online && !s.frozen && s.isWindows()).findFirst().get();
	}

	/**
	 * Loads the app's Server by the state server's id and takes the first of the list, so an id
	 * with no match fails with IndexOutOfBoundsException. setup() drives the activity through
	 * create, start, resume and becoming visible before it is returned.
	 */
	public static <T extends Activity> T open(Class<T> screen, State.Server s) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Server", Server.loadServersById(s.id).get(0));
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Switch state is read from the icon the view shows: callers compare the result with
	 * network_safe_icon_open or network_safe_icon_close.
	 */
	public static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A toggle saves and loads back; an option the website safedog lacks ("-1") can't be touched. */
	@Test
	public void websiteToggleSavesAndLoadsBack() {
		WebSDSettingActivity a = open(WebSDSettingActivity.class, mServer);
		// findViewById gives null until the switch is in the view tree, so the test waits for it
		// before any look-up or click.
		TestEnv.waitFor(() -> a.findViewById(R.id.server_sd_setting_website_cc_switch) != null);
		assertFalse(a.findViewById(R.id.server_sd_setting_website_safe_report_switch).isEnabled());
		View cc = a.findViewById(R.id.server_sd_setting_website_cc_switch);
		assertEquals(R.drawable.network_safe_icon_open, background(cc));
		cc.performClick();
		assertEquals(R.drawable.network_safe_icon_close, background(cc));
		// clickMenuItem does not wait for the save. The test therefore polls the stored webDog map
		// until wChkCc holds the string "0", which is how a closed switch is stored here; the
		// Linux test finds Integer values instead.
		shadowOf(a).clickMenuItem(R.id.menu_save);
		TestEnv.waitFor(() -> "0".equals(SettingsRoutes.of(TestEnv.state(), mServer.id).webDog.get("wChkCc")));

		// A new activity instance, so the closed icon can only come from loading the saved value,
		// not from the first screen's views.
		WebSDSettingActivity again = open(WebSDSettingActivity.class, mServer);
		TestEnv.waitFor(() -> again.findViewById(R.id.server_sd_setting_website_cc_switch) != null);
		assertEquals(R.drawable.network_safe_icon_close, background(again.findViewById(R.id.server_sd_setting_website_cc_switch)));
	}
}
