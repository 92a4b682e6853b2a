package com.welvetra.safedog.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.base.commons.helper.SPrefHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.AutoListView;
import com.welvetra.safedog.domain.user.NewsAndActivities.NewsMSG;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists news messages page by page. The list view asks for more data through onRefresh (pull to
 * refresh) and onLoad (load next page).
 */
public class SystemInfoFragment extends SherlockFragment implements
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
	SPrefHelper prefHelper = null;
	AutoListView listView = null;
	List<NewsMSG> newsList = null;
	SystemInfoFragment$NewsListAdapter adapter = null;

	private View emptyView;
	/**
	 * The next page to request, counted from 1. The tasks reset it to 1 and add one after each
	 * non-empty page.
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
		adapter = new SystemInfoFragment$NewsListAdapter(this, getActivity(), newsList);
		listView = (AutoListView) rootView.findViewById(R.id.newslist);
		// Page size 5 must match the page size both tasks pass to getNewsAndActivities.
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
			// The first load uses the task tied to emptyView, so failures and empty results show
			// there. Later loads report through the activity, so the host must be a
			// NewsCenterActivity.
			new SystemInfoFragment$GetActivitiesInfoTask(this, getActivity(), emptyView)
				.postExecute(new Integer[]{mode});
		} else {
			new SystemInfoFragment$GetNewsInfoSingleTask(this, (NewsCenterActivity)getActivity(), false)
				.executeParallelly(new Integer[]{mode});
		}
	}
}
