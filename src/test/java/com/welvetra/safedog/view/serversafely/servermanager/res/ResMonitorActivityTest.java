/*
 * Tests ResMonitorActivity, which pages a server's readings over four tabs, and
 * ResMonitorSettingsActivity, which edits the alert thresholds. open() waits until the pager's
 * adapter is replaced, which happens once the readings load. page() clicks a tab and waits for the
 * pager fragment at that position by its FragmentPagerAdapter tag. settings() opens the settings
 * screen by the int "ServerID" extra and waits for its settings to load; the tests then check the
 * stored cpuValue in TestEnv.state().
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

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

	/** Opens a server's resources and waits for its readings. */
	private static ResMonitorActivity open(State.Server s) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResMonitorActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0));
		ResMonitorActivity a = Robolectric.buildActivity(ResMonitorActivity.class, i).setup().get();
		// The adapter present right after setup is the one used before any readings arrive; the
		// loaded readings come with a new adapter, so a changed reference means loaded.
		Object empty = a.pagerAdapter;
		TestEnv.waitFor(() -> a.pager.getAdapter() != empty);
		return a;
	}

	/** The page a tab shows, once the pager has made it. */
	private static Fragment page(ResMonitorActivity a, int tab, int position) {
		a.findViewById(tab).performClick();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
		String tag = "android:switcher:" + a.pager.getId() + ":" + position;
		TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Four tabs over the loaded readings; the menu opens the settings of the same server. */
	@Test
	public void tabsAndSettingsMenu() {
		State.Server s = TestEnv.state().servers.get(0);
		ResMonitorActivity a = open(s);
		// One page for each of the four tabs.
		assertEquals(4, a.pagerAdapter.getCount());
		a.findViewById(R.id.tab_network).performClick();
		// The network tab is page 3, the last of the four.
		assertEquals(3, a.pager.getCurrentItem());
		shadowOf(a).clickMenuItem(R.id.res_monitor_setting);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ResMonitorSettingsActivity.class.getName(), next.getComponent().getClassName());
		// The settings screen gets the same server's id as an int "ServerID" extra.
		assertEquals(s.id, next.getIntExtra("ServerID", 0));
	}

	/** On a device whose numbers take a decimal comma, traffic in KB still draws the network chart. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void networkChartWithDecimalComma() {
		// The de-rDE qualifier makes numbers format with a decimal comma, so the traffic figures
		// must still parse and draw one chart.
		ResMonitorActivity a = open(TestEnv.state().servers.get(0));
		View chart = page(a, R.id.tab_network, 3).getView().findViewById(R.id.area_chart);
		assertEquals(1, ((ViewGroup) chart).getChildCount());
	}

	/** A drive that reports no size (an empty CD drive) is listed as empty beside the others. */
	@Test
	public void diskListWithEmptyDrive() {
		State.Server s = TestEnv.state().servers.get(0);
		// emptyDrive adds a drive with no size, so the list holds 3 drives where it would
		// otherwise hold 2.
		s.emptyDrive = true;
		ListView disks = ((ListFragment) page(open(s), R.id.tab_disk, 1)).getListView();
		assertEquals(3, disks.getAdapter().getCount());
		View row = disks.getAdapter().getView(2, null, disks);
		// The drive with no size appears as an empty bar, progress 0.
		assertEquals(0, ((ProgressBar) row.findViewById(R.id.pb_disk)).getProgress());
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
		// There is no wait for the settings here, so save is tapped while they are still null.
		ResMonitorSettingsActivity a = Robolectric.buildActivity(ResMonitorSettingsActivity.class, i).setup().get();
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// The screen stays open because nothing was saved.
		assertFalse(a.isFinishing());
	}

	/** A threshold out of range is refused on its field; a valid one is saved and loads back. */
	@Test
	public void settingsRangeSaveAndLoad() {
		int id = TestEnv.state().servers.get(0).id;
		ResMonitorSettingsActivity a = settings(id);
		// The threshold loaded from the server starts at 90.
		assertEquals("90", a.cpuValueEdit.getText().toString());
		a.cpuValueEdit.setText("120");
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// 120 is out of range: the error is set on the field and the stored value stays 90.
		assertNotNull(a.cpuValueEdit.getError());
		assertEquals(90, SrvToolsRoutes.of(TestEnv.state(), id).cpuValue);

		a.cpuValueEdit.setText("80");
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// A valid save finishes the activity, which marks that the save went through.
		TestEnv.waitFor(a::isFinishing);
		assertEquals(80, SrvToolsRoutes.of(TestEnv.state(), id).cpuValue);
		// A fresh settings screen loads 80 back from the server.
		assertEquals("80", settings(id).cpuValueEdit.getText().toString());
	}
}
