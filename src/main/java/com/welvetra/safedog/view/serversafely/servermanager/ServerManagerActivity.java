/*
 * Hosts a per-server management screen built on a TabHost whose tabs each hold one of the fragment
 * classes below, with an action-bar drop-down list choosing the tab. The server arrives as the
 * serializable intent extra "Server" and gives the bar its title and subtitle. Choosing a list
 * entry switches to the tab at the same position. On a fresh start an optional "NavigationIndex"
 * extra preselects an entry, and after recreation the tab is restored by its tag.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.TabManager;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.view.serversafely.servermanager.detection.DetectionFragment;
import com.welvetra.safedog.view.serversafely.servermanager.monitor.MonitoringFragment;
import com.welvetra.safedog.view.serversafely.servermanager.operation.RemoteOperationFragment;
import com.welvetra.safedog.view.serversafely.servermanager.res.SystemResFragment;
import com.welvetra.safedog.view.serversafely.servermanager.safedogsetting.SafeDogSettingFragment;

public class ServerManagerActivity extends BaseActivity {

    /**
     * 服务器内部tab页面<br>
     */
    public static final Class[] sServerFragmentClasses = new Class[] {
            SystemResFragment.class, MonitoringFragment.class, DetectionFragment.class,
            RemoteOperationFragment.class,
            SafeDogSettingFragment.class
    };

    private static final String CURRENT_TAB = "tab";

    private Server mServer;

    private TabHost mTabHost;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // initActionBar dereferences this field for the title, so the "Server" extra must be
        // present.
        mServer = (Server) getIntent().getSerializableExtra("Server");
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_tabhost_layout);
    }

    @Override
    protected void initViews() {
        initActionBar();
        initTabHost();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mServer.getServerIp());
        actionBar.setSubtitle(mServer.getServerLocalIp());
        // List mode puts a drop-down in the bar, and positions from R.array.server_tab_title are
        // used directly as tab indices, so that array must follow the tab order.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ArrayAdapter<CharSequence> mSpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.server_tab_title, R.layout.sherlock_spinner_dropdown_item);
        actionBar.setListNavigationCallbacks(mSpinnerAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                mTabHost.setCurrentTab(itemPosition);
                return true;
            }
        });
    }

    private void initTabHost() {
        String[] tags = getResources().getStringArray(R.array.server_tab_tags);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup() called before any tab is added.
        mTabHost.setup();
        TabManager mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);
        // Each tag is both the spec tag and its indicator text, paired with the fragment class at
        // the same index.
        for (int i = 0; i < tags.length; i++)
            mTabManager.addTab(mTabHost.newTabSpec(tags[i]).setIndicator(tags[i]),
                    sServerFragmentClasses[i], null);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This relies on mTabHost already being built by initTabHost, and the tag is read
            // under the "tab" key.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString(CURRENT_TAB));
        } else {
            // Index 0 is skipped because the list already starts there. Selecting another item
            // goes through the navigation listener from initActionBar, which moves the tab.
            if (getIntent().getIntExtra("NavigationIndex", 0) != 0)
                getSupportActionBar().setSelectedNavigationItem(
                        getIntent().getIntExtra("NavigationIndex", 0));
        }
    }

    /**
     * This only replaces the field. The title already set is not refreshed, and DetectionFragment
     * and MonitorPageFragment read the server from the intent instead.
     */
    public void setServer(Server server) {
        this.mServer = server;
    }

}
