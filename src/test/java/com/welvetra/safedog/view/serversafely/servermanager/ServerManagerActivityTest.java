/*
 * Runs ServerManagerActivity under Robolectric against the server state that TestEnv holds, which
 * setUp resets so every test starts from the same seeded servers. Each test picks a seeded server
 * by predicate and opens the activity on one tab through open(). It then polls with
 * TestEnv.waitFor until the background loading shows on screen, because views and adapters fill in
 * asynchronously. Some tests finally read TestEnv.state() to check what the app sent, such as a
 * restart task or a saved setting.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import static com.welvetra.safedog.view.serversafely.list.ServerCloudCenterActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import standin.server.ServerRoutes;
import standin.server.SettingsRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerActivityTest {
	/**
	 * The remote-operation and settings tabs need an online, unfrozen Windows server, so most
	 * tests select with this predicate.
	 */
	private static final Predicate<State.Server> WINDOWS = s -> s.online && !s.frozen && s.isWindows();

	@Before
	public void setUp() {
		// Login comes first, then the state is reset, so changes one test makes to servers, tasks
		// or settings cannot leak into the next.
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static State.Server server(Predicate<State.Server> which) {
		// findFirst().get() throws when no seeded server matches, so a wrong predicate fails here
		// rather than as a confusing assertion later.
		return TestEnv.state().servers.stream().filter(which).findFirst().get();
	}

	private static ServerManagerActivity open(State.Server s, int tab) {
		// The activity takes its server from the "Server" extra and its starting tab from
		// "NavigationIndex", and the Server object is loaded by the state's id so it matches what
		// the app would hold.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServerManagerActivity.class)
				.putExtra("Server", Server.loadServersById(s.id).get(0)).putExtra("NavigationIndex", tab);
		// setup() runs the lifecycle through resume, so the returned activity already has its
		// views and its first tab attached.
		return Robolectric.buildActivity(ServerManagerActivity.class, i).setup().get();
	}

	/** Each tab, picked in the action-bar list, opens from every other tab. */
	@Test
	public void everyTabFromEveryOther() {
		ServerManagerActivity a = open(server(WINDOWS), 0);
		// Entry i of server_tab_tags is the fragment tag of navigation item i, so the loop bound
		// and the tags stay in step with the action-bar list.
		String[] tags = a.getResources().getStringArray(R.array.server_tab_tags);
		for (int from = 0; from < tags.length; from++) {
			for (int to = 0; to < tags.length; to++) {
				if (to != from) {
					// Each ordered pair selects "from" and then "to", so every transition runs
					// once; five tags, for example, give 20 pairs and 40 selections.
					for (int tab : new int[] { from, to }) {
						a.getSupportActionBar().setSelectedNavigationItem(tab);
						TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tags[tab]).isVisible());
						// Tab 1 fills its overview asynchronously, so the loop waits for that text
						// to show, not only for the fragment, before it moves on.
						if (tab == 1) {
							TestEnv.waitFor(() -> a.findViewById(R.id.tv_monitor_overview) != null
									&& a.findViewById(R.id.tv_monitor_overview).isShown());
						}
					}
				}
			}
		}
	}

	/** CPU chart with the stand-in's exception note, and the disk bars. */
	@Test
	public void resourcesTab() {
		// A server flagged resourceException is needed for the CPU exception text to be made
		// visible at all.
		ServerManagerActivity a = open(server(s -> s.online && s.resourceException), 0);
		TestEnv.waitFor(() -> a.findViewById(R.id.tv_cpu_exception) != null
				&& a.findViewById(R.id.tv_cpu_exception).getVisibility() == View.VISIBLE);
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.area_cpu_chart)).getChildCount());
		// The disk page is found by the tag FragmentPagerAdapter gives its pages,
		// "android:switcher:<pager id>:<position>", here position 1 of pager_res.
		ListFragment disks = (ListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_res + ":1");
		assertEquals(2, disks.getListAdapter().getCount());
	}

	/** Usability and errors per node of the first PING monitor; its name opens the monitor chooser. */
	@Test
	public void monitoringTab() {
		ServerManagerActivity a = open(server(WINDOWS), 1);
		TestEnv.waitFor(() -> a.findViewById(R.id.tv_monitor_overview) != null
				&& a.findViewById(R.id.tv_monitor_overview).getVisibility() == View.VISIBLE);
		// Only the leading usability rate is checked, so the rest of the overview text may change
		// without breaking the test.
		assertTrue(((TextView) a.findViewById(R.id.tv_monitor_overview)).getText().toString().startsWith("可用率：100.0%"));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.area_chart)).getChildCount());
		a.findViewById(R.id.area_monitor_name).performClick();
		// Clicking the monitor name shows an AlertDialog; its single list entry matches the one
		// monitor of this server.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
	}

	@Test
	public void detectionTab() {
		ServerManagerActivity a = open(server(WINDOWS), 2);
		// The score view can exist before the detection result arrives, so the wait is on the text
		// "90" itself.
		TestEnv.waitFor(() -> a.findViewById(R.id.tv_detection_score) != null
				&& "90".equals(((TextView) a.findViewById(R.id.tv_detection_score)).getText().toString()));
	}

	/** A service stopped and polled to the end; the server restarted and its task followed to done. */
	@Test
	public void remoteOperationTab() {
		State.Server s = server(WINDOWS);
		ServerManagerActivity a = open(s, 3);
		ListView lv = (ListView) a.findViewById(R.id.lv_server_key_service);
		TestEnv.waitFor(() -> lv.getAdapter() != null);
		int row = 0;
		// The row is found by display name; if no row matches, getItem runs past the end and the
		// test fails there.
		while (!"IIS服务".equals(((ServerService) lv.getAdapter().getItem(row)).getDisplayName())) {
			row++;
		}
		ServerService iis = (ServerService) lv.getAdapter().getItem(row);
		// getView with a null convertView builds a new row bound to that item, so clicking its
		// stop control acts on the same ServerService held in iis.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_service_stop).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second argument of waitFor is a larger limit, since the stop is polled until the
		// last restart state is 2; state 2 then reads as stopped.
		TestEnv.waitFor(() -> Integer.valueOf(2).equals(iis.getLastReStartState()), 30);
		assertEquals(2, iis.getState());
		assertEquals(a.getString(R.string.service_state_stop), iis.getStateStr());

		a.findViewById(R.id.btn_server_restart).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The restart shows ServerRunningFragment while it polls; waiting for it to appear and
		// then to vanish proves the poll both started and ran to its end.
		TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ServerRunningFragment") != null);
		TestEnv.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("ServerRunningFragment") == null, 45);
		assertTrue(ServerRoutes.of(TestEnv.state(), s.id).restart.done);
		// Entry 2 of task_state_levels is the text the screen should show once the restart task is
		// done.
		assertTrue(shows(a.getWindow().getDecorView(), a.getResources().getStringArray(R.array.task_state_levels)[2]));
	}

	/** A changed switch is saved and loads back; a Linux server gets the notice instead. */
	@Test
	public void safeDogSettingTab() {
		State.Server s = server(WINDOWS);
		ServerManagerActivity a = open(s, 4);
		TestEnv.waitFor(() -> a.findViewById(R.id.switch_firewall_ddos) != null);
		CompoundButton ddos = (CompoundButton) a.findViewById(R.id.switch_firewall_ddos);
		assertTrue(ddos.isChecked());
		ddos.performClick();
		shadowOf(a).clickMenuItem(R.id.menu_save);
		// Turning the switch off must reach the saved settings as sddosProt 0.
		TestEnv.waitFor(() -> Integer.valueOf(0).equals(SettingsRoutes.of(TestEnv.state(), s.id).safeDog.get("sddosProt")));

		// A fresh activity reloads the settings from the server, so this checks the saved value,
		// not leftover view state.
		ServerManagerActivity again = open(s, 4);
		TestEnv.waitFor(() -> again.findViewById(R.id.switch_firewall_ddos) != null);
		assertFalse(((CompoundButton) again.findViewById(R.id.switch_firewall_ddos)).isChecked());

		// Any non-Windows server gets the notice in place of the settings.
		ServerManagerActivity linux = open(server(x -> !x.isWindows()), 4);
		TestEnv.waitFor(() -> shows(linux.getWindow().getDecorView(), linux.getString(R.string.linux_nonsupport_safedog_setting)));
	}
}
