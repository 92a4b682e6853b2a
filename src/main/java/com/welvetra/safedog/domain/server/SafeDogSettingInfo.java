/*
 * Reads and writes the protection settings of one server: the load method fetches them by GET and
 * Gson maps each JSON key to a field, and after callers change values through the setters, the
 * save method posts the fields back as form parameters prefixed with settingDto. Most settings are
 * boxed Integers, so a key missing from the load reply stays null rather than becoming 0, and that
 * null is what the save hands to Params. The save reads a success flag from the reply and throws
 * rather than returning false.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.base.commons.exception.ResultException;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names mirror the JSON keys one for one; the save reads every value through the getters,
 * not the fields.
 */
public class SafeDogSettingInfo implements Serializable {
    @SerializedName("sddosProt")
    private Integer sddosProt;
    @SerializedName("sarpProt")
    private Integer sarpProt;
    @SerializedName("swebProt")
    private Integer swebProt;
    @SerializedName("sappProt")
    private Integer sappProt;
    @SerializedName("ssafePolicy")
    private Integer ssafePolicy;
    @SerializedName("spolicyMode")
    private Integer spolicyMode;
    /**
     * Key spelled ssuperWhileIp; the save sends it under that same spelling, so both sides must
     * keep it.
     */
    @SerializedName("ssuperWhileIp")
    private Integer ssuperWhileIp;
    @SerializedName("ssuperBlackIp")
    private Integer ssuperBlackIp;
    @SerializedName("sdirDefendProt")
    private Integer sdirDefendProt;
    @SerializedName("saccountSafeProt")
    private Integer saccountSafeProt;
    @SerializedName("sremoteLogin")
    private Integer sremoteLogin;
    @SerializedName("sremoteDeskProt")
    private Integer sremoteDeskProt;
    @SerializedName("sremoteType")
    private Integer sremoteType;
    /**
     * The two count fields are read apart from their lists and are not sent on save, only the
     * lists are; nothing here keeps them in step with the list sizes.
     */
    @SerializedName("sremoteIpdomainCount")
    private Integer sremoteIpdomainCount;
    @SerializedName("sremoteIpdomain")
    private List<String> sremoteIpdomain;
    @SerializedName("sremoteCptnameCount")
    private Integer sremoteCptnameCount;
    @SerializedName("sremoteCptname")
    private List<String> sremoteCptname;
    @SerializedName("sautoScan")
    private Integer sautoScan;
    @SerializedName("sautoRepair")
    private Integer sautoRepair;
    @SerializedName("bstartFtp")
    private Integer bstartFtp;
    @SerializedName("bstartRemote")
    private Integer bstartRemote;
    @SerializedName("sremoteLoginLinux")
    private Integer sremoteLoginLinux;
    @SerializedName("swhiteIpLinux")
    private Integer swhiteIpLinux;

    public Integer getBstartFtp() {
        return bstartFtp;
    }

    /**
     * Setters only store the value; nothing is sent until the save method is called with this
     * object.
     */
    public void setBstartFtp(Integer bstartFtp) {
        this.bstartFtp = bstartFtp;
    }

    public Integer getBstartRemote() {
        return bstartRemote;
    }

    public void setBstartRemote(Integer bstartRemote) {
        this.bstartRemote = bstartRemote;
    }

    public Integer getSremoteLoginLinux() {
        return sremoteLoginLinux;
    }

    public void setSremoteLoginLinux(Integer sremoteLoginLinux) {
        this.sremoteLoginLinux = sremoteLoginLinux;
    }

    public Integer getSwhiteIpLinux() {
        return swhiteIpLinux;
    }

    public void setSwhiteIpLinux(Integer swhiteIpLinux) {
        this.swhiteIpLinux = swhiteIpLinux;
    }

    public Integer getSremoteLogin() {
        return sremoteLogin;
    }

    public void setSremoteLogin(Integer sremoteLogin) {
        this.sremoteLogin = sremoteLogin;
    }

    public Integer getSddosProt() {
        return sddosProt;
    }

