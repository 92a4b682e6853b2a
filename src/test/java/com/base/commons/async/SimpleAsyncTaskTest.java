/*
 * Runs SimpleAsyncTask twice with a Robolectric activity as the ILoading host: once with a load
 * that throws and once with a load that is cancelled while sleeping. Each callback writes to
 * heard, so the first case can check that only onHandleError ran. The latest dialog shows whether
 * the loading dialog was closed.
 */
package com.base.commons.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.more.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SimpleAsyncTaskTest {
	private final List<String> heard = new ArrayList<String>();

	private SimpleAsyncTask<Void, Void, String> task(ILoading host, final Callable<String> load) {
		return new SimpleAsyncTask<Void, Void, String>(host, true) {
			@Override
			protected String onLoad(Void... param) throws Exception {
				return load.call();
			}

			@Override
			protected void onUI(String rlt) {
				heard.add("onUI " + rlt);
			}

			@Override
			protected void onHandleError(String errorMessage) {
				heard.add("error");
			}
		};
	}

	/** A load that fails without a message is reported as an error; a cancelled load closes its dialog. */
	@Test
	public void aFailureIsReportedAndACancelClosesTheDialog() {
		AboutUsActivity host = Robolectric.setupActivity(AboutUsActivity.class);
		// requireNonNull(null) throws a NullPointerException whose message is null, so this case
		// covers a failure with no message.
		SimpleAsyncTask<Void, Void, String> failing = task(host, () -> Objects.requireNonNull(null));
		failing.executeParallelly();
		TestEnv.waitFor(() -> failing.getStatus() == AsyncTask.Status.FINISHED && !heard.isEmpty());
		assertEquals(Arrays.asList("error"), heard);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SimpleAsyncTask<Void, Void, String> slow = task(host, () -> {
			// Sleeps long enough that the task is still running when it is cancelled; cancel(true)
			// interrupts the sleep.
			Thread.sleep(30000);
			return "late";
		});
		slow.executeParallelly();
		// Checked straight after starting, while the load is still sleeping, so the loading dialog
		// must be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		slow.cancel(true);
		TestEnv.waitFor(() -> slow.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
