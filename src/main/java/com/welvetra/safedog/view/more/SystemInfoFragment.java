/*
 * Shows a paged list of news messages for the user saved under "UserName" in the "SPref_User"
 * preferences, five items per page. loadData picks a task by mode: the first load runs
 * GetActivitiesInfoTask, and pull-to-refresh and load-more run GetNewsInfoSingleTask. Both tasks
 * share the fragment's pageIndex, newsList, adapter and listView. A fetch reads pageIndex, and a
 * non-empty result replaces or extends newsList and then advances pageIndex. The adapter reads
 * newsList directly, so every change is followed by notifyDataSetChanged. The tasks use
 * prefHelper, listView and emptyView, which onCreateView creates before onActivityCreated starts
 * the first load.
 */
package com.welvetra.safedog.view.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.AutoListView;
import com.welvetra.safedog.domain.user.NewsAndActivities;
import com.welvetra.safedog.domain.user.NewsAndActivities.NewsMSG;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoFragment extends SherlockFragment implements
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
	SPrefHelper prefHelper = null;
	AutoListView listView = null;
	List<NewsMSG> newsList = null;
	NewsListAdapter adapter = null;

	private View emptyView;
	/**
	 * 1-based number of the next page to request; the value 1 also tells updateNewsList that a
	 * fetch replaces the list instead of extending it.
	 */
	int pageIndex  = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_system_families,
				container, false);
		emptyView = rootView.findViewById(R.id.empty);
		newsList = new ArrayList<NewsMSG>();
		adapter = new NewsListAdapter(this, getActivity(), newsList);
		listView = (AutoListView) rootView.findViewById(R.id.newslist);
		// Matches the count of 5 hard-coded in both fetch calls and in the last-page check, so
		// these values must change together.
		listView.setPageSize(5);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		prefHelper = new SPrefHelper(getActivity(), "SPref_User");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData(0);
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoad() {
		loadData(2);
	}

	// mode 0: first load, 1: refresh, 2: load next page
	final void loadData(int mode) {
		if(mode == 0) {
			// The first load gets the empty view, where showNoData and the retry callback act.
			// Later loads use the host activity as the loading indicator, with error messages
			// turned off, so the host must be a NewsCenterActivity.
			new GetActivitiesInfoTask(this, getActivity(), emptyView)
				.postExecute(new Integer[]{mode});
		} else {
			new GetNewsInfoSingleTask(this, (NewsCenterActivity)getActivity(), false)
				.executeParallelly(new Integer[]{mode});
		}
	}

	static class GetActivitiesInfoTask extends LoadAsyncTask {
		final SystemInfoFragment fragment;

		public GetActivitiesInfoTask(SystemInfoFragment fragment, Context context, View view) {
			super(context, view);
			this.fragment = fragment;
		}

		protected NewsAndActivities fetchActivities(Integer... modes) {
			// Resets before every first load, including retries, so page 1 is always fetched here.
			fragment.pageIndex = 1;
			return NewsAndActivities.getNewsAndActivities(fragment.prefHelper.getString("UserName"), 0, fragment.pageIndex, 5);
		}

		@Override
		protected Object onLoad(Object[] params) {
			return fetchActivities((Integer[]) params);
		}

		@Override
		protected void onRetry(View view, Object[] params) {
			retryLoad(view, (Integer[]) params);
		}

		@Override
		protected void onUI(Object result) {
			showActivities((NewsAndActivities) result);
		}

		protected void showActivities(NewsAndActivities result) {
			// The list is cleared before the result is checked, so an empty or null first result
			// leaves no rows and falls through to showNoData.
			fragment.newsList.clear();
			if ((result != null) && (result.messages != null) && (result.messages.size() > 0)) {
				fragment.newsList.addAll(result.messages);
				// After page 1 loads, pageIndex becomes 2, so the first load-more asks for page 2.
				fragment.pageIndex = fragment.pageIndex + 1;
				fragment.adapter.notifyDataSetChanged();
				fragment.listView.setResultSize(result.messages.size());
				return;
			}
			showNoData();
		}

		protected void retryLoad(View view, Integer... modes) {
			// The retry ignores the old params and restarts a full first load in mode 0.
			fragment.loadData(0);
		}
	}

	static class GetNewsInfoSingleTask extends SimpleAsyncTask {
		final SystemInfoFragment fragment;

		public GetNewsInfoSingleTask(SystemInfoFragment fragment, ILoading loading, boolean isShowErrorMsg) {
			super(loading, isShowErrorMsg);
			this.fragment = fragment;
		}

		protected NewsAndActivities fetchNews(Integer... modes) {
			// a refresh starts again from the first page
			if (1 == modes[0])
				fragment.pageIndex = 1;
			return NewsAndActivities.getNewsAndActivities(fragment.prefHelper.getString("UserName"), 0, fragment.pageIndex, 5);
		}

		@Override
		protected Object onLoad(Object[] params) {
			return fetchNews((Integer[]) params);
		}

		@Override
		protected void onUI(Object result) {
			updateNewsList((NewsAndActivities) result);
		}

		protected void updateNewsList(NewsAndActivities result) {
			if ((result != null) && (result.messages != null) && (result.messages.size() > 0)) {
				// pageIndex is still 1 only when fetchNews reset it for a refresh, so this branch
				// replaces the rows; a load-more appends them.
				if (1 == fragment.pageIndex) {
					fragment.listView.onRefreshComplete();
					fragment.newsList.clear();
				} else {
					fragment.listView.onLoadComplete();
				}
				// on the last page one item less than loaded is reported
				if (5 * fragment.pageIndex < result.total)
					fragment.listView.setResultSize(result.messages.size());
				else
					fragment.listView.setResultSize(result.messages.size() - 1);
				// With total 12, pages 1 and 2 (5 and 10, both below 12) report their full size,
				// and page 3 (15, which is not below 12) reports one less.
				fragment.newsList.addAll(result.messages);
				// pageIndex only advances on a non-empty page, so an empty load-more asks for the
				// same page again next time.
				fragment.pageIndex = fragment.pageIndex + 1;
				fragment.adapter.notifyDataSetChanged();
				return;
			}
			// An empty page ends the refresh (pageIndex is then still 1, and there is no data) or
			// the load that asked for it.
			if (fragment.pageIndex == 1) {
				fragment.listView.onRefreshComplete();
				fragment.listView.setResultSize(0);
			} else {
				fragment.listView.onLoadComplete();
			}
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(errorMsg);
			// a failed request ends the refresh or load that asked for it too
			fragment.listView.onRefreshComplete();
			// The error path does not know which action was running, so it ends both the refresh
			// and the load.
			fragment.listView.onLoadComplete();
		}
	}

	static class NewsListAdapter extends BaseAdapter {
		private Context context;
		private ViewHolder holder;
		private List<NewsMSG> news;
		final SystemInfoFragment fragment;

		public NewsListAdapter(SystemInfoFragment fragment, Context context, List<NewsMSG> news) {
			super();
			this.fragment = fragment;
			this.news = news;
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.news.size();
		}

		@Override
		public Object getItem(int position) {
			return this.news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view and holder are built on each call, and convertView is not used. Only
			// the content text is shown, because the title and close button are hidden.
			this.holder = new ViewHolder(this);
			View view = LayoutInflater.from(this.context).inflate(R.layout.news_list_item, null);
			this.holder.titleView = (TextView) view.findViewById(R.id.news_item_title);
			this.holder.contentView = (TextView) view.findViewById(R.id.news_item_content);
			this.holder.closeButton = (ImageButton) view.findViewById(R.id.news_item_close);
			this.holder.closeButton.setVisibility(View.INVISIBLE);
			this.holder.titleView.setVisibility(View.INVISIBLE);
			this.holder.contentView.setText(this.news.get(position).getContent());
			return view;
		}

		static class ViewHolder {
			ImageButton closeButton;
			TextView contentView;
			final NewsListAdapter adapter;
			TextView titleView;

			ViewHolder(NewsListAdapter adapter) {
				this.adapter = adapter;
			}
		}
	}
}
