/*
 * Lists the servers matching a search, or one server type, as a flat list. It is created through
 * newInstance, which stores the search text in its arguments when the text is not null. After its
 * view is created, LoadServerListTask picks the query from the action bar's selected navigation
 * index and, if servers are found, installs a ServerLvAdapter. Tapping a row opens the server's
 * manager or shows the frozen-server crouton, just like a child tap in ServerExLvFragment.
 */
package com.welvetra.safedog.view.serversafely.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.List;

public class ServerLvFragment extends SherlockListFragment {
	private static final String SEARCH_TEXT = "SearchText";

	public ServerLvFragment() {
	}

	public static final ServerLvFragment newInstance(String searchText) {
		final ServerLvFragment fragment = new ServerLvFragment();
		if (searchText != null) {
			final Bundle bundle = new Bundle();
			bundle.putString(SEARCH_TEXT, searchText);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts once the view exists because the task is given getListView() as its view.
		loadServerList();
	}

	private void loadServerList() {
		new LoadServerListTask(getActivity(), getListView()).postExecute();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Server server = (Server) getListAdapter().getItem(position);
		if (server.isFreeze()) {
			((ServerCloudCenterActivity) getActivity()).showInfiniteCrouton();
		} else {
			((ServerCloudCenterActivity) getActivity())
					.go2ServerManagerActivity(server);
		}
	}

	/**
	 * Rows reuse the child layout and ChildViewHolder from the expandable list, so search results
	 * look the same as servers inside a group.
	 */
	private class ServerLvAdapter extends SimpleListAdapter<Server> {

		public ServerLvAdapter(Context context, List<Server> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.server_elist_child_item, null);
				holder = new ChildViewHolder(convertView, mContext);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			Server server = (Server) getItem(position);
			holder.populateView(server);
			return convertView;
		}
	}

	private class LoadServerListTask extends
			LoadAsyncTask<Integer, Void, List<Server>> {

		public LoadServerListTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected List<Server> onLoad(Integer... params) throws Exception {
			// Index 0 searches by IP with the stored search text; any other index loads servers by
			// type, passing the index itself as the type.
			final int selectedNavigationIndex = getSherlockActivity()
					.getSupportActionBar().getSelectedNavigationIndex();
			final List<Server> serverList = selectedNavigationIndex == 0 ? Server
					.loadServersByIp(getArguments().getString(SEARCH_TEXT))
					: Server.loadServersByType(selectedNavigationIndex);
			return serverList;
		}

		@Override
		protected void onUI(List<Server> servers) {
			if (servers == null || servers.size() == 0) {
				showNoData();
			} else {
				// A new adapter is set on every successful load; an empty or null result shows the
				// no-data view instead.
				setListAdapter(new ServerLvAdapter(mContext, servers));
			}
		}

		@Override
		protected void onRetry(View view, Integer... args) {
			// Retry starts a new task rather than re-running this one.
			loadServerList();
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}
}
