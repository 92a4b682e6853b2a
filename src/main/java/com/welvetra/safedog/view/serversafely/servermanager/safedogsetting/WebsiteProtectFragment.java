/*
 * Shows a website's protection settings as on/off switches and edits them in memory. The info
 * comes from setWebSDSettingInfo or, failing that, from the arguments bundle. onCreateView binds
 * the seven switch views, and onActivityCreated then calls refreshSwitches. refreshSwitches draws
 * each switch from its string value, hides the row of any missing value, hides a group header once
 * all of its rows are gone, and attaches the click listener. Each tap in onClick flips one string
 * in the shared settingInfo and redraws that switch through initSwitch.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.WebSDSettingInfo;

/**
 * 网站保护设置
 */
public class WebsiteProtectFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * 安全狗设置信息类 Domain
     */
    private WebSDSettingInfo settingInfo;

    /**
     * CC防护Switch
     */
    private TextView ccSwitch;

    /**
     * 线程控制Switch
     */
    private TextView threadCtrlSwitch;

    /**
     * 盗链防护Switch
     */
    private TextView linkGateSwitch;

    /**
     * 禁止下载Switch
     */
    private TextView rejectDownSwitch;

    /**
     * 拦截返回页面Switch
     */
    private TextView stopReturnPageSwitch;

    /**
     * Switches for the white-IP and black-IP protection rows; like the others, they are bound in
     * onCreateView and drawn from settingInfo in refreshSwitches.
     */
    private TextView whiteIpSwitch;
    private TextView blackIpSwitch;

    /**
     * 由宿主传入网站保护设置的信息
     *
     * @param settingInfo 要设置到该变量中的信息
     */
    public void setWebSDSettingInfo(WebSDSettingInfo settingInfo) {
        // A value set here before onActivityCreated runs takes priority over the arguments bundle,
        // because that bundle is read only when this field is still null.
        this.settingInfo = settingInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container, because the returned view is added to the
        // container by the fragment framework.
        View view = inflater.inflate(R.layout.fragment_server_sd_websiteprotect_setting, container, false);

        ccSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_cc_switch);
        threadCtrlSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_safe_threadctrl_switch);
        linkGateSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_linkgate_switch);
        rejectDownSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_rejected_download_switch);
        stopReturnPageSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_safe_report_switch);
        whiteIpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_website_white_ip_protect_switch);
        blackIpSwitch = (TextView) view.findViewById(R.id.server_sd_setting_website_website_black_ip_protect_switch);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced here, so a fragment that got no setter call needs an
        // arguments bundle holding a WebSDSettingInfo under the key "WebSDSettingInfo".
        if (settingInfo == null)
            settingInfo = (WebSDSettingInfo) getArguments().getSerializable("WebSDSettingInfo");
        refreshSwitches();
    }

    /**
     * 将所有Switch显示到布局中
     */
    private void refreshSwitches() {
        // With no info, no row is hidden and no switch gets a listener, so the layout stays as
        // inflated and taps do nothing.
        if (settingInfo != null) {
            // 初始化所有的Switch按钮的状态
            if (settingInfo.getwChkCc() != null && !settingInfo.getwChkCc().equals("")) {
                initSwitch(ccSwitch, settingInfo.getwChkCc());
            } else {
                // A null or empty value hides the whole row, while "-1" keeps the row visible and
                // only disables its switch in initSwitch. Rows are looked up through the activity,
                // so the fragment view must already be attached, which holds from
                // onActivityCreated on.
                getActivity().findViewById(R.id.server_sd_setting_website_cc_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwChkThreadCtrl() != null && !settingInfo.getwChkThreadCtrl().equals("")) {
                initSwitch(threadCtrlSwitch, settingInfo.getwChkThreadCtrl());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_safe_threadctrl_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwChkLinkGate() != null && !settingInfo.getwChkLinkGate().equals("")) {
                initSwitch(linkGateSwitch, settingInfo.getwChkLinkGate());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_linkgate_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwChkRejectDown() != null && !settingInfo.getwChkRejectDown().equals("")) {
                initSwitch(rejectDownSwitch, settingInfo.getwChkRejectDown());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_rejected_download_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwBStopReturnPage() != null && !settingInfo.getwBStopReturnPage().equals("")) {
                initSwitch(stopReturnPageSwitch, settingInfo.getwBStopReturnPage());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_safe_report_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwChkWhiteIp() != null && !settingInfo.getwChkWhiteIp().equals("")) {
                initSwitch(whiteIpSwitch, settingInfo.getwChkWhiteIp());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_website_white_ip_protect_ll).setVisibility(View.GONE);
            }

            if (settingInfo.getwChkBlackIp() != null && !settingInfo.getwChkBlackIp().equals("")) {
                initSwitch(blackIpSwitch, settingInfo.getwChkBlackIp());
            } else {
                getActivity().findViewById(R.id.server_sd_setting_website_website_black_ip_protect_ll).setVisibility(View.GONE);
            }

            // Group headers are checked only after all seven row checks, since each test reads the
            // visibility those checks just set. For example, a null CC value and an empty
            // thread-control value hide both rows, and so this general-protection group.
            if (View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_cc_ll).getVisibility()
                    && View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_safe_threadctrl_ll).getVisibility())
                getActivity().findViewById(R.id.server_sd_setting_website_normal_protect_ll).setVisibility(View.GONE);

            // This group is hidden only when all three of its rows (hot-link, download blocking
            // and block-return page) are gone; if even one remains, the header stays.
            if (View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_linkgate_ll).getVisibility()
                    && View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_rejected_download_ll).getVisibility()
                    && View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_safe_report_ll).getVisibility())
                getActivity().findViewById(R.id.server_sd_setting_website_super_protect_ll).setVisibility(View.GONE);

            // The IP group goes only when both the white-IP and black-IP rows are hidden.
            if (View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_website_white_ip_protect_ll).getVisibility()
                    && View.GONE == getActivity().findViewById(R.id.server_sd_setting_website_website_black_ip_protect_ll).getVisibility())
                getActivity().findViewById(R.id.server_sd_setting_website_special_protect_ll).setVisibility(View.GONE);

            // 设置所有Switch的点击监听
            ccSwitch.setOnClickListener(this);
            // Listeners go on all seven switches, even those in hidden rows or disabled by "-1". A
            // disabled view gets no taps, so onClick is reached only from enabled switches.
            threadCtrlSwitch.setOnClickListener(this);
            linkGateSwitch.setOnClickListener(this);
            rejectDownSwitch.setOnClickListener(this);
            stopReturnPageSwitch.setOnClickListener(this);
            whiteIpSwitch.setOnClickListener(this);
            blackIpSwitch.setOnClickListener(this);
        }
    }

    /**
     * 第一次初始化传入Switch的ON/OFF状态值
     *
     * @param switchView 要设定状态的Switch按钮
     * @param value      Switch值
     */
    public void initSwitch(TextView switchView, String value) {
        // null or "-1" disables the switch and leaves its background as the layout set it. Any
        // other value enables it, and only "1" shows the open icon, so "0" or any other string
        // shows the closed one.
        if (value == null || value.equals("-1")) {
            switchView.setEnabled(false);
        } else {
            switchView.setEnabled(true);
            if (value.equals("1")) {
                switchView.setBackgroundResource(R.drawable.network_safe_icon_open);
            } else {
                switchView.setBackgroundResource(R.drawable.network_safe_icon_close);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_sd_setting_website_cc_switch:
                // Each case flips the stored string: "0" becomes "1" and anything else becomes
                // "0". It then redraws the tapped view from the new value. For example, a CC value
                // of "1" is saved as "0" and shows the closed icon. Only the settingInfo object
                // held here is changed.
                settingInfo.setwChkCc(settingInfo.getwChkCc().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkCc());
                break;
            case R.id.server_sd_setting_website_safe_threadctrl_switch:
                settingInfo.setwChkThreadCtrl(settingInfo.getwChkThreadCtrl().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkThreadCtrl());
                break;
            case R.id.server_sd_setting_website_linkgate_switch:
                settingInfo.setwChkLinkGate(settingInfo.getwChkLinkGate().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkLinkGate());
                break;
            case R.id.server_sd_setting_website_rejected_download_switch:
                settingInfo.setwChkRejectDown(settingInfo.getwChkRejectDown().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkRejectDown());
                break;
            case R.id.server_sd_setting_website_safe_report_switch:
                settingInfo.setwBStopReturnPage(settingInfo.getwBStopReturnPage().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwBStopReturnPage());
                break;
            case R.id.server_sd_setting_website_website_white_ip_protect_switch:
                settingInfo.setwChkWhiteIp(settingInfo.getwChkWhiteIp().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkWhiteIp());
                break;
            case R.id.server_sd_setting_website_website_black_ip_protect_switch:
                settingInfo.setwChkBlackIp(settingInfo.getwChkBlackIp().equals("0") ? "1" : "0");
                initSwitch((TextView) v, settingInfo.getwChkBlackIp());
                break;
            default:
                break;
        }
    }
}
