/*
 * Checks where SplashActivity leads: without a true HasGuide flag for the current version code in
 * SPref_System it starts GuideActivity, and once that flag is true it starts LoginActivity.
 */
package com.welvetra.safedog.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.base.commons.helper.APKHelper;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.other.GuideActivity;
import com.welvetra.safedog.view.other.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Builds a new SplashActivity and waits for the next started activity; the one-element array
	 * lets the lambda hand the intent out, and getNextStartedActivity consumes it, so the second
	 * launch sees only its own start.
	 */
	private Intent launch() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] next = new Intent[1];
		TestEnv.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstRunOfAVersionShowsTheGuideThenLogin() {
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());

		// The key joins HasGuide with the version code, so the flag covers this version only.
		new SPrefHelper(RuntimeEnvironment.getApplication(), "SPref_System")
				.put("HasGuide" + APKHelper.getVersionCode(RuntimeEnvironment.getApplication()), true);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
