package com.welvetra.safedog.view.serversafely.servermanager.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.SrvToolsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ResMonitorActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** Four tabs over the loaded readings; the menu opens the settings of the same server. */
	@Test
	public void tabsAndSettingsMenu() {
		State.Server s = TestEnv.state().servers.get(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResMonitorActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		ResMonitorActivity a = Robolectric.buildActivity(ResMonitorActivity.class, i).setup().get();
		Object empty = a.pagerAdapter;
		TestEnv.waitFor(() -> a.pager.getAdapter() != empty);
		assertEquals(4, a.pagerAdapter.getCount());
		a.findViewById(R.id.tab_network).performClick();
		assertEquals(3, a.pager.getCurrentItem());
		shadowOf(a).clickMenuItem(R.id.res_monitor_setting);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ResMonitorSettingsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(s.id, next.getIntExtra("ServerID", 0));
	}

	/** On a device whose numbers take a decimal comma, traffic in KB still draws the network chart. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void networkChartWithDecimalComma() {
		State.Server s = TestEnv.state().servers.get(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResMonitorActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		ResMonitorActivity a = Robolectric.buildActivity(ResMonitorActivity.class, i).setup().get();
		Object empty = a.pagerAdapter;
		TestEnv.waitFor(() -> a.pager.getAdapter() != empty);
		a.findViewById(R.id.tab_network).performClick();
		TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.pager.getId() + ":3") != null);
		View chart = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.pager.getId() + ":3").getView().findViewById(R.id.area_chart);
		assertEquals(1, ((ViewGroup) chart).getChildCount());
	}

	private static ResMonitorSettingsActivity settings(int serverId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResMonitorSettingsActivity.class).putExtra("ServerID", serverId);
		ResMonitorSettingsActivity a = Robolectric.buildActivity(ResMonitorSettingsActivity.class, i).setup().get();
		TestEnv.waitFor(() -> a.settings != null);
		return a;
	}

	/** Save tapped while the settings are still loading: nothing is sent, the screen stays. */
	@Test
	public void saveBeforeSettingsLoaded() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResMonitorSettingsActivity.class).putExtra("ServerID", TestEnv.state().servers.get(0).id);
		ResMonitorSettingsActivity a = Robolectric.buildActivity(ResMonitorSettingsActivity.class, i).setup().get();
		shadowOf(a).clickMenuItem(R.id.menu_save);
		assertFalse(a.isFinishing());
	}

	/** A threshold out of range is refused on its field; a valid one is saved and loads back. */
	@Test
	public void settingsRangeSaveAndLoad() {
		int id = TestEnv.state().servers.get(0).id;
		ResMonitorSettingsActivity a = settings(id);
		assertEquals("90", a.cpuValueEdit.getText().toString());
		a.cpuValueEdit.setText("120");
		shadowOf(a).clickMenuItem(R.id.menu_save);
		assertNotNull(a.cpuValueEdit.getError());
		assertEquals(90, SrvToolsRoutes.of(TestEnv.state(), id).cpuValue);

		a.cpuValueEdit.setText("80");
		shadowOf(a).clickMenuItem(R.id.menu_save);
		TestEnv.waitFor(a::isFinishing);
		assertEquals(80, SrvToolsRoutes.of(TestEnv.state(), id).cpuValue);
		assertEquals("80", settings(id).cpuValueEdit.getText().toString());
	}
}
