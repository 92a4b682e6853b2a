/*
 * Checks in Robolectric the all-servers statistics screen. It covers the attack, serious and
 * suspicious counts for today, their update after a new start date is picked, the link to the
 * attack-type page and the package server limit. text reads a TextView. shown reads the attacks
 * from the TestEnv state for the range held in the activity's static mCurrentDateStart and
 * mCurrentDateEnd, so expected numbers follow whatever range the screen last used. setUp logs in
 * and resets before each test. The limit test lowers serverCount before the screen is built.
 */
package com.welvetra.safedog.view.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.security.AttackTypeDistributionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import standin.server.SecurityRoutes;
import standin.server.SrvToolsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class StatisticAnalysisActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The static fields are read at call time, so call this only after the screen has shown counts
	 * for the range in question.
	 */
	static List<SecurityRoutes.Attack> shown() {
		return SecurityRoutes.select(TestEnv.state(), 0, StatisticAnalysisActivity.mCurrentDateStart,
				StatisticAnalysisActivity.mCurrentDateEnd);
	}

	/** All servers' summary for today, again for a picked range; the details open for all servers. */
	@Test
	public void summaryForRange() {
		StatisticAnalysisActivity a = Robolectric.buildActivity(StatisticAnalysisActivity.class).setup().get();
		TestEnv.waitFor(() -> text(a, R.id.statistics_main_attack_today_text).length() > 0);
		List<SecurityRoutes.Attack> today = shown();
		assertEquals(String.valueOf(today.size()), text(a, R.id.statistics_main_attack_today_text));
		// serious counts servers with at least one attack of kind below 6. A server with both
		// kinds counts only as serious, so suspicious is attacked minus serious. For example,
		// servers A (kinds 2 and 7) and B (kind 8) give serious 1, attacked 2, suspicious 1.
		long serious = today.stream().filter(x -> x.kind < 6).map(x -> x.serverId).distinct().count();
		long attacked = today.stream().map(x -> x.serverId).distinct().count();
		// The count text carries the 台 suffix exactly, with no space.
		assertEquals(serious + "台", text(a, R.id.statistics_main_serious_text));
		assertEquals((attacked - serious) + "台", text(a, R.id.statistics_main_suspecious_text));

		shadowOf(a).clickMenuItem(R.id.statis_date_picker);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year: 5 March becomes 23 February in a non-leap year.
		// Calendar.MONTH and DatePicker both count months from 0, so the month passes through
		// unchanged.
		c.add(Calendar.DAY_OF_MONTH, -10);
		((DatePicker) d.findViewById(R.id.dp_start_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The reload is asynchronous. The wait ends once the count text differs from today's,
		// which needs the ten-day range to hold a different number of attacks.
		TestEnv.waitFor(() -> !text(a, R.id.statistics_main_attack_today_text).equals(String.valueOf(today.size())));
		List<SecurityRoutes.Attack> days = shown();
		// The reset data must hold attacks before today for the longer range to count more.
		assertTrue(days.size() > today.size());
		assertEquals(String.valueOf(days.size()), text(a, R.id.statistics_main_attack_today_text));
		// Unlike the serious text, the threat text counts attacks of kind below 6, not servers.
		assertEquals(String.valueOf(days.stream().filter(x -> x.kind < 6).count()),
				text(a, R.id.statistics_main_threat_today_text));

		a.findViewById(R.id.statistics_main_attack_type_distribution).performClick();
		// Robolectric records the started Intent without launching the activity, so only its
		// target and extras are checked.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AttackTypeDistributionActivity.class.getName(), next.getComponent().getClassName());
		// The default false makes a missing extra fail.
		assertTrue(next.getBooleanExtra("IsStatistic", false));
	}

	/** More servers than the package allows: the limit dialog, and the screen closes with it. */
	@Test
	public void serverCountOverPackage() {
		// Lowered before the activity is built, so the check made when the screen loads sees the
		// new limit.
		SrvToolsRoutes.pkg(TestEnv.state(), State.DEFAULT_USER).serverCount = 3;
		StatisticAnalysisActivity a = Robolectric.buildActivity(StatisticAnalysisActivity.class).setup().get();
		// The limit dialog appears only after the screen's load, so the test waits for it.
		TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(a.getString(R.string.server_count_limited),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The screen must finish once the dialog is dismissed; the wait ends when isFinishing
		// returns true.
		TestEnv.waitFor(a::isFinishing);
	}
}
