/*
 * Checks AdActivity's cached-ad path with no network: the test writes the image URL and link into
 * SPref_System, saves a 40x60 PNG in the cache directory under the MD5 of the image URL, and
 * registers a handler for the link's VIEW intent. The activity must show that bitmap and open the
 * link on a tap. After the main looper's clock moves 5 s, it must start GuideActivity with
 * ClickPushTurnTo passed through, set SDConfig.shouldShowTip and finish.
 */
package com.welvetra.safedog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.base.commons.helper.MD5;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDConfig;
import com.welvetra.safedog.view.other.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	@Test
	public void showsCachedAdOpensItsLinkThenTheGuide() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		SPrefHelper system = new SPrefHelper(app, "SPref_System");
		system.put("AdPicUrl", "https://127.0.0.1/ad/1.png");
		system.put("AdUrl", "https://127.0.0.1/ad/1.html");
		// The file name is MD5.toMd5 of the image URL; the width check below only passes if the
		// activity reads the image from this file.
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), MD5.toMd5("https://127.0.0.1/ad/1.png")))) {
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/ad/1.html"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Gives the package manager an activity for the link's VIEW intent, so a lookup for a
		// handler of the link finds one.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

		AdActivity activity = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("ClickPushTurnTo", 3)).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.image_ad);
		// A width of 40 shows the drawable is the cached bitmap and not some other image.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// 5 s of looper time covers the delayed switch to the guide; the test does not pin the
		// exact delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// 3 came in with the launch intent, so the extra is forwarded unchanged.
		assertEquals(3, next.getIntExtra("ClickPushTurnTo", 0));
		assertTrue(SDConfig.shouldShowTip);
		assertTrue(activity.isFinishing());
	}
}
