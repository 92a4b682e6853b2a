/*
 * Exercises the server list, an ExpandableListView of ServerGroups whose children are the app's
 * Server objects. expand finds a State server's group and child, opens the group if needed and
 * returns a packed position. The first test turns these into flat positions to click a frozen
 * server, an online server and a restart button. The restart posts only after the dialog's
 * positive button. The second test opens the list with a navigation index and then searches by the
 * end of an IP. find and shows walk view trees depth first.
 */
package com.welvetra.safedog.view.serversafely.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerGroup;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ServerCloudCenterActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	/** Expanding a group loads its servers; a frozen one shows its notice, another opens its manager; restart asks first. */
	@Test
	public void groupedListOpensServersAndRestarts() {
		ServerCloudCenterActivity a = Robolectric.buildActivity(ServerCloudCenterActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.exlv_server);
		// The adapter is set once the groups load.
		TestEnv.waitFor(() -> lv.getExpandableListAdapter() != null);
		State.Server frozen = TestEnv.state().servers.stream().filter(s -> s.frozen).findFirst().get();
		State.Server online = TestEnv.state().servers.stream().filter(s -> s.online && !s.frozen).findFirst().get();
		// Both groups are expanded before any click; packed positions stay valid while flat
		// positions shift, so the conversion happens at click time.
		long frozenRow = expand(lv, frozen), onlineRow = expand(lv, online);
		lv.performItemClick(null, lv.getFlatListPosition(frozenRow), 0);
		assertTrue(shows(a.getWindow().getDecorView(), a.getString(R.string.tip_server_freeze)));
		// A frozen server shows its notice and starts no screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		lv.performItemClick(null, lv.getFlatListPosition(onlineRow), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ServerManagerActivity.class.getName(), next.getComponent().getClassName());
		// The extra is the serialized Server, and its id must match the clicked State server.
		assertEquals(online.id, ((Server) next.getSerializableExtra("Server")).getServerId());

		int g = ExpandableListView.getPackedPositionGroup(onlineRow), c = ExpandableListView.getPackedPositionChild(onlineRow);
		// A fresh child view from the adapter carries the restart button and its listener;
		// clicking it only opens a confirmation.
		lv.getExpandableListAdapter().getChildView(g, c, false, null, lv).findViewById(R.id.btn_child_restart_server).performClick();
		// restart is still null, showing nothing is sent before confirming.
		assertEquals(null, ServerRoutes.of(TestEnv.state(), online.id).restart);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> a.getString(R.string.restart_server_post_success).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(ServerRoutes.of(TestEnv.state(), online.id).restart);
	}

	/** Clicks the server's group open (its servers load) and gives the server's packed position. */
	private static long expand(ExpandableListView lv, State.Server s) {
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		int g = 0;
		// Groups are scanned in adapter order until the group id matches the server's groupId.
		while (((ServerGroup) adapter.getGroup(g)).getGroupId() != s.groupId) {
			g++;
		}
		// Clicking an expanded group would collapse it, so the click happens only when the group
		// is closed.
		if (!lv.isGroupExpanded(g)) {
			lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
			// The lambda needs an effectively final copy of g.
			final int group = g;
			TestEnv.waitFor(() -> lv.isGroupExpanded(group));
		}
		int c = 0;
		// Children exist only after the group's servers load, which the wait above ensures.
		while (((Server) adapter.getChild(g, c)).getServerId() != s.id) {
			c++;
		}
		// A packed position encodes group and child, so it stays right when other groups expand.
		return ExpandableListView.getPackedPositionForChild(g, c);
	}

	/** A filtered list (offline servers) and the search box (by IP). */
	@Test
	public void filteredListAndSearch() {
		// The extra makes the screen start on navigation item 1, which this test expects to list
		// offline servers.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerCloudCenterActivity.class).putExtra("NavigationIndex", 1);
		ServerCloudCenterActivity filtered = Robolectric.buildActivity(ServerCloudCenterActivity.class, intent).setup().get();
		State.Server offline = TestEnv.state().servers.stream().filter(s -> !s.online).findFirst().get();
		// Rows show the IP followed by the alias in full-width parentheses, matched as exact text.
		TestEnv.waitFor(() -> shows(filtered.findViewById(R.id.area_container), offline.ip + "（" + offline.alias + "）"));

		ServerCloudCenterActivity a = Robolectric.buildActivity(ServerCloudCenterActivity.class).setup().get();
		// The search menu view exists only once the options menu is built.
		TestEnv.waitFor(() -> a.getWindow().getDecorView().findViewById(R.id.menu_search) != null);
		a.getWindow().getDecorView().findViewById(R.id.menu_search).performClick();
		SearchView search = find(a.getWindow().getDecorView(), SearchView.class);
		State.Server wanted = TestEnv.state().servers.get(1);
		search.setQuery(wanted.ip.substring(wanted.ip.length() - 4), false);
		TestEnv.waitFor(() -> shows(a.findViewById(R.id.area_search_container), wanted.ip + "（" + wanted.alias + "）"));
		// While search results show, the normal list container is GONE.
		assertEquals(View.GONE, a.findViewById(R.id.area_container).getVisibility());
	}

	private static <T> T find(View v, Class<T> type) {
		// The loop runs only when v is not the type and is a ViewGroup; children are searched
		// depth first, so the first match in child order wins.
		for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		// A view of the type returns itself; a leaf of another type returns null.
		return type.isInstance(v) ? type.cast(v) : null;
	}

	/** Whether a visible view in the tree shows the text. */
	public static boolean shows(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree, so hidden text never counts.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// The whole text must match exactly; a partial match does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