    public void setSddosProt(Integer sddosProt) {
        this.sddosProt = sddosProt;
    }

    public Integer getSarpProt() {
        return sarpProt;
    }

    public void setSarpProt(Integer sarpProt) {
        this.sarpProt = sarpProt;
    }

    public Integer getSwebProt() {
        return swebProt;
    }

    public void setSwebProt(Integer swebProt) {
        this.swebProt = swebProt;
    }

    public Integer getSappProt() {
        return sappProt;
    }

    public void setSappProt(Integer sappProt) {
        this.sappProt = sappProt;
    }

    public Integer getSsafePolicy() {
        return ssafePolicy;
    }

    public void setSsafePolicy(Integer ssafePolicy) {
        this.ssafePolicy = ssafePolicy;
    }

    public Integer getSpolicyMode() {
        return spolicyMode;
    }

    public void setSpolicyMode(Integer spolicyMode) {
        this.spolicyMode = spolicyMode;
    }

    public Integer getSsuperWhileIp() {
        return ssuperWhileIp;
    }

    public void setSsuperWhileIp(Integer ssuperWhileIp) {
        this.ssuperWhileIp = ssuperWhileIp;
    }

    public Integer getSsuperBlackIp() {
        return ssuperBlackIp;
    }

    public void setSsuperBlackIp(Integer ssuperBlackIp) {
        this.ssuperBlackIp = ssuperBlackIp;
    }

    public Integer getSdirDefendProt() {
        return sdirDefendProt;
    }

    public void setSdirDefendProt(Integer sdirDefendProt) {
        this.sdirDefendProt = sdirDefendProt;
    }

    public Integer getSaccountSafeProt() {
        return saccountSafeProt;
    }

    public void setSaccountSafeProt(Integer saccountSafeProt) {
        this.saccountSafeProt = saccountSafeProt;
    }

    public Integer getSremoteDeskProt() {
        return sremoteDeskProt;
    }

    public void setSremoteDeskProt(Integer sremoteDeskProt) {
        this.sremoteDeskProt = sremoteDeskProt;
    }

    public Integer getSremoteType() {
        return sremoteType;
    }

    public void setSremoteType(Integer sremoteType) {
        this.sremoteType = sremoteType;
    }

    public Integer getSremoteIpdomainCount() {
        return sremoteIpdomainCount;
    }

    public void setSremoteIpdomainCount(Integer sremoteIpdomainCount) {
        this.sremoteIpdomainCount = sremoteIpdomainCount;
    }

    public List<String> getSremoteIpdomain() {
        return sremoteIpdomain;
    }

    public void setSremoteIpdomain(List<String> sremoteIpdomain) {
        this.sremoteIpdomain = sremoteIpdomain;
    }

    public Integer getSremoteCptnameCount() {
        return sremoteCptnameCount;
    }

    public void setSremoteCptnameCount(Integer sremoteCptnameCount) {
        this.sremoteCptnameCount = sremoteCptnameCount;
    }

    public List<String> getSremoteCptname() {
        return sremoteCptname;
    }

    public void setSremoteCptname(List<String> sremoteCptname) {
        this.sremoteCptname = sremoteCptname;
    }

    public Integer getSautoScan() {
        return sautoScan;
    }

    public void setSautoScan(Integer sautoScan) {
        this.sautoScan = sautoScan;
    }

    public Integer getSautoRepair() {
        return sautoRepair;
    }

    public void setSautoRepair(Integer sautoRepair) {
        this.sautoRepair = sautoRepair;
    }

    /**
     * 获取安全狗设置信息
     */
    public static SafeDogSettingInfo loadSafeDogSettingInfo(int serverId) {
        // Only serverId is sent; a null or empty reply gives null from Gson, so callers must check
        // before reading settings.
        Params params = new Params();
        params.put("serverId", serverId);
        String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_DOG_SETTING, params);

