/*
 * Shows the user's servers grouped in an expandable list and lets them open, search and refresh
 * them. When the activity is created, LoadServerGroupTask fetches the groups and installs a new
 * ServerExpandableAdapter. Expanding a group goes through onGroupClick: LoadExpandDataTask marks
 * the group as loading, fetches that group's servers, stores them on the ServerGroup, and only
 * then expands the row. The two tasks and the adapter share the same ServerGroup objects, so the
 * loading flag and server list set by a task are what the adapter draws next. The search action
 * view swaps ServerLvFragment instances into a separate container while hiding the main area.
 */
package com.welvetra.safedog.view.serversafely.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.base.commons.helper.DpPxConvertor;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.util.ViewUtil;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerGroup;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.home.HomeActivity;

import java.util.List;

public class ServerExLvFragment extends SherlockFragment implements
		ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	/**
	 * Set in onCreateView; the tasks and getListAdapter read it, so the view must exist before any
	 * load starts.
	 */
	private ExpandableListView mExpandLvServer;
	/**
	 * Assigned in onCreateOptionsMenu; LoadServerGroupTask swaps its action view for a ProgressBar
	 * while loading and clears it when the load ends.
	 */
	private MenuItem mRefreshMenuItem;
	private ServerExpandableAdapter mServerExpandableAdapter;
	/**
	 * Kept so that a refresh can cancel the previous group load before starting a new one.
	 */
	private LoadServerGroupTask mLoadServerGroupTask;

	public ServerExLvFragment() {
	}

	public static final ServerExLvFragment newInstance() {
		final ServerExLvFragment fragment = new ServerExLvFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.tab_server_fragmnet, container,
				false);
		mExpandLvServer = (ExpandableListView) view
				.findViewById(R.id.exlv_server);
		mExpandLvServer.setOnGroupClickListener(this);
		mExpandLvServer.setOnChildClickListener(this);
		// Without this, onCreateOptionsMenu is never called and the search and refresh items never
		// appear.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here rather than in onCreateView because the task is given getActivity()
		// as its context.
		loadServerGroupList();
	}

	/**
	 * A null child is the single placeholder row that getChildrenCount reports for an empty group;
	 * tapping it opens the add-server screen and returns false. A real server opens its manager,
	 * or shows the crouton if it is frozen, and returns true.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Server server = (Server) getListAdapter().getChild(groupPosition,
				childPosition);
		boolean handled = false;
		if (server == null) {
			HomeActivity.showAddServerFragment(getSherlockActivity());
		} else {
			if (server.isFreeze()) {
				((ServerCloudCenterActivity) getActivity())
						.showInfiniteCrouton();
			} else {
				((ServerCloudCenterActivity) getActivity())
						.go2ServerManagerActivity(server);
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Always returns true so the list never expands a group by itself. Collapsing happens at once,
	 * but expanding waits for LoadExpandDataTask, which refetches the group's servers on every
	 * expand and then expands the row.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			ServerGroup serverGroup = (ServerGroup) getListAdapter().getGroup(
					groupPosition);
			new LoadExpandDataTask(getActivity(), null, serverGroup,
					groupPosition).execute();
		}
		return true;
	}

	private ServerExpandableAdapter getListAdapter() {
		return ((ServerExpandableAdapter) mExpandLvServer
				.getExpandableListAdapter());
	}

	/**
	 * Cancels any unfinished previous load first, so an older result cannot land after a newer
	 * refresh.
	 */
	private void loadServerGroupList() {
		if (mLoadServerGroupTask != null
				&& mLoadServerGroupTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadServerGroupTask.cancel(true);
		}
		mLoadServerGroupTask = new LoadServerGroupTask(getActivity(),
				mExpandLvServer);
		mLoadServerGroupTask.postExecute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first means only main_menu's items show, whatever was added to the menu before.
		menu.clear();
		inflater.inflate(R.menu.main_menu, menu);
		MenuItem searchViewItem = menu.findItem(R.id.menu_search);
		searchViewItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				final FragmentManager fragmentManager = getSherlockActivity()
						.getSupportFragmentManager();

				final Fragment searchFragment = fragmentManager
						.findFragmentById(R.id.area_search_container);

				fragmentManager.beginTransaction().detach(searchFragment)
						.commit();

				getSherlockActivity().findViewById(R.id.area_container)
						.setVisibility(View.VISIBLE);
				return true;
			}
		});

		SearchView searchView = (SearchView) searchViewItem.getActionView();
		searchView.setQueryHint(getString(R.string.server_search_hint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Percent signs are removed before the text is used, so "10.0.%" becomes "10.0.".
				// Any non-empty result hides the main area.
				final String searchText = newText.replaceAll("%", "");
				getSherlockActivity().findViewById(R.id.area_container)
						.setVisibility(
								TextUtils.isEmpty(searchText) ? View.VISIBLE
										: View.GONE);
				// Each keystroke replaces the results with a new ServerLvFragment, which starts
				// its own load for the new text.
				getSherlockActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.area_search_container,
								ServerLvFragment.newInstance(searchText))
						.commit();
				return true;
			}
		});
		mRefreshMenuItem = menu.findItem(R.id.menu_refresh);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			loadServerGroupList();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Groups come from mData and children from each group's server list. Ids are just positions
	 * and hasStableIds is false, so ids are not kept across data changes.
	 */
	private class ServerExpandableAdapter extends BaseExpandableListAdapter {
		private List<ServerGroup> mData;
		private Context mContext;

		public ServerExpandableAdapter(final Context context,
				List<ServerGroup> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getGroupCount() {
			return (mData == null ? 0 : mData.size());
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if mData is null, even though getGroupCount treats null as zero groups.
			List<Server> serverList = mData.get(groupPosition).getServerList();
			int itemCount = serverList == null ? 0 : serverList.size();
			// Reports at least one child, so a group with no server list, or an empty one, still
			// shows one row; getChild returns null for that row.
			if (itemCount <= 1) {
				itemCount = 1;
			}
			return itemCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Server> serverList = mData.get(groupPosition).getServerList();
			// For an empty or null list this returns null for the placeholder row, which
			// onChildClick and the child view holder must accept.
			return serverList == null || serverList.isEmpty() ? null : serverList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			// Standard holder reuse: a new row is inflated and tagged with its holder once, and
			// recycled rows reuse the holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.elist_group_item, null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			ServerGroup serverGroup = (ServerGroup) getGroup(groupPosition);
			holder.populateView(serverGroup, isExpanded);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.server_elist_child_item, null);
				holder = new ChildViewHolder(convertView, mContext);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			Server server = (Server) getChild(groupPosition, childPosition);
			holder.populateView(server);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupViewHolder {
			TextView tvParentTitle;
			LinearLayout areaGroupBar;
			LinearLayout areaGroup;
			TextView tvGroupTitle;
			ImageView ivLoader;
			ImageView ivArrow;

			public GroupViewHolder(View convertView) {
				tvParentTitle = (TextView) convertView
						.findViewById(R.id.tv_top_level);
				areaGroupBar = (LinearLayout) convertView
						.findViewById(R.id.area_server_group_bar);

				areaGroup = (LinearLayout) convertView
						.findViewById(R.id.area_server_group);

				tvGroupTitle = (TextView) convertView
						.findViewById(R.id.tv_group_title);
				ivLoader = (ImageView) convertView
						.findViewById(R.id.iv_group_loader);
				ivArrow = (ImageView) convertView
						.findViewById(R.id.iv_group_arrow);
			}

			/**
			 * Does nothing unless the fragment is attached, because getResources, getString and
			 * getActivity below need a host activity.
			 */
			public void populateView(ServerGroup serverGroup, boolean isExpanded) {
				if (isAdded()) {
					if (isExpanded) {
						areaGroupBar
								.setBackgroundResource(R.drawable.bg_group_expanded);
					} else {
						areaGroupBar.setBackgroundColor(getResources()
								.getColor(R.color.gray_f4));
					}
					// While a LoadExpandDataTask runs for this group, the arrow is replaced by a
					// rotating loader; clearing the animation stops it when the row is reused.
					if (serverGroup.isLoading()) {
						ivArrow.setVisibility(View.INVISIBLE);
						ivLoader.setVisibility(View.VISIBLE);
						ivLoader.startAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.anim_loader_rotate));
					} else {
						ivArrow.setVisibility(View.VISIBLE);
						ivLoader.setVisibility(View.INVISIBLE);
						ivLoader.clearAnimation();
					}
					if (!TextUtils.isEmpty(serverGroup.getParentName())) {
						tvParentTitle.setVisibility(View.VISIBLE);
						tvParentTitle.setText(serverGroup.getParentName());
					} else {
						tvParentTitle.setVisibility(View.GONE);
					}
					// Groups with isChild set get their arrow indented by 15dp, converted to
					// pixels for the current screen.
					if (serverGroup.isChild()) {
						ivArrow.setPadding(
								(int) DpPxConvertor.convertDpToPixel(15,
										getActivity()), 0, 0, 0);
					} else {
						ivArrow.setPadding(0, 0, 0, 0);
					}
					// The online and total server counts are filled into the server_online_all
					// format string and appended directly after the group name.
					String strOnlineAll = String.format(
							getString(R.string.server_online_all),
							serverGroup.getOnlineServerCount(),
							serverGroup.getServerCount());
					tvGroupTitle.setText(serverGroup.getName() + strOnlineAll);
					// The arrow drawable is switched by level: 2 when expanded, 1 when collapsed.
					ivArrow.setImageLevel(isExpanded ? 2 : 1);
				}
			}
		}
	}

	private class LoadServerGroupTask extends
			LoadAsyncTask<Void, Void, List<ServerGroup>> {

		public LoadServerGroupTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mRefreshMenuItem.setActionView(new ProgressBar(mContext));
		}

		@Override
		protected List<ServerGroup> onLoad(Void... params) throws Exception {
			return ServerGroup.loadServerGroupInfo();
		}

		@Override
		protected void onUI(List<ServerGroup> serverGroups) {
			mRefreshMenuItem.setActionView(null);
			if (serverGroups == null || serverGroups.size() == 0) {
				showNoData();
			} else {
				mServerExpandableAdapter = new ServerExpandableAdapter(
						getActivity(), serverGroups);
				mExpandLvServer.setAdapter(mServerExpandableAdapter);
				mServerExpandableAdapter.notifyDataSetChanged();
				// 只有一个区域则展开
				if (serverGroups.size() == 1) {
					// Calls the same handler as a tap on group 0, which starts LoadExpandDataTask
					// for that group.
					onGroupClick(mExpandLvServer, null, 0, 0);
				}
			}

		}

		@Override
		protected void onHandleError(String errorMsg) {
			// The error code is converted to a message by SDErrorConvert before it goes to the
			// base handler.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
			mRefreshMenuItem.setActionView(null);
		}

		@Override
		protected void onRetry(View view, Void... args) {
			loadServerGroupList();
		}
	}

	/**
	 * The null realView passed by onGroupClick means this task has no view of its own; progress is
	 * shown through the group's loading flag.
	 */
	private class LoadExpandDataTask extends
			LoadAsyncTask<Integer, Void, List<Server>> {
		private ServerGroup mServerGroup;
		private int mGroupPosition;

		public LoadExpandDataTask(Context context, View realView,
				ServerGroup serverGroup, int groupPosition) {
			super(context, realView);
			mServerGroup = serverGroup;
			mGroupPosition = groupPosition;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setting the flag and notifying right away makes the group row draw its loader before
			// the fetch starts.
			mServerGroup.setLoading(true);
			getListAdapter().notifyDataSetChanged();
		}

		@Override
		protected List<Server> onLoad(Integer... params) throws Exception {
			return Server.loadServersByGroupId(mServerGroup.getGroupId());
		}

		@Override
		protected void onUI(List<Server> servers) {
			mServerGroup.setLoading(false);
			// An empty or null result keeps the group's previous server list, so the group still
			// expands and shows old servers or the placeholder row.
			if (servers != null && servers.size() != 0) {
				mServerGroup.setServerList(servers);
			}
			getListAdapter().notifyDataSetChanged();
			ViewUtil.expandListGroup(mExpandLvServer, mGroupPosition);
		}

		@Override
		protected void onRetry(View view, Integer... args) {

		}

		@Override
		protected int getNoDataLayout() {
			return 0;
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(errorMsg);
			// Clears the loading flag so the spinner stops even when the fetch fails; the group
			// stays collapsed.
			if (mServerGroup != null) {
				mServerGroup.setLoading(false);
				getListAdapter().notifyDataSetChanged();
			}
		}
	}
}
