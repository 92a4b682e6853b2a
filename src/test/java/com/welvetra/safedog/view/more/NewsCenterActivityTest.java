/*
 * Tests the system news list in the news center: the first page holds five items, loading more
 * grows the list to seven, and a refresh brings it back to five. open logs in, starts the screen,
 * finds the news fragment and waits for the first page, so every test starts from a loaded list.
 * An empty refresh must show its progress view and then hide it.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.common.view.AutoListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AcctRoutes;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {
	@After
	public void reset() {
		TestEnv.start().reset();
	}

	private static SystemInfoFragment open() {
		TestEnv.login();
		NewsCenterActivity activity = Robolectric.setupActivity(NewsCenterActivity.class);
		SystemInfoFragment fragment = (SystemInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_news);
		TestEnv.waitFor(() -> fragment.newsList.size() == 5);
		return fragment;
	}

	@Test
	public void listsFiveAPageLoadsMoreAndRefreshes() {
		SystemInfoFragment fragment = open();
		TextView first = (TextView) fragment.adapter.getView(0, null, fragment.listView).findViewById(R.id.news_item_content);
		assertEquals(AcctRoutes.of(TestEnv.state()).news.get(0), first.getText().toString());

		fragment.onLoad();
		// Seven after one load means the next page added two items.
		TestEnv.waitFor(() -> fragment.newsList.size() == 7);
		fragment.onRefresh();
		// After a refresh the list holds one page again and pageIndex is expected to be 2.
		TestEnv.waitFor(() -> fragment.newsList.size() == 5 && fragment.pageIndex == 2);
	}

	/** A pull to refresh that finds no news any more: the refresh ends. */
	@Test
	public void emptyRefreshEnds() {
		SystemInfoFragment fragment = open();
		// Emptying the news makes the coming refresh return nothing.
		AcctRoutes.of(TestEnv.state()).news.clear();
		AutoListView list = fragment.listView;
		// Feeds down, move and up events straight to the list's onTouchEvent, dragging 1000 pixels
		// down from the top to trigger a pull refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
		}
		// The first child of the list's first row is taken as the refresh progress view; it must
		// show while loading and hide once the empty reply arrives.
		View progress = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestEnv.waitFor(() -> progress.getVisibility() == View.GONE);
	}
}
