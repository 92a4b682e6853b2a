package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.widget.ViewPagerWithoutSliding;
import com.welvetra.safedog.domain.server.Server;

public class ResMonitorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order sets page positions: CPU 0, disk 1, RAM 2, network 3. Tab clicks, highlightTab and the
     * adapter's instantiateItem casts all assume this order.
     */
    public static final Class[] sSysResFragmentClasses = new Class[] {
            CPURateFragment.class, LocalDiskFragment.class, PhysicalRamFragment.class, NetworkFlowFragment.class
    };

    ViewPagerWithoutSliding pager;
    PagerAdapter pagerAdapter;
    String[] pageTitles;

    private Server server;
    private ResMonitorActivity$LoadSystemResTask loadTask;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(2130903088);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(2130837640));
    }

    @Override
    protected void initViews() {
        pager = (ViewPagerWithoutSliding) findViewById(R.id.pager);
        pageTitles = getResources().getStringArray(2131165230);
        // 获取参数信息.
        Intent intent = getIntent();
        // Must be present, because reloadSystemRes and the settings menu both read the server id
        // from it.
        server = (Server) intent.getSerializableExtra("Server");

        // Starts with no data so the pager has pages at once. applyResInfo later swaps in an
        // adapter that holds the loaded info.
        pagerAdapter = new ResMonitorActivity$SystemResAdapter(this, getSupportFragmentManager(), null);
        pager.setAdapter(pagerAdapter);

        // 绑定点击页签的响应
        findViewById(R.id.tab_cpu).setOnClickListener(this);
        findViewById(R.id.tab_disk).setOnClickListener(this);
        findViewById(R.id.tab_ram).setOnClickListener(this);
        findViewById(R.id.tab_network).setOnClickListener(this);

        // Runs after the pager is set, since the load task is given the pager as its content view.
        reloadSystemRes();
    }

    /**
     * 重新读取系统资源数据
     */
    final void reloadSystemRes() {
        // 防止覆盖正在运行的LoadTask, 数据加载错乱
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // A fresh task each time, as an AsyncTask instance can run only once.
        loadTask = new ResMonitorActivity$LoadSystemResTask(ResMonitorActivity.this, ResMonitorActivity.this, pager);
        // Single-element array; the task reads index 0 only.
        loadTask.postExecute(new Integer[] { server.getServerId() });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop a pending load so its result is not applied once the activity is gone.
        if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tab_cpu:
            // Page index and highlight index must match the class order in sSysResFragmentClasses.
            pager.setCurrentItem(0, true);
            highlightTab(0);
            break;

        case R.id.tab_disk:
            pager.setCurrentItem(1, true);
            highlightTab(1);
            break;

        case R.id.tab_ram:
            pager.setCurrentItem(2, true);
            highlightTab(2);
            break;

        case R.id.tab_network:
            pager.setCurrentItem(3, true);
            highlightTab(3);
            break;

        default:
            break;
        }
    }

    /**
     * 根据当前显示正确高亮页签
     */
    final void highlightTab(int currItemPos) {
        // The selected tab gets one background and the other three get the other. A position
        // outside 0 to 3 leaves every tab unchanged.
        switch (currItemPos) {
        case 0:
            findViewById(R.id.tab_cpu).setBackgroundResource(2130838008);
            findViewById(R.id.tab_disk).setBackgroundResource(2130838009);
            findViewById(R.id.tab_ram).setBackgroundResource(2130838009);
            findViewById(R.id.tab_network).setBackgroundResource(2130838009);
            break;
        case 1:
            findViewById(R.id.tab_disk).setBackgroundResource(2130838008);
            findViewById(R.id.tab_cpu).setBackgroundResource(2130838009);
            findViewById(R.id.tab_ram).setBackgroundResource(2130838009);
            findViewById(R.id.tab_network).setBackgroundResource(2130838009);
            break;
        case 2:
            findViewById(R.id.tab_ram).setBackgroundResource(2130838008);
            findViewById(R.id.tab_disk).setBackgroundResource(2130838009);
            findViewById(R.id.tab_cpu).setBackgroundResource(2130838009);
            findViewById(R.id.tab_network).setBackgroundResource(2130838009);
            break;
        case 3:
            findViewById(R.id.tab_network).setBackgroundResource(2130838008);
            findViewById(R.id.tab_disk).setBackgroundResource(2130838009);
            findViewById(R.id.tab_ram).setBackgroundResource(2130838009);
            findViewById(R.id.tab_cpu).setBackgroundResource(2130838009);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(2131689475, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.res_monitor_setting:
            Intent intent = new Intent(this, ResMonitorSettingsActivity.class);
            // The settings screen takes only the id, under a different key than the Serializable
            // Server this screen receives.
            intent.putExtra("ServerID", server.getServerId());
            startActivity(intent);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
