/*
 * Tests AlertMsgActivity, which shows alerts in a ViewPager of ListFragment pages and switches the
 * alert type through the action bar's navigation list. Picking a type puts a new pager view under
 * the same id, so the tests wait for a pager object other than the old one, with children, before
 * reading a page. The first test checks paging by 10 when the list is scrolled to its end, the
 * switch to the safe type and back; the second checks closing after a switch.
 */
package com.welvetra.safedog.view.alert;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AlertMsgActivityTest {
	@Before
	public void setUp() {
		TestEnv.login();
	}

	@Test
	public void firstTypeAndLevelListTenAlertsThenLoadMore() {
		AlertMsgActivity activity = Robolectric.buildActivity(AlertMsgActivity.class).setup().get();
		// Page 0 is compared with today's TYPE_RES alerts at LEVEL_SERIOUS, the type and level the
		// first page lists.
		int expected = TestEnv.state().alertsToday(State.TYPE_RES, State.LEVEL_SERIOUS).size();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_alert);
		ListFragment page = (ListFragment) pager.getAdapter().instantiateItem(pager, 0);
		TestEnv.waitFor(() -> page.getListAdapter().getCount() == 10);

		ListView list = page.getListView();
		// Row 9 is selected and must be the last visible row before the scroll listener is called
		// by hand with SCROLL_STATE_IDLE, which is what triggers loading the next page.
		list.setSelection(9);
		TestEnv.waitFor(() -> list.getLastVisiblePosition() == 9);
		((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> page.getListAdapter().getCount() == expected);

		// the action bar's list picks another type: its tab lists that type's alerts
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		// Comparing against the old pager object detects that the content was rebuilt for the type
		// just picked.
		TestEnv.waitFor(() -> activity.findViewById(R.id.pager_alert) != pager
				&& ((ViewPager) activity.findViewById(R.id.pager_alert)).getChildCount() > 0);
		ViewPager safePager = (ViewPager) activity.findViewById(R.id.pager_alert);
		ListFragment safePage = (ListFragment) safePager.getAdapter().instantiateItem(safePager, 0);
		int safe = TestEnv.state().alertsToday(State.TYPE_SAFE, State.LEVEL_SERIOUS).size();
		TestEnv.waitFor(() -> safePage.getListAdapter().getCount() == safe);

		// back to the first type: its alerts show again
		activity.getSupportActionBar().setSelectedNavigationItem(0);
		TestEnv.waitFor(() -> activity.findViewById(R.id.pager_alert) != safePager);
		ViewPager again = (ViewPager) activity.findViewById(R.id.pager_alert);
		TestEnv.waitFor(() -> again.getChildCount() > 0);
		ListFragment pageAgain = (ListFragment) again.getAdapter().instantiateItem(again, 0);
		// The list view must have a parent before its count is trusted; the count is back to 10,
		// the first page only, not the full list loaded earlier.
		TestEnv.waitFor(() -> pageAgain.getListView().getParent() != null && pageAgain.getListAdapter().getCount() == 10);
	}

	/** Another type picked, then the screen closed (back): it closes without a crash. */
	@Test
	public void closesAfterAnotherTypeWasPicked() {
		ActivityController<AlertMsgActivity> c = Robolectric.buildActivity(AlertMsgActivity.class).setup();
		ViewPager first = (ViewPager) c.get().findViewById(R.id.pager_alert);
		c.get().getSupportActionBar().setSelectedNavigationItem(1);
		TestEnv.waitFor(() -> c.get().findViewById(R.id.pager_alert) != first
				&& ((ViewPager) c.get().findViewById(R.id.pager_alert)).getChildCount() > 0);
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager_alert);
		ListFragment page = (ListFragment) pager.getAdapter().instantiateItem(pager, 0);
		TestEnv.waitFor(() -> page.getListAdapter().getCount() > 0);
		// finish() comes before the lifecycle calls, so destroy runs on a finishing activity; the
		// test passes if none of them throws.
		c.get().finish();
		c.pause().stop().destroy();
	}
}
