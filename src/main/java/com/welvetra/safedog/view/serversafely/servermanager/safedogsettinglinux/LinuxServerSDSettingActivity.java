/*
 * Hosts the Linux safe-dog settings screen. It sets the shared setting layout and gives the action
 * bar an up arrow and a fill background. It also places a new LinuxSafeDogSettingFragment in the
 * container and keeps the Server passed by the previous screen.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsettinglinux;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.Server;

public class LinuxServerSDSettingActivity extends BaseActivity {

    /**
     * 之前页面传递过来的机器信息
     */
    private Server server;

    /**
     * 设置当前页面的UI布局
     */
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_server_sd_setting);
    }

    /**
     * 加载UI布局之后的初始化内容
     */
    @Override
    protected void initViews() {
        // 初始化ActionBar
        setupActionBar();

        Intent passingData = getIntent();
        // Taken from the intent extra "Server"; it is null if the caller did not supply it.
        server = (Server) passingData.getSerializableExtra("Server");
    }

    /**
     * 返回当前Activity是否启用右滑退出的功能
     */
    @Override
    protected boolean isFlingRight4Back() {
        // Returning false turns off swipe-right-to-go-back for this screen.
        return false;
    }

    /**
     * 创建完成后执行的内容
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar_fill));
        // commitAllowingStateLoss lets the replace go ahead even after the activity state was
        // saved, at the cost that this change can be lost on restore. The fragment is created
        // without arguments, so it gets no setting info from here.
        getSupportFragmentManager().beginTransaction().replace(R.id.server_sd_setting_acv, new LinuxSafeDogSettingFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
