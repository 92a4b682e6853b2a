package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.AcctRoutes;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {
	@Test
	public void listsFiveAPageLoadsMoreAndRefreshes() {
		TestEnv.login();
		NewsCenterActivity activity = Robolectric.setupActivity(NewsCenterActivity.class);
		SystemInfoFragment fragment = (SystemInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_news);
		TestEnv.waitFor(() -> fragment.newsList.size() == 5);
		TextView first = (TextView) fragment.adapter.getView(0, null, fragment.listView).findViewById(R.id.news_item_content);
		assertEquals(AcctRoutes.of(TestEnv.state()).news.get(0), first.getText().toString());

		fragment.onLoad();
		TestEnv.waitFor(() -> fragment.newsList.size() == 7);
		fragment.onRefresh();
		TestEnv.waitFor(() -> fragment.newsList.size() == 5 && fragment.pageIndex == 2);
	}
}
