/*
 * Verifies the attack time trend screen for two ranges by rebucketing the SecurityRoutes attacks
 * itself. For today's range, the peak text must be the largest per-hour count plus its suffix, and
 * the layout must hold exactly one chart view. For a six-day range, the plotted dataset is read
 * from inside achartengine's GraphicalView by reflection. The first three kinds' series are then
 * compared day by day with counts grouped by local date. Both tests need SecurityReportActivity's
 * static range set before the activity is built.
 */
package com.welvetra.safedog.view.security;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.server.SecurityRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AttackTimeTrendActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** Today's range: an hourly chart of the four lines, the busiest hour as the peak. */
	@Test
	public void hourlyTrendWithPeak() {
		SecurityReportActivity.mCurrentDateStart = State.startOfToday();
		SecurityReportActivity.mCurrentDateEnd = System.currentTimeMillis();
		State.Server s = SecurityReportActivityTest.server();
		AttackTimeTrendActivity a = Robolectric.buildActivity(AttackTimeTrendActivity.class,
				SecurityReportActivityTest.intent(AttackTimeTrendActivity.class, s)).setup().get();
		// The peak text stays empty until data arrives, so a non-empty length marks loading done.
		TestEnv.waitFor(() -> SecurityReportActivityTest.text(a, R.id.tv_attackTimeTrendMax).length() > 0);
		Map<Integer, Integer> perHour = new HashMap<Integer, Integer>();
		// Hours are bucketed in the default time zone; an attack at 14:35 local time adds one to
		// key 14.
		Calendar c = Calendar.getInstance();
		for (SecurityRoutes.Attack x : SecurityReportActivityTest.reported(s.id)) {
			c.setTimeInMillis(x.time);
			perHour.merge(c.get(Calendar.HOUR_OF_DAY), 1, Integer::sum);
		}
		// get() here needs at least one attack in today's range.
		int peak = perHour.values().stream().max(Integer::compare).get();
		assertEquals(peak + "次", SecurityReportActivityTest.text(a, R.id.tv_attackTimeTrendMax));
		assertEquals("每小时平均攻击", SecurityReportActivityTest.text(a, R.id.tv_attackTimeTrendTitle));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.attackTimeTrendLy)).getChildCount());
	}

	/** Six days, some without a kind's attacks: each kind's line keeps its counts on their own days. */
	@Test
	public void dailyKindsOnTheirDays() throws Exception {
		// first is the local date five days ago, column 0 of the six day columns.
		LocalDate first = LocalDate.now().minusDays(5);
		// Five days before the start of today through now spans six calendar days, matching the
		// six columns.
		SecurityReportActivity.mCurrentDateStart = State.startOfToday() - 5 * 24 * 3600000L;
		SecurityReportActivity.mCurrentDateEnd = System.currentTimeMillis();
		State.Server s = SecurityReportActivityTest.server();
		AttackTimeTrendActivity a = Robolectric.buildActivity(AttackTimeTrendActivity.class,
				SecurityReportActivityTest.intent(AttackTimeTrendActivity.class, s)).setup().get();
		ViewGroup layout = (ViewGroup) a.findViewById(R.id.attackTimeTrendLy);
		TestEnv.waitFor(() -> layout.getChildCount() == 1);
		// Rows are kinds 0 to 2 and columns are days 0 to 5; other kinds are skipped because only
		// three series are compared.
		double[][] expected = new double[3][6];
		for (SecurityRoutes.Attack x : SecurityReportActivityTest.reported(s.id)) {
			if (x.kind < 3) {
				// The day gap from first to the attack's local date picks the column, e.g. an
				// attack yesterday lands in column 4.
				expected[x.kind][(int) ChronoUnit.DAYS.between(first,
						Instant.ofEpochMilli(x.time).atZone(ZoneId.systemDefault()).toLocalDate())]++;
			}
		}
		// mChart and mDataset are private achartengine fields, read through reflection to reach
		// the plotted numbers.
		Field chart = GraphicalView.class.getDeclaredField("mChart"), data = LineChart.class.getDeclaredField("mDataset");
		chart.setAccessible(true);
		data.setAccessible(true);
		XYMultipleSeriesDataset lines = (XYMultipleSeriesDataset) data.get(chart.get(layout.getChildAt(0)));
		for (int k = 0; k < 3; k++) {
			for (int day = 0; day < 6; day++) {
				// A zero delta works because the counts are whole numbers held as doubles.
				assertEquals(expected[k][day], lines.getSeriesAt(k).getY(day), 0);
			}
		}
	}
}
