/*
 * start drives the app from SplashActivity through follow, which keeps starting whatever activity
 * the current one launches until no new one appears for a while. A guide screen is passed by
 * paging and tapping its button. With a user name set, the login form is filled and submitted, and
 * on the home screen the run waits for the alert total and for a push binding of that user before
 * printing it. report then prints the reached activity's visible texts and draws its decor view
 * into a PNG.
 */
package com.welvetra.safedog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.safedog.view.SplashActivity;
import com.welvetra.safedog.view.other.GuideActivity;
import com.welvetra.safedog.view.other.LoginActivity;
import com.welvetra.safedog.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app from SplashActivity under Robolectric with the
 * stand-in server, follows the screens it opens, logs in when start.user / start.password are
 * given, then prints the activity reached and its texts and writes a screenshot. Not a test of
 * the suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestEnv.start();
		// An empty user, the default, skips the login and home steps, so the run stops at whatever
		// screen follow reaches.
		String user = System.getProperty("start.user", "");
		String psw = System.getProperty("start.password", "");

		Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		current = follow(current);
		if (current instanceof GuideActivity) {
			// a first run of this version: swipe to the last guide page and tap its button
			System.out.println("Passed the guide (first run of this version)");
			((ViewPager) current.findViewById(R.id.pager)).setCurrentItem(2);
			TestEnv.waitFor(() -> true);
			current.findViewById(R.id.btn_guide).performClick();
			current = follow(current);
		}
		if (!user.isEmpty()) {
			if (current instanceof LoginActivity) {
				((EditText) current.findViewById(R.id.edt_login_username)).setText(user);
				((EditText) current.findViewById(R.id.edt_login_psw)).setText(psw);
				current.findViewById(R.id.btn_login).performClick();
				current = follow(current);
			}
			if (current instanceof HomeActivity) {
				final TextView alerts = (TextView) current.findViewById(R.id.tv_home_alert_total);
				TestEnv.waitFor(() -> alerts.getText().length() > 0);
				// Waits until the recorded push bindings include one for this user before printing
				// its ids.
				TestEnv.waitFor(() -> TestEnv.state().pushBindings.stream().anyMatch(b -> user.equals(b.user)));
				TestEnv.state().pushBindings.stream().filter(b -> user.equals(b.user)).forEach(b -> System.out.println(
						"Push ids the stand-in server holds for " + user + ": userId=" + b.userId + " channelId=" + b.channelId));
			}
		}
		report(current);
	}

	/** Waits until the activity opens another one (or ~6 s pass) and starts that one. */
	private Activity follow(Activity from) {
		// Allows 6 s for the first launch. Each started activity resets the deadline to 3 s from
		// then, so a splash that opens another screen at 2 s ends the loop near 5 s unless yet
		// another starts.
		long end = System.currentTimeMillis() + 6000;
		Activity current = from;
		while (System.currentTimeMillis() < end) {
			TestEnv.waitFor(() -> true);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component are skipped.
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					current = Robolectric.buildActivity(cls, next).setup().get();
					end = System.currentTimeMillis() + 3000;
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return current;
	}

	private void report(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getName() + "\n");
		collectTexts(decor, out);
		// The start.screenshot property overrides the default path, and the parent folder is
		// created if it is missing.
		File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
		png.getAbsoluteFile().getParentFile().mkdirs();
		// createBitmap rejects a zero width or height, so an unmeasured decor view still yields a
		// 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		out.append("Screenshot: ").append(png.getAbsolutePath()).append('\n');
		System.out.print(out);
	}

	private void collectTexts(View view, StringBuilder out) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text takes priority over the hint. A hint is printed only for an empty view and is
			// wrapped in brackets, so filled fields and placeholders can be told apart.
			if (text != null && text.length() > 0) {
				out.append("  ").append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				out.append("  [").append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
