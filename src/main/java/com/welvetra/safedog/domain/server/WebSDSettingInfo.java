/*
 * Loads and saves the website-protection switches of one server. Load GETs with the server id and
 * lets Gson fill the seven string fields. Save POSTs each switch under a "settingDto." key and
 * reads the reply with org.json, throwing ResultException unless the reply says success. The
 * object carries no server id, so save takes the id as a separate argument.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.base.commons.exception.ResultException;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网站安全狗设置信息。每项为 "0"（关）、"1"（开）或 "-1"（无效），空值表示该项不存在。
 */
public class WebSDSettingInfo implements Serializable {
    /**
     * The fields are strings rather than booleans, so the three states and an absent item (null
     * after parsing) all survive a load/save round trip unchanged.
     */
    @SerializedName("wChkCc")
    private String wChkCc;
    @SerializedName("wChkThreadCtrl")
    private String wChkThreadCtrl;
    @SerializedName("wChkLinkGate")
    private String wChkLinkGate;
    @SerializedName("wChkRejectDown")
    private String wChkRejectDown;
    @SerializedName("wBStopReturnPage")
    private String wBStopReturnPage;
    @SerializedName("wChkWhiteIp")
    private String wChkWhiteIp;
    @SerializedName("wChkBlackIp")
    private String wChkBlackIp;

    public String getwChkCc() {
        return wChkCc;
    }

    public void setwChkCc(String wChkCc) {
        this.wChkCc = wChkCc;
    }

    public String getwChkThreadCtrl() {
        return wChkThreadCtrl;
    }

    public void setwChkThreadCtrl(String wChkThreadCtrl) {
        this.wChkThreadCtrl = wChkThreadCtrl;
    }

    public String getwChkLinkGate() {
        return wChkLinkGate;
    }

    public void setwChkLinkGate(String wChkLinkGate) {
        this.wChkLinkGate = wChkLinkGate;
    }

    public String getwChkRejectDown() {
        return wChkRejectDown;
    }

    public void setwChkRejectDown(String wChkRejectDown) {
        this.wChkRejectDown = wChkRejectDown;
    }

    public String getwBStopReturnPage() {
        return wBStopReturnPage;
    }

    public void setwBStopReturnPage(String wBStopReturnPage) {
        this.wBStopReturnPage = wBStopReturnPage;
    }

    public String getwChkWhiteIp() {
        return wChkWhiteIp;
    }

    public void setwChkWhiteIp(String wChkWhiteIp) {
        this.wChkWhiteIp = wChkWhiteIp;
    }

    public String getwChkBlackIp() {
        return wChkBlackIp;
    }

    public void setwChkBlackIp(String wChkBlackIp) {
        this.wChkBlackIp = wChkBlackIp;
    }

    /**
     * 获取网站安全狗设置信息
     */
    public static WebSDSettingInfo loadWebSDSettingInfo(int serverId) {
        // Any switch the reply leaves out stays null. Save then passes that null to Params as it
        // is.
        Params params = new Params();
        params.put("serverId", serverId);
        String json = MeiYaServer.getServer().doGet("/cserverCenter/websitdog_setting.html", params);
        return new Gson().fromJson(json, WebSDSettingInfo.class);
    }

    /**
     * 保存网站安全狗设置信息，失败时抛出 ResultException
     */
    public static boolean saveWebSDSettingInfo(int serverId, WebSDSettingInfo info) throws JSONException {
        // The id comes from the argument because WebSDSettingInfo has no id field of its own.
        Params params = new Params();
        params.put("serverId", serverId);
        // The "settingDto." prefix is applied only on save. Load reads the bare keys.
        params.put("settingDto.wChkCc", info.getwChkCc());
        params.put("settingDto.wChkThreadCtrl", info.getwChkThreadCtrl());
        params.put("settingDto.wChkLinkGate", info.getwChkLinkGate());
        params.put("settingDto.wChkRejectDown", info.getwChkRejectDown());
        params.put("settingDto.wBStopReturnPage", info.getwBStopReturnPage());
        params.put("settingDto.wChkWhiteIp", info.getwChkWhiteIp());
        params.put("settingDto.wChkBlackIp", info.getwChkBlackIp());
        // JSONException is thrown here when the reply is not JSON object text. That is why the
        // method declares it.
        JSONObject jsonObject = new JSONObject(
                MeiYaServer.getServer().doPost("/cserverCenter/save_websitdog_setting.html", params));
        // optBoolean gives false when "success" is missing or not a boolean. optString gives ""
        // when "errorMsg" is missing. For example, {"success":true} returns true, and {} throws
        // ResultException("").
        if (!jsonObject.optBoolean("success")) {
            throw new ResultException(jsonObject.optString("errorMsg"));
        }
        return true;
    }
}
