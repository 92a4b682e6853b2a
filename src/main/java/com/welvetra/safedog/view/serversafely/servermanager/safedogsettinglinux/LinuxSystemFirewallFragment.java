/*
 * Shows the two Linux system firewall switches, remote-login protection and white-IP filtering,
 * and toggles their integer values in memory. The info arrives through setSafeDogSettingInfo or
 * the arguments bundle. onActivityCreated records the host in a static field, which onDestroy
 * clears, and draws both switches. Taps flip one value in the shared settingInfo and redraw it
 * through updateSwitch, which also decides whether a switch is clickable at all.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsettinglinux;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;

/**
 * 系统防火墙设置
 */
public class LinuxSystemFirewallFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * 宿主Activity的引用
     */
    public static Activity mServerSettingActivity = null;

    /**
     * 安全狗设置信息类 Domain
     */
    private SafeDogSettingInfo settingInfo;

    /**
     * 远程登录保护(Linux)开关Switch
     */
    private TextView remoteLoginSwitch;

    /**
     * 白名单过滤(Linux)开关Switch
     */
    private TextView whiteIpSwitch;

    /**
     * 由宿主传入系统防火墙设置的信息
     *
     * @param settingInfo 要设置到该变量中的信息
     */
    public void setSafeDogSettingInfo(SafeDogSettingInfo settingInfo) {
        // A value set before onActivityCreated takes priority over the arguments bundle.
        this.settingInfo = settingInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_linux_server_system_firewall_setting, container, false);

        remoteLoginSwitch = (TextView) view.findViewById(R.id.server_sd_setting_system_remote_login_switch);
        whiteIpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_system_white_ip_switch);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept until onDestroy; it is separate from the same-named field in
        // LinuxNetworkFirewallFragment.
        mServerSettingActivity = getActivity();
        // A fragment that got no setter call needs an arguments bundle holding the info under the
        // key "SafeDogSettingInfo".
        if (settingInfo == null)
            settingInfo = (SafeDogSettingInfo) getArguments().getSerializable("SafeDogSettingInfo");
        refreshSwitches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep the closed host alive.
        mServerSettingActivity = null;
    }

    /**
     * 将所有Switch显示到布局中
     */
    private void refreshSwitches() {
        if (settingInfo != null) {
            // 初始化所有的Switch按钮的状态
            updateSwitch(remoteLoginSwitch, settingInfo.getSremoteLoginLinux());
            updateSwitch(whiteIpSwitch, settingInfo.getSwhiteIpLinux());
        }
    }

    /**
     * 更新服务器端某个Switch的状态显示<br>
     * 0:关；1：开；-1：无效
     *
     * @param switchView 要刷新的Switch
     * @param value      状态值
     */
    private void updateSwitch(TextView switchView, Integer value) {
        // Does nothing unless the fragment is attached. For null or -1, the switch is disabled and
        // shown with a plain colour instead of an icon.
        if (isAdded()) {
            if (value == null || value == -1) {
                switchView.setEnabled(false);
                switchView.setBackgroundColor(-1);
            } else {
                switchView.setEnabled(true);
                // The listener is attached only for valid values; 1 shows the open icon, and any
                // other value shows the closed one.
                switchView.setOnClickListener(this);
                if (1 == value)
                    switchView.setBackgroundResource(R.drawable.network_safe_icon_open);
                else
                    switchView.setBackgroundResource(R.drawable.network_safe_icon_close);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_sd_setting_system_remote_login_switch:
                // Values below 1 become 1 and all others become 0; for example, a remote-login
                // value of 0 becomes 1 and is redrawn as open.
                settingInfo.setSremoteLoginLinux(settingInfo.getSremoteLoginLinux() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSremoteLoginLinux());
                break;
            case R.id.server_sd_setting_system_white_ip_switch:
                settingInfo.setSwhiteIpLinux(settingInfo.getSwhiteIpLinux() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSwhiteIpLinux());
                break;
            default:
                break;
        }
    }
}