        return new Gson().fromJson(json, SafeDogSettingInfo.class);
    }

    /**
     * 保存安全狗设置信息，失败时抛出 ResultException
     */
    public static boolean saveSageDogSettingInfo(int serverId, SafeDogSettingInfo safeDogSettingInfo)
            throws JSONException {
        // The boolean result is always true, and failure comes out as an exception, including
        // JSONException from new JSONObject when the reply is not a JSON object.
        Params params = new Params();
        // Each setting goes under settingDto. followed by its JSON key name; renaming a key means
        // changing both the annotation and this string.
        params.put("serverId", serverId);
        // Getters return boxed values that may be null after a load with missing keys; those nulls
        // are put as they are.
        params.put("settingDto.sddosProt", safeDogSettingInfo.getSddosProt());
        params.put("settingDto.sarpProt", safeDogSettingInfo.getSarpProt());
        params.put("settingDto.swebProt", safeDogSettingInfo.getSwebProt());
        params.put("settingDto.sappProt", safeDogSettingInfo.getSappProt());
        params.put("settingDto.ssafePolicy", safeDogSettingInfo.getSsafePolicy());
        params.put("settingDto.spolicyMode", safeDogSettingInfo.getSpolicyMode());
        params.put("settingDto.ssuperWhileIp", safeDogSettingInfo.getSsuperWhileIp());
        params.put("settingDto.ssuperBlackIp", safeDogSettingInfo.getSsuperBlackIp());
        params.put("settingDto.sdirDefendProt", safeDogSettingInfo.getSdirDefendProt());
        params.put("settingDto.saccountSafeProt", safeDogSettingInfo.getSaccountSafeProt());
        params.put("settingDto.sremoteLogin", safeDogSettingInfo.getSremoteLogin());
        params.put("settingDto.sremoteDeskProt", safeDogSettingInfo.getSremoteDeskProt());
        params.put("settingDto.sremoteType", safeDogSettingInfo.getSremoteType());
        // A null list is skipped; otherwise each element is put under the same key
        // settingDto.sremoteIpdomain in list order. Example: a list of two entries calls put twice
        // with that key, and what the request carries then depends on how Params treats a repeated
        // key.
        if (safeDogSettingInfo.getSremoteIpdomain() != null) {
            for (int i = 0; i < safeDogSettingInfo.getSremoteIpdomain().size(); i++) {
                params.put("settingDto.sremoteIpdomain", safeDogSettingInfo.getSremoteIpdomain().get(i));
            }
        }
        // Same loop for computer names; an empty list puts nothing, just as null does.
        if (safeDogSettingInfo.getSremoteCptname() != null) {
            for (int i = 0; i < safeDogSettingInfo.getSremoteCptname().size(); i++) {
                params.put("settingDto.sremoteCptname", safeDogSettingInfo.getSremoteCptname().get(i));
            }
        }
        params.put("settingDto.sautoScan", safeDogSettingInfo.getSautoScan());
        params.put("settingDto.sautoRepair", safeDogSettingInfo.getSautoRepair());
        params.put("settingDto.bstartFtp", safeDogSettingInfo.getBstartFtp());
        params.put("settingDto.bstartRemote", safeDogSettingInfo.getBstartRemote());
        params.put("settingDto.sremoteLoginLinux", safeDogSettingInfo.getSremoteLoginLinux());
        params.put("settingDto.swhiteIpLinux", safeDogSettingInfo.getSwhiteIpLinux());

        // Saving uses POST, while the load uses GET.
        String json = MeiYaServer.getServer().doPost(Protocol.Commands.SERVER_DOG_SETTING_SAVE, params);
        // org.json parses this reply; Gson is not used for the save response.
        JSONObject jsonObject = new JSONObject(json);

        // optBoolean gives false when success is missing or not readable as a boolean, so a reply
        // without that key counts as failure.
        boolean isSuccess = jsonObject.optBoolean("success");
        if (!isSuccess) {
            // The message comes from errorMsg through optString, which does not throw when the key
            // is absent.
            throw new ResultException(jsonObject.optString("errorMsg"));
        }

        return true;
    }
}
