/*
 * Checks the guide pager: the start button stays invisible until page index 2, the last page.
 * Pressing it records that the guide was seen for this version code, opens login and finishes the
 * guide.
 */
package com.welvetra.safedog.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.commons.helper.APKHelper;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void lastPageButtonRecordsTheVersionAndOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View button = guide.findViewById(R.id.btn_guide);
		assertEquals(View.INVISIBLE, button.getVisibility());

		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
		TestEnv.waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();

		// The flag key joins "HasGuide" with the version code, e.g. code 7 gives "HasGuide7", in
		// the "SPref_System" preferences.
		assertTrue(new SPrefHelper(guide, "SPref_System").getBoolean("HasGuide" + APKHelper.getVersionCode(guide)));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
