/*
 * Checks that AlertPushSettingsActivity saves its changes when it is left: the test toggles the
 * serious level, picks the five-minute interval from a popup, and destroys the activity. It then
 * waits for the server's PushSettings for the default user to change and opens the screen again to
 * see both values loaded back.
 */
package com.welvetra.safedog.view.alert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AlertPushSettingsActivityTest {
	@Test
	public void changesAreSavedOnLeavingAndLoadBack() {
		TestEnv.login();
		ActivityController<AlertPushSettingsActivity> first = Robolectric.buildActivity(AlertPushSettingsActivity.class).setup();
		AlertPushSettingsActivity activity = first.get();
		TestEnv.waitFor(() -> activity.settings != null);
		// 1 - value flips a 0/1 flag, 0 to 1 or 1 to 0, which is the value expected after one
		// click on txt_level_serious.
		int serious = 1 - activity.settings.getLevelSerious();
		activity.findViewById(R.id.txt_level_serious).performClick();
		activity.findViewById(R.id.interval_anchor).performClick();
		// The interval choices sit in a popup, reached as the application's latest PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.txt_interval_five).performClick();
		first.pause().stop().destroy();
		State.PushSettings saved = TestEnv.state().pushSettings(State.DEFAULT_USER);
		// The wait allows for a save that completes after destroy; the five-minute choice is
		// stored as pushInterval 1.
		TestEnv.waitFor(() -> saved.levelSerious == serious && saved.pushInterval == 1);

		AlertPushSettingsActivity again = Robolectric.buildActivity(AlertPushSettingsActivity.class).setup().get();
		TestEnv.waitFor(() -> again.settings != null);
		assertEquals(serious, again.settings.getLevelSerious());
		assertEquals("5 分钟", again.intervalView.getText().toString());
	}
}
