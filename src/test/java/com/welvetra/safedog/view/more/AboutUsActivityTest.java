/*
 * Checks three static screens: the about screen's version label, the help page's asset URL, and
 * the legal page reached from the registration screen's terms link. The last two assertions read
 * the bundled HTML assets directly, to confirm that they exist and hold the expected text.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.base.commons.helper.APKHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.view.other.LegalActivity;
import com.welvetra.safedog.view.other.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void aboutHelpAndLegalPagesShow() throws Exception {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		// The label is a space, "v" and the version name read from the package; e.g. a version
		// name X shows " vX".
		assertEquals(" v" + APKHelper.getVersionName(about),
				((TextView) about.findViewById(R.id.about_client_version_name)).getText().toString());

		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) help.findViewById(R.id.wv_legal)).getLastLoadedUrl());

		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		register.findViewById(R.id.tv_register_legal).performClick();
		// The intent started by the terms link is reused to build the legal screen, so the screen
		// opens with whatever extras the registration screen set.
		LegalActivity legal = Robolectric.buildActivity(LegalActivity.class,
				shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/legal.html",
				shadowOf((WebView) legal.findViewById(R.id.wv_legal)).getLastLoadedUrl());
		assertTrue(new String(legal.getAssets().open("legal.html").readAllBytes(), "UTF-8").contains("服务条款"));
		assertTrue(new String(help.getAssets().open("help.html").readAllBytes(), "UTF-8").contains("帮助"));
	}
}
