/*
 * Checks the attack IP distribution screen against the first server's attacks over the last thirty
 * days. The test sets SecurityReportActivity's static range and opens the screen with the shared
 * intent helper. It then recounts the same State attacks per source to predict the list length,
 * the first row's count and the marker window's area total.
 */
package com.welvetra.safedog.view.security;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.SecurityRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AttackIpDistributionActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** The top IPs list, most attacks first, and the first area's marker window on the map with its counts. */
	@Test
	public void topIpsAndAreaMarkers() {
		// The screen reads its range from these statics, so they must be set before it is built;
		// the start is thirty days of milliseconds before the start of today.
		SecurityReportActivity.mCurrentDateStart = State.startOfToday() - 30 * 24 * 3600000L;
		SecurityReportActivity.mCurrentDateEnd = System.currentTimeMillis();
		State.Server s = SecurityReportActivityTest.server();
		AttackIpDistributionActivity a = Robolectric.buildActivity(AttackIpDistributionActivity.class,
				SecurityReportActivityTest.intent(AttackIpDistributionActivity.class, s)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_ip_distribution);
		// List data and the map marker arrive separately, so both are awaited.
		TestEnv.waitFor(() -> lv.getAdapter().getCount() > 0 && a.findViewById(R.id.tv_marker_area) != null);
		List<SecurityRoutes.Attack> list = SecurityReportActivityTest.reported(s.id);
		int[] perSource = new int[SecurityRoutes.SOURCES.length];
		list.forEach(x -> perSource[x.source]++);
		int most = 0, sources = 0;
		for (int i = 0; i < perSource.length; i++) {
			// Only a strictly larger count moves most, so ties keep the lower index: counts {3, 5,
			// 5} give 1.
			most = perSource[i] > perSource[most] ? i : most;
			sources += perSource[i] > 0 ? 1 : 0;
		}
		// The list holds at most ten sources: 14 sources seen expects 10 rows, 4 expects 4.
		assertEquals(Math.min(10, sources), lv.getAdapter().getCount());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(String.valueOf(perSource[most]), SecurityReportActivityTest.text(row, R.id.tv_attack_count));

		String area = SecurityReportActivityTest.text(a, R.id.tv_marker_area);
		// Column 2 of a SOURCES entry is matched against the marker's area text to count every
		// attack from that area.
		long inArea = list.stream().filter(x -> SecurityRoutes.SOURCES[x.source][2].equals(area)).count();
		assertEquals("攻击次数：" + inArea, SecurityReportActivityTest.text(a, R.id.tv_marker_attack_total));
	}
}
