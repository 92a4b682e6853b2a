/*
 * Loads the Linux server's SafeDogSettingInfo for the host activity's "Server" extra. On success
 * it places a network-firewall fragment and a system-firewall fragment that both edit the same
 * object. The save item submits that object for the server id; until a load succeeds, mSettingInfo
 * is null and the item falls through to the default handling. The lifecycle fixes the order of
 * calls: the menu is enabled in onCreate, the content view exists after onCreateView, and loading
 * starts in onActivityCreated, once the activity and its intent can be reached.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsettinglinux;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * Linux服务器安全狗设置：加载设置后放入网络防火墙和系统防火墙两个Fragment，菜单保存。
 * 服务器取自宿主页面的 "Server" extra。
 */
public class LinuxSafeDogSettingFragment extends SherlockFragment {

    private Server mServer;

    /**
     * 两个子Fragment共同修改的设置信息，保存时整体提交
     */
    private SafeDogSettingInfo mSettingInfo;

    /**
     * Given to LoadSettingTask as the view it loads into, and passed back to onRetry.
     */
    private View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_linux_safedog_setting, container, false);
        mContentView = view.findViewById(R.id.linux_sd_setting_content);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read in onActivityCreated rather than onCreate so the activity and its intent are
        // certain to be attached.
        mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
        new LoadSettingTask(getActivity(), mContentView).postExecute(mServer.getServerId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.menu_save, Menu.NONE, R.string.safedog_setting_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 设置未加载完成时不提交
        if (R.id.menu_save == item.getItemId() && mSettingInfo != null) {
            // Runs with no arguments; the task reads mServer and mSettingInfo when it runs.
            new SaveSettingTask((ILoading) getActivity()).executeParallelly();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSettings(SafeDogSettingInfo settingInfo) {
        // Set before the children receive it, so saving works as soon as they show.
        mSettingInfo = settingInfo;
        LinuxNetworkFirewallFragment networkFragment = new LinuxNetworkFirewallFragment();
        networkFragment.setSafeDogSettingInfo(settingInfo);
        LinuxSystemFirewallFragment systemFragment = new LinuxSystemFirewallFragment();
        systemFragment.setSafeDogSettingInfo(settingInfo);
        // Both replacements go into one transaction on the fragment manager, so the two panels
        // appear together.
        getFragmentManager().beginTransaction().replace(R.id.linux_sd_setting_network_acv, networkFragment)
                .replace(R.id.linux_sd_setting_system_acv, systemFragment).commitAllowingStateLoss();
    }

    private class LoadSettingTask extends LoadAsyncTask<Integer, Void, SafeDogSettingInfo> {
        public LoadSettingTask(Context context, View realView) {
            super(context, realView);
        }

        @Override
        protected SafeDogSettingInfo onLoad(Integer... params) {
            return SafeDogSettingInfo.loadSafeDogSettingInfo(params[0]);
        }

        @Override
        protected void onUI(SafeDogSettingInfo result) {
            // A fragment that is no longer added cannot run the transaction in showSettings. It
            // shows no data instead, the same as for a null result.
            if (null == result || !isAdded()) {
                showNoData();
            } else {
                showSettings(result);
            }
        }

        @Override
        protected void onRetry(View realView, Integer... params) {
            // A retry starts a fresh task because a task instance runs only once.
            new LoadSettingTask(mContext, realView).postExecute(params);
        }
    }

    private class SaveSettingTask extends SimpleAsyncTask<Void, Void, Boolean> {
        public SaveSettingTask(ILoading loading) {
            super(loading, true);
        }

        @Override
        protected Boolean onLoad(Void... params) throws Exception {
            return SafeDogSettingInfo.saveSageDogSettingInfo(mServer.getServerId(), mSettingInfo);
        }

        @Override
        protected void onUI(Boolean result) {
            // A false or null result shows nothing.
            if (Boolean.TRUE.equals(result))
                ToastHelper.toast(getContext(), R.string.safedog_setting_saved);
        }
    }
}
