/*
 * Shows the Linux network firewall settings as on/off switches and toggles them in memory. Integer
 * values come from setSafeDogSettingInfo or the arguments bundle. onActivityCreated records the
 * host activity in a static field, which onDestroy clears, and then draws every switch through
 * updateSwitch. updateSwitch disables unavailable features and attaches the click listener only to
 * valid ones, so onClick flips only values that were drawn as a real state.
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
 * 网络防火墙设置
 */
public class LinuxNetworkFirewallFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * 宿主Activity的引用
     */
    public static Activity mServerSettingActivity = null;

    /**
     * 安全狗设置信息类 Domain
     */
    private SafeDogSettingInfo settingInfo;

    /**
     * DDOS防护Switch
     */
    private TextView ddosProtSwitch;

    /**
     * 网站防护Switch
     */
    private TextView webProtSwitch;

    /**
     * FTP防护Switch
     */
    private TextView ftpSwitch;

    /**
     * RemotePort防护Switch
     */
    private TextView remoteSwitch;

    /**
     * 安全策略Switch
     */
    private TextView safePolicySwitch;

    /**
     * 超级白名单Switch
     */
    private TextView superWhiteIpSwitch;

    /**
     * 超级黑名单Switch
     */
    private TextView superBlackIpSwitch;

    /**
     * 由宿主传入网络防火墙设置的信息
     *
     * @param settingInfo 要设置到该变量中的信息
     */
    public void setSafeDogSettingInfo(SafeDogSettingInfo settingInfo) {
        // Used in preference to the arguments bundle, which is read only while this field is still
        // null.
        this.settingInfo = settingInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_linux_server_network_firewall_setting, container, false);

        ddosProtSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_ddosprot_switch);
        webProtSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_webprot_switch);
        ftpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_ftp_switch);
        remoteSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_sshprot_switch);
        safePolicySwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_security_policy_switch);
        superWhiteIpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_superwhite_ip_switch);
        superBlackIpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_network_superblack_ip_switch);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set on every activity creation and kept until this fragment's onDestroy.
        // LinuxSystemFirewallFragment keeps its own static field of the same name.
        mServerSettingActivity = getActivity();
        // getArguments() is dereferenced here, so without a setter call the bundle must hold a
        // SafeDogSettingInfo under the key "SafeDogSettingInfo".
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
        // Without info, no switch is drawn and none gets a click listener.
        if (settingInfo != null) {
            // 初始化所有的Switch按钮的状态
            updateSwitch(ddosProtSwitch, settingInfo.getSddosProt());
            updateSwitch(webProtSwitch, settingInfo.getSwebProt());
            updateSwitch(ftpSwitch, settingInfo.getBstartFtp());
            updateSwitch(remoteSwitch, settingInfo.getBstartRemote());
            updateSwitch(safePolicySwitch, settingInfo.getSsafePolicy());
            updateSwitch(superWhiteIpSwitch, settingInfo.getSsuperWhileIp());
            updateSwitch(superBlackIpSwitch, settingInfo.getSsuperBlackIp());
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
        // When the fragment is not attached to its activity, the call changes nothing.
        if (isAdded()) {
            // null or -1 marks a feature as unavailable. The switch is disabled, its icon is
            // replaced by a plain colour, and no listener is attached.
            if (value == null || value == -1) {
                switchView.setEnabled(false);
                switchView.setBackgroundColor(-1);
            } else {
                switchView.setEnabled(true);
                // The listener is attached only on this branch, so onClick sees only switches that
                // held a valid value when drawn.
                switchView.setOnClickListener(this);
                // Only 1 shows the open icon; 0 or any other number shows the closed one.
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
            case R.id.server_sd_setting_network_ddosprot_switch:
                // Each case toggles with "< 1 ? 1 : 0", so 0 becomes 1, 1 becomes 0, and a value
                // such as 2 also becomes 0. The getter's Integer is unboxed for the comparison,
                // and the tapped view is then redrawn through updateSwitch.
                settingInfo.setSddosProt(settingInfo.getSddosProt() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSddosProt());
                break;
            case R.id.server_sd_setting_network_webprot_switch:
                settingInfo.setSwebProt(settingInfo.getSwebProt() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSwebProt());
                break;
            case R.id.server_sd_setting_network_ftp_switch:
                settingInfo.setBstartFtp(settingInfo.getBstartFtp() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getBstartFtp());
                break;
            case R.id.server_sd_setting_network_sshprot_switch:
                settingInfo.setBstartRemote(settingInfo.getBstartRemote() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getBstartRemote());
                break;
            case R.id.server_sd_setting_network_security_policy_switch:
                settingInfo.setSsafePolicy(settingInfo.getSsafePolicy() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSsafePolicy());
                break;
            case R.id.server_sd_setting_network_superwhite_ip_switch:
                settingInfo.setSsuperWhileIp(settingInfo.getSsuperWhileIp() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSsuperWhileIp());
                break;
            case R.id.server_sd_setting_network_superblack_ip_switch:
                settingInfo.setSsuperBlackIp(settingInfo.getSsuperBlackIp() < 1 ? 1 : 0);
                updateSwitch((TextView) v, settingInfo.getSsuperBlackIp());
                break;
            default:
                break;
        }
    }
}
