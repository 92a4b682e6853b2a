/*
 * Opens AvalibilityMonitorActivity for an online Windows server and, from its buttons, the
 * AvalibilityPageActivity for each monitor type. page() clicks a type's button, takes the intent
 * the monitor screen started, which Robolectric records instead of launching, and builds the page
 * from that intent. The PING page is checked for its figures and charts, and the DNS page for its
 * empty notice.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AvalibilityMonitorActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static AvalibilityPageActivity page(AvalibilityMonitorActivity m, int button) {
		m.findViewById(button).performClick();
		// getNextStartedActivity removes the recorded intent, so each call of page() gets the
		// intent of its own click.
		return Robolectric.buildActivity(AvalibilityPageActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	/** PING: the chart, the dial and the figures of the server's monitor; DNS, not configured: the notice. */
	@Test
	public void pingPageAndEmptyType() {
		State.Server s = TestEnv.state().servers.stream().filter(x -> x.online && x.isWindows()).findFirst().get();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AvalibilityMonitorActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		AvalibilityMonitorActivity m = Robolectric.buildActivity(AvalibilityMonitorActivity.class, i).setup().get();
		// The type buttons need monitorInfo to be loaded before they can start a page.
		TestEnv.waitFor(() -> m.monitorInfo != null);

		AvalibilityPageActivity p = page(m, R.id.server_manager_monitor_ping);
		TextView usability = (TextView) p.findViewById(R.id.server_manager_monitor_page_activity);
		// The usability text is filled asynchronously; a non-empty text marks that the readings
		// arrived.
		TestEnv.waitFor(() -> usability.length() > 0);
		assertEquals("100.0%", usability.getText().toString());
		assertEquals("0", ((TextView) p.findViewById(R.id.server_manager_monitor_page_error_count)).getText().toString());
		assertEquals(1, ((ViewGroup) p.findViewById(R.id.server_manager_monitor_page_chart_container)).getChildCount());
		// The third chart container fills later than the first, so it is waited for instead of
		// asserted at once.
		TestEnv.waitFor(() -> ((ViewGroup) p.findViewById(R.id.server_manager_monitor_page_chart_container3)).getChildCount() == 1);

		AvalibilityPageActivity dns = page(m, R.id.server_manager_monitor_dns);
		// This server has no DNS monitor, so the page shows its empty view.
		assertEquals(View.VISIBLE, dns.findViewById(R.id.server_manager_monitor_page_empty).getVisibility());
	}
}
