/*
 * Sets the layout in onBaseCreate. initViews then sets up the action bar and places a new
 * SafeDogSettingFragment, which handles all loading and saving itself.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * Windows服务器安全狗设置：在 server_sd_setting_acv 中放置 SafeDogSettingFragment，
 * 该Fragment从本页的 "Server" extra 读取服务器并加载、保存设置。
 */
public class ServerSDSettingActivity extends BaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_server_sd_setting);
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_fill));
        // Using replace rather than add keeps a single settings fragment in the container if
        // initViews runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.server_sd_setting_acv, new SafeDogSettingFragment()).commitAllowingStateLoss();
    }
}
