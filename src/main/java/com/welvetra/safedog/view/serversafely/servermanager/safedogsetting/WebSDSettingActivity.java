/*
 * Reuses the Windows settings layout but fills its container itself. initViews reads the "Server"
 * extra and starts LoadWebSDSettingTask, whose onUI keeps the loaded object in settingInfo and
 * shows it through a new WebsiteProtectFragment. The fragment edits that same object, and the save
 * item sends it for the server id once it has loaded.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.domain.server.WebSDSettingInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * 网站安全狗设置：加载 "Server" 的网站狗设置，交给 WebsiteProtectFragment 显示和修改，菜单保存。
 */
public class WebSDSettingActivity extends BaseActivity {

    private Server server;

    /**
     * WebsiteProtectFragment 直接修改的设置信息，保存时整体提交
     */
    private WebSDSettingInfo settingInfo;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_server_sd_setting);
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_fill));
        server = (Server) getIntent().getSerializableExtra("Server");
        // The container is passed as the view the load works on, and the fragment later replaces
        // into the same container.
        new LoadWebSDSettingTask(this, findViewById(R.id.server_sd_setting_acv)).postExecute(server.getServerId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_save, Menu.NONE, R.string.safedog_setting_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 设置未加载完成时不提交
        if (R.id.menu_save == item.getItemId() && settingInfo != null) {
            // No arguments are passed because the task reads server and settingInfo from the
            // activity when it runs.
            new SaveWebSDSettingTask(this).executeParallelly();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadWebSDSettingTask extends LoadAsyncTask<Integer, Void, WebSDSettingInfo> {
        public LoadWebSDSettingTask(Context context, View realView) {
            super(context, realView);
        }

        @Override
        protected WebSDSettingInfo onLoad(Integer... params) {
            return WebSDSettingInfo.loadWebSDSettingInfo(params[0]);
        }

        @Override
        protected void onUI(WebSDSettingInfo result) {
            if (null == result) {
                showNoData();
                return;
            }
            // Stored before the fragment is created, so the save item works as soon as the page
            // shows.
            settingInfo = result;
            WebsiteProtectFragment fragment = new WebsiteProtectFragment();
            fragment.setWebSDSettingInfo(result);
            // commitAllowingStateLoss lets the swap go through even if the activity state was
            // already saved by the time the load finishes.
            getSupportFragmentManager().beginTransaction().replace(R.id.server_sd_setting_acv, fragment).commitAllowingStateLoss();
        }

        @Override
        protected void onRetry(View realView, Integer... params) {
            // A task instance runs only once, so a retry starts a new one with the same server id.
            new LoadWebSDSettingTask(mContext, realView).postExecute(params);
        }
    }

    private class SaveWebSDSettingTask extends SimpleAsyncTask<Void, Void, Boolean> {
        public SaveWebSDSettingTask(ILoading loading) {
            super(loading, true);
        }

        @Override
        protected Boolean onLoad(Void... params) throws Exception {
            return WebSDSettingInfo.saveWebSDSettingInfo(server.getServerId(), settingInfo);
        }

        @Override
        protected void onUI(Boolean result) {
            // A false or null result shows nothing and keeps the screen open.
            if (Boolean.TRUE.equals(result))
                ToastHelper.toast(WebSDSettingActivity.this, R.string.web_sd_setting_saved);
        }
    }
}
