/*
 * Checks in Robolectric the attack-count rank screen. The screen is opened with a
 * StatisticsAnalysisInfo loaded for the last 30 days as the "StatisticAnalysisInfo" extra. It
 * shows one row per top attacked server and opens a detail panel for a tapped row. setUp logs in
 * and resets TestEnv before each test. The row is tapped with raw touch events. The panel's count
 * and IP are compared with the first entry of getTopAttackServer, read with the text helper from
 * StatisticAnalysisActivityTest.
 */
package com.welvetra.safedog.view.statistics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.StatisticsAnalysisInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AttackCountRankActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** The attacked servers, most attacked first; a tap on a row shows its detail panel, a tap on the panel closes it. */
	@Test
	public void rankAndDetail() {
		// The L makes the product long: 30 × 24 = 720, then 720 × 3,600,000 = 2,592,000,000 ms,
		// which is 30 days. In int arithmetic that exceeds 2,147,483,647 and would wrap to a
		// negative offset.
		StatisticsAnalysisInfo info = StatisticsAnalysisInfo.loadStatsHead(State.startOfToday() - 30 * 24 * 3600000L,
				System.currentTimeMillis());
		AttackCountRankActivity a = Robolectric.buildActivity(AttackCountRankActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), AttackCountRankActivity.class).putExtra("StatisticAnalysisInfo", info))
				.setup().windowFocusChanged(true).get();
		StatisticsAnalysisInfo.StatisticsServer top = info.getTopAttackServer().get(0);
		// The reset data gives three top servers, so rows up to row_3 are shown and row_4 is
		// hidden.
		assertEquals(3, info.getTopAttackServer().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.row_3).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.row_4).getVisibility());

		View row = a.findViewById(R.id.row_1);
		long t = SystemClock.uptimeMillis();
		// Raw down and up events are used rather than performClick, so the row's own touch
		// handling runs. The up comes 50 ms later and about 2 px away, so it stays a tap rather
		// than a move.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 22, 21, 0));
		View panel = a.findViewById(R.id.attack_frequency_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(String.valueOf(top.getCount()), StatisticAnalysisActivityTest.text(a, R.id.attack_frequency_detail_count));
		assertEquals(top.getServerIp(), StatisticAnalysisActivityTest.text(a, R.id.attack_frequency_detail_ip));
		// A click on the open panel hides it again.
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
