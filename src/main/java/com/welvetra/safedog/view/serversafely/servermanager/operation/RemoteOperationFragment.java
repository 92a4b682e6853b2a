/*
 * Shows one server's status, its key services with start, stop and restart actions, a server
 * restart button and a remote desktop button. Each resume re-reads everything: it sets the status
 * icon, reads the server's latest task state and opens a polling dialog if a task is pending or
 * running, and loads the service list. A confirmed service action posts the operation and marks
 * the row as running. The rebind that follows starts a poll every 10 seconds until the task
 * finishes, then updates the row. A server restart opens a dialog that polls every 30 seconds and
 * closes itself once the task ends.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.base.commonsui.widget.dialog.SimpleDialogFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.ServerService;
import com.welvetra.safedog.domain.server.ServerServiceInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;
import com.welvetra.safedog.view.serversafely.servermanager.rdp.RemoteConnectionActivity;

import java.util.List;

/**
 * Every nested task and the adapter read the single mServer; refresh does nothing while it is
 * null.
 */
public class RemoteOperationFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Set from the launching intent's "Server" extra in onActivityCreated, which overwrites any
	 * value passed earlier through setServer, even with null.
	 */
	private Server mServer;
	private TextView mTvServerOsStatus;
	private ListView mLvKeyService;
	private Button mBtnRestart;
	private Button mBtnRDP;
	/**
	 * Kept so a new load can cancel one still running, and so onDestroy can cancel it.
	 */
	private LoadKeyServiceListTask mLoadKeyServiceListTask;
	private KeyServicesAdapter mKeyServicesAdapter;
	/**
	 * Tracked like the load task, so that each refresh runs at most one read.
	 */
	private ReadServerStateTask mReadServerStateTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.sub_quick_operation_fragment,
				container, false);
		mTvServerOsStatus = (TextView) view
				.findViewById(R.id.tv_server_os_status);
		mBtnRDP = (Button) view.findViewById(R.id.btn_server_rdp);
		mBtnRestart = (Button) view.findViewById(R.id.btn_server_restart);
		mLvKeyService = (ListView) view.findViewById(R.id.lv_server_key_service);
		mBtnRestart.setOnClickListener(this);
		mBtnRDP.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The key must match the one onClick uses when it passes the server on to the remote
		// desktop screen.
		mServer = (Server) getActivity().getIntent().getSerializableExtra(
				"Server");

	}

	/**
	 * 传递服务器对象
	 * 
	 * @param mServer
	 */
	public void setServer(Server mServer) {
		this.mServer = mServer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume re-reads state after the user returns from another screen,
		// such as the remote desktop activity.
		refresh();
	}

	private void refresh() {
		if (mServer != null) {
			// The drawable depends on both OS type and online flag and goes on the left side only;
			// the three zeros leave top, right and bottom empty.
			mTvServerOsStatus.setCompoundDrawablesWithIntrinsicBounds(
					Server.handleServerIcon(mServer.getOsType(),
							mServer.isOnline()), 0, 0, 0);
			// The text changes only when offline, and freeze takes precedence over plain offline;
			// when online the layout's text stays.
			if (!mServer.isOnline()) {
				mTvServerOsStatus
						.setText(mServer.isFreeze() ? R.string.server_freeze
								: R.string.server_offline);
			}

			// GONE rather than INVISIBLE, so an offline server's layout takes no space for the
			// button.
			mBtnRestart.setVisibility(mServer.isOnline() ? View.VISIBLE
					: View.GONE);
			readLastServerState();
			loadKeyServiceInfo();
		}
	}

	/**
	 * 获取服务器的最新任务状态
	 */
	private void readLastServerState() {
		// A previous read that has not finished is cancelled with interruption before the new one
		// replaces the field.
		if (mReadServerStateTask != null
				&& mReadServerStateTask.getStatus() != AsyncTask.Status.FINISHED) {
			mReadServerStateTask.cancel(true);
		}
		// The host activity is cast to ServerManagerActivity to act as the ILoading, so this
		// fragment only works inside that activity.
		mReadServerStateTask = new ReadServerStateTask(
				(ServerManagerActivity) getActivity(), true);
		mReadServerStateTask.executeParallelly(mServer.getServerId());
	}

	/**
	 * 重启服务器
	 */
	private void restartServer() {
		new RestartServerTask((ServerManagerActivity) getActivity(), true)
				.execute(mServer.getServerId());
	}

	/**
	 * 弹出框
	 * 
	 * @param serverId
	 */
	private void popupServerRunningFragment(int serverId) {
		// replace, not add, so a second popup swaps out the first rather than stacking;
		// commitAllowingStateLoss lets async callbacks call this after the activity has saved its
		// state.
		ServerRunningFragment mServerRunningFragment = ServerRunningFragment
				.newInstance(serverId);
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.area_loading_container, mServerRunningFragment,
						"ServerRunningFragment").commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		// Only the restart and RDP buttons register this listener, so the view id alone picks the
		// action.
		if (view.getId() == R.id.btn_server_restart) {
			// The online flag is read at click time; offline shows a notice instead of the confirm
			// dialog.
			if (mServer.isOnline()) {
				confirmRestartServer();
			} else {
				Crouton.makeText(getActivity(), R.string.tip_server_offline,
						Style.CONFIRM).show();
			}
		} else if (view.getId() == R.id.btn_server_rdp) {
			Intent intentConnectDestoptServer = new Intent(getActivity(),
					RemoteConnectionActivity.class);
			intentConnectDestoptServer.putExtra("Server", mServer);
			startActivity(intentConnectDestoptServer);
		}
	}

	/**
	 * 重启服务器，提醒确认
	 */
	private void confirmRestartServer() {
		// Only the positive button restarts; the negative button just cancels the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.tip)
				.setMessage(R.string.confirm_restart_server)
				.setPositiveButton(R.string.action_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								restartServer();
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	private void loadKeyServiceInfo() {
		if (mLoadKeyServiceListTask != null
				&& mLoadKeyServiceListTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadKeyServiceListTask.cancel(true);
		}
		mLoadKeyServiceListTask = new LoadKeyServiceListTask(getActivity(),
				mLvKeyService);
		mLoadKeyServiceListTask.postExecute(mServer.getServerId());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the two tracked tasks are cancelled here; their results would otherwise reach a
		// destroyed fragment.
		if (mLoadKeyServiceListTask != null
				&& mLoadKeyServiceListTask.getStatus() != AsyncTask.Status.FINISHED) {
			mLoadKeyServiceListTask.cancel(true);
		}
		if (mReadServerStateTask != null
				&& mReadServerStateTask.getStatus() != AsyncTask.Status.FINISHED) {
			mReadServerStateTask.cancel(true);
		}
	}

	private class LoadKeyServiceListTask extends
			LoadAsyncTask<Integer, Void, ServerServiceInfo> {

		public LoadKeyServiceListTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected ServerServiceInfo onLoad(Integer... params) throws Exception {
			// params[0] is the server id passed by loadKeyServiceInfo.
			return ServerServiceInfo.loadServerServiceInfo(params[0]);
		}

		@Override
		protected void onUI(ServerServiceInfo serverServiceInfo) {
			// A null result, a null list and an empty list all show the no-data state; a list of
			// size 0 takes the first branch.
			if (serverServiceInfo == null
					|| serverServiceInfo.getServerServices() == null
					|| serverServiceInfo.getServerServices().size() <= 0) {
				showNoData();
			} else {
				// A new adapter on every load. The field is shared because HandleServiceTask and
				// PollServiceStateTask look rows up through it by position.
				mKeyServicesAdapter = new KeyServicesAdapter(mContext,
						serverServiceInfo.getServerServices());
				mLvKeyService.setAdapter(mKeyServicesAdapter);
			}
		}

		@Override
		protected void onRetry(View btn, Integer... params) {
			// Ignores params and goes through loadKeyServiceInfo, which cancels any unfinished
			// load first.
			loadKeyServiceInfo();
		}

		@Override
		protected void onHandleError(String errorMsg) {
			// Error codes become readable messages before the base class shows them.
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}
	}

	private class KeyServicesAdapter extends SimpleListAdapter<ServerService> {
		/**
		 * These codes are stored as the service's last restart type, sent to Server.handleService,
		 * and used to pick labels and the final state after polling.
		 */
		private static final int TYPE_SERVICE_START = 1;
		private static final int TYPE_SERVICE_STOP = 2;
		private static final int TYPE_SERVICE_RESTART = 3;

		public KeyServicesAdapter(Context context, List<ServerService> data) {
			super(context, data);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Standard row recycling: the holder lives in the view's tag, so findViewById runs
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.server_service_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem returns Object, so the cast is needed to reach the service fields.
			final ServerService serverService = (ServerService) getItem(position);
			holder.populateView(serverService, position);
			return convertView;
		}

		private class ViewHolder {
			private TextView tvServerName;
			private TextView tvState;
			private TextView tvServiceRestart;
			private TextView tvServiceStart;
			private TextView tvServiceStop;
			private View areaStateRunning;

			private View areaLoadingViewContainer;
			private TextView tvRunningServiceType;

			public ViewHolder(View view) {
				tvServerName = (TextView) view
						.findViewById(R.id.tv_service_name);
				tvState = (TextView) view.findViewById(R.id.tv_service_state);
				tvServiceRestart = (TextView) view
						.findViewById(R.id.tv_service_restart);
				tvServiceStart = (TextView) view
						.findViewById(R.id.tv_service_start);
				tvServiceStop = (TextView) view
						.findViewById(R.id.tv_service_stop);
				areaStateRunning = view.findViewById(R.id.area_state_running);

				areaLoadingViewContainer = view
						.findViewById(R.id.area_service_running);
				tvRunningServiceType = (TextView) view
						.findViewById(R.id.tv_loading_service_type);
			}

			/**
			 * A row is either idle, with action buttons, or busy, with a progress label; every
			 * visibility is set on each bind because rows are recycled.
			 */
			public void populateView(final ServerService serverService,
					final int position) {
				tvServerName.setText(serverService.getDisplayName());
				tvState.setText(serverService.getStateStr());
				Integer serviceState = serverService.getLastReStartState();
				// Busy only when the last state is 0 (not executed) or 1 (running). Null, 2
				// (success) or 3 (failed) show the action buttons, so a state of 2 after a
				// finished restart returns the row to idle.
				if (serviceState == null
						|| !(serviceState == PollServiceStateTask.TASK_STATE_NONEXECUTION || serviceState == PollServiceStateTask.TASK_STATE_RUNNING)) {
					areaLoadingViewContainer.setVisibility(View.GONE);
					tvServiceStart.setVisibility(View.VISIBLE);
					areaStateRunning.setVisibility(View.VISIBLE);
					// Restart is hidden only for the service whose display name equals this exact
					// literal.
					tvServiceRestart
							.setVisibility(TextUtils.equals("系统防火墙",serverService.getDisplayName())?View.GONE:View.VISIBLE);
					// State 1 shows restart and stop and hides start; any other state shows only
					// start.
					if (serverService.getState() == 1) {// 运行中
						tvServiceStart.setVisibility(View.GONE);
						areaStateRunning.setVisibility(View.VISIBLE);
						// Listeners are re-set on every bind, so a recycled row acts on the
						// service and position it now shows.
						tvServiceRestart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmHandleService(serverService, position,
										TYPE_SERVICE_RESTART);
							}
						});
						tvServiceStop.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmHandleService(serverService, position,
										TYPE_SERVICE_STOP);
							}
						});
					} else {
						tvServiceStart.setVisibility(View.VISIBLE);
						areaStateRunning.setVisibility(View.GONE);
						tvServiceStart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmHandleService(serverService, position,
										TYPE_SERVICE_START);
							}
						});
					}
				} else {
					// The label is left unchanged if the last type is not 1, 2 or 3.
					areaLoadingViewContainer.setVisibility(View.VISIBLE);
					tvServiceStart.setVisibility(View.GONE);
					areaStateRunning.setVisibility(View.GONE);
					if (serverService.getLastReStartType() == TYPE_SERVICE_START) {
						tvRunningServiceType
								.setText(R.string.tip_service_starting);
					} else if (serverService.getLastReStartType() == TYPE_SERVICE_STOP) {
						tvRunningServiceType
								.setText(R.string.tip_service_stopping);
					} else if (serverService.getLastReStartType() == TYPE_SERVICE_RESTART) {
						tvRunningServiceType
								.setText(R.string.tip_service_restarting);
					}
					// The flag stops repeated binds, from scrolling or notifyDataSetChanged, from
					// starting more than one poll per service; PollServiceStateTask clears it when
					// done.
					if (!serverService.isRunningTask()) {
						serverService.setIsRunningTask(true);
						// Passes the task id and the row position; the poll uses the position to
						// find the item again when it finishes.
						new PollServiceStateTask(mContext).executeParallelly(
								serverService.getLastReStartTaskId(), position);
					}

				}
			}

		}

		/**
		 * 确认操作服务
		 * 
		 * @param serverService
		 * @param position
		 * @param handleType
		 */
		private void confirmHandleService(
				final ServerService serverService, final int position,
				final int handleType) {
			if (mServer.isOnline()) {
				// Restart is the default message for a type outside the three codes.
				int confirmMsg = R.string.confirm_restart_service;
				if (handleType == TYPE_SERVICE_START) {
					confirmMsg = R.string.confirm_start_service;
				} else if (handleType == TYPE_SERVICE_STOP) {
					confirmMsg = R.string.confirm_stop_service;
				} else if (handleType == TYPE_SERVICE_RESTART) {
					confirmMsg = R.string.confirm_restart_service;
				}
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.tip)
						.setMessage(confirmMsg)
						.setPositiveButton(R.string.action_sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handleService(serverService, position,
												handleType);
									}
								})
						.setNegativeButton(R.string.action_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			} else {
				Crouton.makeText(getActivity(), R.string.tip_server_offline,
						Style.CONFIRM).show();
			}
		}

		/**
		 * 操作服务
		 * 
		 * @param serverService
		 * @param position
		 */
		private void handleService(final ServerService serverService,
				final int position, final int handleType) {
			// Stored before the task runs because onLoad sends it, and later binds and the poll
			// result read it.
			serverService.setLastReStartType(handleType);
			new HandleServiceTask(((ServerManagerActivity) getActivity()),
					true, serverService, position)
					.executeParallelly(new Void[] {});
		}

		/**
		 * 操作服务
		 * 
		 */
		private class HandleServiceTask extends
				SimpleAsyncTask<Void, Void, Integer> {
			private ServerService service;
			private int position;

			private HandleServiceTask(ILoading loading, boolean showLoading,
					ServerService service, int position) {
				super(loading, showLoading);
				this.service = service;
				this.position = position;
			}

			@Override
			protected Integer onLoad(Void... params) throws Exception {
				// The returned integer is treated as the new task id; onUI treats -1 as no task to
				// track.
				return Server.handleService(service.getServerId(),
						service.getServiceName(), service.getLastReStartType());
			}

			@Override
			protected void onUI(Integer integer) {
				// On -1 the row is left as it was and no notice is shown.
				if (integer != -1) {
					// Updates the adapter's current item at that position, not the service
					// captured in the constructor.
					ServerService mService = (ServerService) mKeyServicesAdapter
							.getItem(position);
					mService.setLastReStartTaskId(integer);
					// Setting RUNNING makes the rebind below enter the busy branch, which starts
					// the poll for this task id.
					mService.setLastReStartState(PollServiceStateTask.TASK_STATE_RUNNING);
					int type = service.getLastReStartType();
					if (type == TYPE_SERVICE_START) {// 启动
						Crouton.makeText(getActivity(),
								R.string.start_service_post_success,
								Style.INFO).show();
					} else if (type == TYPE_SERVICE_STOP) {// 停止
						Crouton.makeText(getActivity(),
								R.string.stop_service_post_success, Style.INFO)
								.show();
					} else if (type == TYPE_SERVICE_RESTART) {// 重启
						Crouton.makeText(getActivity(),
								R.string.restart_service_post_success,
								Style.INFO).show();
					}
					mKeyServicesAdapter.notifyDataSetChanged();
				}

			}

			@Override
			protected void onHandleError(String errorMsg) {
				super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
			}
		}

	}

	// 服务操作状态轮询
	private class PollServiceStateTask extends
			SimpleAsyncTask<Integer, Void, Integer> {
		/**
		 * 服务操作状态轮询间隔
		 * 
		 * 10秒
		 */
		public static final int POLL_INTERVAL_SERVICE = 10 * 1000;
		/**
		 * The values 0 to 3 double as indexes into R.array.task_state_levels in onUI, so success
		 * (2) shows the array's third entry; -1 matches no case there.
		 */
		public static final int TASK_STATE_NEVER = -1;// 未曾出现
		public static final int TASK_STATE_NONEXECUTION = 0;// 未执行
		public static final int TASK_STATE_RUNNING = 1;// 正在执行
		public static final int TASK_STATE_SUCCESS = 2;// 执行成功
		public static final int TASK_STATE_FAILED = 3;// 执行失败
		/**
		 * Set in onLoad on the worker thread and read later in onUI.
		 */
		private int position;

		public PollServiceStateTask(Context context) {
			super(context);
		}

		@Override
		protected Integer onLoad(Integer... params) throws Exception {
			// params[0] is the task id and params[1] the row position, as passed by populateView.
			int lastReStartTaskId = params[0];
			int loopInterval = POLL_INTERVAL_SERVICE;
			position = params[1];
			Integer taskState;
			// Sleeps between reads while the state is 0 or 1 and returns the first other state.
			// For example, reads of 1, 1 and 2 mean two 10-second sleeps, then 2 is returned.
			while (true) {
				taskState = ServerService.readServiceTaskState(lastReStartTaskId);
				if (taskState == PollServiceStateTask.TASK_STATE_NONEXECUTION
						|| taskState == PollServiceStateTask.TASK_STATE_RUNNING) {// 未执行、执行中
					Thread.sleep(loopInterval);
				} else {// 执行成功或失败
					break;
				}
			}
			return taskState;
		}

		@Override
		protected void onUI(Integer taskState) {
			ServerService serverService = (ServerService) mKeyServicesAdapter
					.getItem(position);
			// Resources and Crouton are used only while attached; the flag reset and refresh below
			// run either way.
			if (isAdded()) {
				String[] taskStateStrArray = getResources().getStringArray(
						R.array.task_state_levels);

				// A state outside 0 to 3 matches no case and leaves the stored state unchanged.
				switch (taskState) {
				case TASK_STATE_NONEXECUTION:
					Crouton.makeText(getSherlockActivity(),
							taskStateStrArray[taskState.intValue()],
							Style.ALERT).show();
					serverService.setLastReStartState(TASK_STATE_NONEXECUTION);
					break;
				case TASK_STATE_RUNNING:
					Crouton.makeText(getSherlockActivity(),
							taskStateStrArray[taskState.intValue()],
							Style.INFO).show();
					serverService.setLastReStartState(TASK_STATE_RUNNING);
					break;
				case TASK_STATE_SUCCESS:
					Crouton.makeText(getSherlockActivity(),
							taskStateStrArray[taskState.intValue()],
							Style.CONFIRM).show();
					serverService.setLastReStartState(TASK_STATE_SUCCESS);
					// After success a stop sets state 2; start and restart set state 1, which
					// populateView treats as running.
					if (serverService.getLastReStartType()==KeyServicesAdapter.TYPE_SERVICE_STOP) {
						serverService.setState(2);
					}else{
						serverService.setState(1);
					}
					break;
				case TASK_STATE_FAILED:
					Crouton.makeText(getSherlockActivity(),
							taskStateStrArray[taskState.intValue()],
							Style.ALERT).show();
					serverService.setLastReStartState(TASK_STATE_FAILED);
					break;
				}

			}
			// Cleared so a later busy bind can start a new poll.
			serverService.setIsRunningTask(false);
			mKeyServicesAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 重启服务器
	 */
	private class RestartServerTask extends SimpleAsyncTask<Integer, Void, Boolean> {

		/**
		 * Compared with the raw errorMsg; unlike other tasks here, this one passes errors to the
		 * base class without SDErrorConvert.
		 */
		private static final String ERROR_RUNNING = "服务器正在执行一个相同任务，请稍后再试";
		private int serverId;

		public RestartServerTask(ILoading loadingView, boolean isShowProgress) {
			super(loadingView, isShowProgress);
		}

		@Override
		protected Boolean onLoad(Integer... params) throws Exception {
			// Stored so onUI and onHandleError can open the polling dialog for the same server.
			serverId = params[0];
			return Server.restartServer(serverId);
		}

		@Override
		protected void onUI(Boolean result) {
			// The polling dialog opens whether the restart post succeeded or failed.
			ToastHelper
					.toast(getActivity(),
							result ? R.string.restart_server_post_success
									: R.string.restart_server_post_fail);
			popupServerRunningFragment(serverId);
		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(errorMsg);
			// When the server reports that the same task is already running, the dialog still
			// opens to follow that task.
			if (ERROR_RUNNING.equals(errorMsg)) {
				popupServerRunningFragment(serverId);
			}
		}
	}

	// 服务器重启且状态轮询
	public static class ServerRunningFragment extends SimpleDialogFragment {
		private static final String BUNDLE_SERVER_ID = "serverId";
		private PollServerStateTask mPollServerStateTask;

		/**
		 * The id goes in the arguments rather than a field, so it survives recreation.
		 */
		public static ServerRunningFragment newInstance(int serverId) {
			ServerRunningFragment serverRunningFragment = new ServerRunningFragment();
			Bundle data = new Bundle();
			data.putInt(BUNDLE_SERVER_ID, serverId);
			serverRunningFragment.setArguments(data);
			return serverRunningFragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fg_server_loading, container,
					false);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Polling starts once the host activity exists and is cancelled in onDestroyView.
			pollServerState();
		}

		/**
		 * 轮询服务器重启状态
		 */
		private void pollServerState() {
			int serverId = getArguments().getInt(BUNDLE_SERVER_ID);
			if (mPollServerStateTask != null
					&& mPollServerStateTask.getStatus() != AsyncTask.Status.FINISHED) {
				mPollServerStateTask.cancel(true);
			}
			mPollServerStateTask = new PollServerStateTask(getActivity());
			mPollServerStateTask.executeParallelly(serverId);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (mPollServerStateTask != null
					&& mPollServerStateTask.getStatus() != AsyncTask.Status.FINISHED) {
				mPollServerStateTask.cancel(true);
			}
		}

		/**
		 * 服务器重启状态轮询
		 * 
		 */
		private class PollServerStateTask extends
				SimpleAsyncTask<Integer, Void, Integer> {
			/**
			 * 服务器重启状态轮询间隔
			 * 
			 * 30秒
			 */
			public static final int POLL_INTERVAL_SERVER = 30 * 1000;
			/**
			 * Same values as the service poll constants; ReadServerStateTask compares against
			 * these two sets.
			 */
			public static final int TASK_STATE_NEVER = -1;// 未曾出现
			public static final int TASK_STATE_NONEXECUTION = 0;// 未执行
			public static final int TASK_STATE_RUNNING = 1;// 正在执行
			public static final int TASK_STATE_SUCCESS = 2;// 执行成功
			public static final int TASK_STATE_FAILED = 3;// 执行失败

			private int serverId;

			public PollServerStateTask(Context context) {
				super(context);
			}

			@Override
			protected Integer onLoad(Integer... params) throws Exception {
				serverId = params[0];
				// For example, two reads of 1 before a 2 mean 60 seconds of sleep before onUI
				// runs.
				int loopInterval = POLL_INTERVAL_SERVER;
				Integer taskState;
				while (true) {
					taskState = Server.readServerTaskState(serverId);
					if (taskState == TASK_STATE_NONEXECUTION
							|| taskState == TASK_STATE_RUNNING) {// 未执行、执行中
						Thread.sleep(loopInterval);
					} else {// 执行成功或失败
						break;
					}
				}
				return taskState;
			}

			@Override
			protected void onUI(Integer taskState) {

				// The notice and the dismissal happen only while the dialog is still attached.
				if (isAdded()) {
					String[] taskStateStrArray = getResources()
							.getStringArray(R.array.task_state_levels);

					switch (taskState) {
					case TASK_STATE_NONEXECUTION:
						Crouton.makeText(getActivity(),
								taskStateStrArray[taskState.intValue()],
								Style.ALERT).show();
						break;
					case TASK_STATE_RUNNING:
						Crouton.makeText(getActivity(),
								taskStateStrArray[taskState.intValue()],
								Style.INFO).show();
						break;
					case TASK_STATE_SUCCESS:
						Crouton.makeText(getActivity(),
								taskStateStrArray[taskState.intValue()],
								Style.CONFIRM).show();
						break;
					case TASK_STATE_FAILED:
						Crouton.makeText(getActivity(),
								taskStateStrArray[taskState.intValue()],
								Style.ALERT).show();
						break;
					}
					// The dialog closes itself after any final state, including one that matched
					// no case.
					dismissAllowingStateLoss();
				}
			}

		}
	}

	/**
	 * 获取服务器的最新任务状态
	 */
	private class ReadServerStateTask extends
			SimpleAsyncTask<Integer, Void, Integer> {

		private int serverId;

		public ReadServerStateTask(ILoading loadingView, boolean isShowProgress) {
			super(loadingView, isShowProgress);
		}

		@Override
		protected Integer onLoad(Integer... params) throws Exception {
			// A single read with no loop; the dialog does the repeated polling.
			serverId = params[0];
			return Server.readServerTaskState(serverId);
		}

		@Override
		protected void onUI(Integer taskState) {
			// A pending or running task opens the polling dialog, so reopening the screen during a
			// restart resumes following it.
			if (taskState == ServerRunningFragment.PollServerStateTask.TASK_STATE_NONEXECUTION
					|| taskState == ServerRunningFragment.PollServerStateTask.TASK_STATE_RUNNING) {
				popupServerRunningFragment(serverId);
			}

		}

		@Override
		protected void onHandleError(String errorMsg) {
			super.onHandleError(SDErrorConvert.errorCode2Msg(errorMsg));
		}

	}
}
