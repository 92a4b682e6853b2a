/*
 * Starts the broadcast screen with a link in its "BroadcastLink" extra. It then checks, through
 * Robolectric's WebView shadow, that the page's web view loaded exactly that link.
 */
package com.welvetra.safedog.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welvetra.safedog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastLinkActivityTest {
	@Test
	public void showsTheBroadcastPage() {
		String link = "https://127.0.0.1/broadcast/1.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadcastLinkActivity.class).putExtra("BroadcastLink", link);
		BroadcastLinkActivity activity = Robolectric.buildActivity(BroadcastLinkActivity.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.wv_broadcast);
		// getLastLoadedUrl reports the last URL handed to the WebView, so this passes only if the
		// link reached the page unchanged.
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
	}
}
