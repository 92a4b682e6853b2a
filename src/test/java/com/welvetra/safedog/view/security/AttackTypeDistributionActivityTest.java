/*
 * Checks the attack type distribution screen over thirty days for the first server. The test
 * counts attacks per kind from SecurityRoutes and groups them into the three tab totals. It then
 * checks the top invade row's name and count and that the fifth bar is visible. Finally, tapping
 * the detect layout must swap the visible panel.
 */
package com.welvetra.safedog.view.security;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
public class AttackTypeDistributionActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** The three categories' counts on the tabs, the invade panel's five most frequent kinds, a tab switches panels. */
	@Test
	public void categoriesAndTopFive() {
		SecurityReportActivity.mCurrentDateStart = State.startOfToday() - 30 * 24 * 3600000L;
		SecurityReportActivity.mCurrentDateEnd = System.currentTimeMillis();
		State.Server s = SecurityReportActivityTest.server();
		AttackTypeDistributionActivity a = Robolectric.buildActivity(AttackTypeDistributionActivity.class,
				SecurityReportActivityTest.intent(AttackTypeDistributionActivity.class, s)).setup().get();
		// The tab text is empty until the screen loads, so a non-empty value marks loading done.
		TestEnv.waitFor(() -> SecurityReportActivityTest.text(a, R.id.invadeTab).length() > 0);
		List<SecurityRoutes.Attack> list = SecurityReportActivityTest.reported(s.id);
		int[] perKind = new int[SecurityRoutes.KINDS.length];
		list.forEach(x -> perKind[x.kind]++);
		// Kinds 0 to 5 are invade and 6 to 9 are detect; flow is whatever remains, so 40 attacks
		// with 25 invade and 10 detect give a flow tab of 5.
		int invade = perKind[0] + perKind[1] + perKind[2] + perKind[3] + perKind[4] + perKind[5];
		int detect = perKind[6] + perKind[7] + perKind[8] + perKind[9];
		assertEquals(String.valueOf(invade), SecurityReportActivityTest.text(a, R.id.invadeTab));
		assertEquals(String.valueOf(detect), SecurityReportActivityTest.text(a, R.id.detectTab));
		assertEquals(String.valueOf(list.size() - invade - detect), SecurityReportActivityTest.text(a, R.id.flowTab));
		int most = 0;
		// Only the six invade kinds compete, and a strict comparison keeps the lower index on a
		// tie.
		for (int k = 0; k < 6; k++) {
			most = perKind[k] > perKind[most] ? k : most;
		}
		// Column 1 of a KINDS entry is the name the first invade row must show.
		assertEquals(SecurityRoutes.KINDS[most][1], SecurityReportActivityTest.text(a, R.id.invadeTypeName1));
		assertEquals(String.valueOf(perKind[most]), SecurityReportActivityTest.text(a, R.id.invadeTypeCount1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.invadeTypeBar5).getVisibility());

		// Tapping the detect layout shows the detect panel and sets the invade panel to GONE.
		a.findViewById(R.id.detect_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.detectPanel).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.invadePanel).getVisibility());
	}
}
