/*
 * Hosts the server list screen in a single container and lets the action bar list switch between
 * two list fragments. Choosing an entry first hides any pinned freeze crouton and then replaces
 * the fragment in the container. Rows call confirmRestartServer, which asks for confirmation and
 * then runs a background restart request that reports success or failure in a toast. An incoming
 * NavigationIndex extra preselects a list entry once creation is done.
 */
package com.welvetra.safedog.view.serversafely.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.helper.ToastHelper;
import com.base.commonsui.widget.crouton.Configuration;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.serversafely.servermanager.ServerManagerActivity;

public class ServerCloudCenterActivity extends BaseActivity {

	// a duration of -1 keeps the crouton shown until it is hidden
	private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(-1).build();
	
	/**
	 * Non-null only while the freeze notice is showing; hideInfiniteCrouton resets it, so the next
	 * showInfiniteCrouton call builds a new notice.
	 */
	private Crouton mInfiniteCrouton;
	
	public void showInfiniteCrouton () {
		// A call made while a notice is already shown does nothing, so at most one notice is up at
		// a time.
		if (mInfiniteCrouton == null) {
			mInfiniteCrouton = Crouton.makeText(this, R.string.tip_server_freeze, Style.ALERT);
			mInfiniteCrouton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the notice dismisses it through the same path that navigation uses.
					hideInfiniteCrouton();
				}
			}).setConfiguration(CONFIGURATION_INFINITE).show();
		}
	}
	
	private void hideInfiniteCrouton () {
		if (mInfiniteCrouton != null) {
			Crouton.hide(mInfiniteCrouton);
			mInfiniteCrouton = null;
		}
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framelayout_container); 
	}
	
	@Override
	protected void initViews() {
		initActionBar();
	}
	
	@Override
	protected boolean isFlingRight4Back() {
		return true;
	}
	
	@Override
	protected void onAfterCreate(Bundle savedInstanceStat) {
		super.onAfterCreate(savedInstanceStat);
		// The default is 0, so an explicit selection is made only for a non-zero index.
		if (getIntent().getIntExtra("NavigationIndex", 0) != 0) {
			getSupportActionBar().setSelectedNavigationItem(getIntent().getIntExtra("NavigationIndex", 0));
		}
	}
	
	private void initActionBar () {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.home_dashboard_server);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		actionBar.setListNavigationCallbacks(ArrayAdapter.createFromResource(this, R.array.server_list_search, R.layout.sherlock_spinner_dropdown_item), 
										new ActionBar.OnNavigationListener() {
			
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				hideInfiniteCrouton();
				
				// Position 0 shows ServerExLvFragment and any other position shows
				// ServerLvFragment with a null argument; commitAllowingStateLoss lets the swap go
				// ahead even after state has been saved.
				getSupportFragmentManager().beginTransaction().replace(R.id.area_container, (itemPosition == 0) ? ServerExLvFragment.newInstance() : ServerLvFragment.newInstance(null)).commitAllowingStateLoss();
				return true;
			}
		});
	}

	public void confirmRestartServer(final Server server) {
		new AlertDialog.Builder(this)
			.setTitle(R.string.tip)
			.setMessage(R.string.confirm_restart_server)
			.setPositiveButton(R.string.action_sure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the server id reaches the restart task, not the whole server.
					restartServer(server.getServerId());
				}
			}).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
	}
	
	private void restartServer (int serverId) {
		// Passes null as the view for the loading task.
		new RestartServerTask(this, null).execute(serverId);
	}
	
	/**
	 * Opens the server manager with only the server extra, without the NavigationIndex of 3 that
	 * the row buttons add.
	 */
	public void go2ServerManagerActivity (Server server) {
		Intent intent = new Intent(this, ServerManagerActivity.class);
		intent.putExtra("Server", server);
		startActivity(intent);
	}
	
	private class RestartServerTask extends LoadAsyncTask<Integer, Void, Boolean> {

		public RestartServerTask(Context context, View realView) {
			super(context, realView);
		}

		@Override
		protected Boolean onLoad(Integer... params) throws Exception {
			return Server.restartServer(params[0]);
		}

		@Override
		protected void onUI(Boolean result) {
			// The toast uses the application context, and the boolean result picks the success or
			// the failure text.
			ToastHelper.toast(MeiYaApp.getApplication(), result ? R.string.restart_server_post_success : R.string.restart_server_post_fail);
		}
		
		@Override
		protected int getNoDataLayout() {
			return 0;
		}
		
		@Override
		protected void onRetry(android.view.View v, Integer... argsT) {}
	}
}
