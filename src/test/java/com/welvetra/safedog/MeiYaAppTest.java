/*
 * Passes an exception straight to the default uncaught-exception handler and checks that an alarm
 * is now scheduled whose PendingIntent starts SplashActivity.
 */
package com.welvetra.safedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.welvetra.safedog.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MeiYaAppTest {

	@Test
	public void aCrashSchedulesTheRestartOfTheSplashScreen() {
		MeiYaApp app = (MeiYaApp) RuntimeEnvironment.getApplication();
		// Calling the handler directly avoids actually throwing, which would end the test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
