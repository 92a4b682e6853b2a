/*
 * Tests the security report screen and holds helpers the other security tests share: text readers,
 * the first server, an Intent carrying the app's Server, and attacks selected for the static
 * report range. The first test checks today's serious and common counts. It then picks a start
 * five days back in the time dialog, waits for the reloaded status and counts, and taps each
 * detail row to check the screen and extra it starts. The second test opens an offline server and
 * expects zero counts and a hidden track row.
 */
package com.welvetra.safedog.view.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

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

import java.util.Calendar;
import java.util.List;

import standin.server.SecurityRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	static String text(android.app.Activity a, int id) {
		// Searching from the decor view finds ids anywhere in the window, not only in the content
		// layout.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first server: online, attacked every day, broken into three days ago. */
	static State.Server server() {
		return TestEnv.state().servers.get(0);
	}

	/** The app's Server of a stand-in server, as the server list hands it on. */
	static Intent intent(Class<?> screen, State.Server s) {
		Application app = RuntimeEnvironment.getApplication();
		// Server.loadServersById turns the State id into the app's Server, the type the screens
		// read from the "Server" extra.
		return new Intent(app, screen).putExtra("Server", Server.loadServersById(s.id).get(0));
	}

	/** The stand-in's attacks on a server (0: all) for the range the report screen last asked. */
	static List<SecurityRoutes.Attack> reported(int serverId) {
		// This reads SecurityReportActivity's static range at call time, so it must run after the
		// range for the screen under test is set.
		return SecurityRoutes.select(TestEnv.state(), serverId, SecurityReportActivity.mCurrentDateStart,
				SecurityReportActivity.mCurrentDateEnd);
	}

	static int serious(List<SecurityRoutes.Attack> list) {
		// Kinds below 6 count as serious; everything else is common, which is why common is size
		// minus serious.
		return (int) list.stream().filter(x -> x.kind < 6).count();
	}

	/** Today's counts; a range picked five days back reloads with its own counts and status; rows open the details. */
	@Test
	public void reportForPickedRange() {
		SecurityReportActivity a = Robolectric.buildActivity(SecurityReportActivity.class,
				intent(SecurityReportActivity.class, server())).setup().get();
		TestEnv.waitFor(() -> text(a, R.id.serious_count_text).length() > 0);
		// This runs after loading, so it uses the range the screen left in the statics.
		List<SecurityRoutes.Attack> today = reported(server().id);
		assertEquals(String.valueOf(serious(today)), text(a, R.id.serious_count_text));
		assertEquals(String.valueOf(today.size() - serious(today)), text(a, R.id.common_count_text));

		shadowOf(a).clickMenuItem(R.id.menu_time);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH and DatePicker months are both 0-based, so the values pass straight into
		// updateDate.
		c.add(Calendar.DAY_OF_MONTH, -5);
		((DatePicker) d.findViewById(R.id.dp_start_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The status text changing marks the reload for the new range as finished.
		TestEnv.waitFor(() -> "已被入侵".equals(text(a, R.id.attack_status_text)));
		List<SecurityRoutes.Attack> days = reported(server().id);
		// The five-day range must hold more attacks than today alone, showing the reload used the
		// new start.
		assertTrue(days.size() > today.size());
		assertEquals(String.valueOf(serious(days)), text(a, R.id.serious_count_text));
		assertEquals(String.valueOf(days.size() - serious(days)), text(a, R.id.common_count_text));

		int[] rows = { R.id.relative_attack_track, R.id.relative_attack_type, R.id.relative_geo_dist, R.id.relative_attack_trend };
		Class<?>[] screens = { AttackTrackActivity.class, AttackTypeDistributionActivity.class,
				AttackIpDistributionActivity.class, AttackTimeTrendActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The track row hands on "AttackTrack"; the other three rows hand on "Server".
			assertTrue(next.hasExtra(i == 0 ? "AttackTrack" : "Server"));
		}
	}

	/** A server with no attacks (offline, it reports none): safe, zero counts, no track row. */
	@Test
	public void unattackedServerIsSafe() {
		// The first offline server reports no attacks.
		State.Server off = TestEnv.state().servers.stream().filter(x -> !x.online).findFirst().get();
		SecurityReportActivity a = Robolectric.buildActivity(SecurityReportActivity.class,
				intent(SecurityReportActivity.class, off)).setup().get();
		TestEnv.waitFor(() -> text(a, R.id.serious_count_text).length() > 0);
		assertEquals("安全", text(a, R.id.attack_status_text));
		assertEquals("0", text(a, R.id.common_count_text));
		// With no attacks the track row is GONE.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.relative_attack_track).getVisibility());
	}
}
