/*
 * Reads and writes a server's login monitor settings, including up to five normal login places.
 * queryLoginMonitorSettings posts serverId, maps the reply with Gson, then passes it through
 * normalizeLocals. That step rebuilds normalLocals into a slot list indexed by each entry's
 * position. modifyMonitorSettings sends the whole object back as one JSON string, so whatever
 * normalLocals holds at that time is sent, placeholder slots included.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 异地登陆监控默认设置
 */
public class LoginMonitorSettings implements Serializable{

    @SerializedName("serverId")
    private int serverId;
    /**
     * These flags are ints here, while LoginMonitor.LoginRecord maps the same JSON names to
     * booleans.
     */
    @SerializedName("isEnable")
    private int isEnable;
    @SerializedName("normalLocals")
    private List<LoginAddr> normalLocals;
    @SerializedName("isPhone")
    private int isPhone;
    @SerializedName("isEmail")
    private int isEmail;
    /**
     * Decides in normalizeLocals between a trimmed slot list and all five slots.
     */
    @SerializedName("isNewFree")
    private boolean newFree;//新类型的自由设置

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public List<LoginAddr> getNormalLocals() {
        return normalLocals;
    }

    public void setNormalLocals(List<LoginAddr> normalLocals) {
        this.normalLocals = normalLocals;
    }

    public int getIsPhone() {
        return isPhone;
    }

    public void setIsPhone(int isPhone) {
        this.isPhone = isPhone;
    }

    public int getIsEmail() {
        return isEmail;
    }

    public void setIsEmail(int isEmail) {
        this.isEmail = isEmail;
    }

    public boolean isNewFree() {
        return newFree;
    }

    public void setNewFree(boolean newFree) {
        this.newFree = newFree;
    }

    public static class LoginAddr {
        @SerializedName("province")
        String province;
        @SerializedName("city")
        String city;
        /**
         * Mapped from the JSON key postion. Its value is used directly as the slot index, so it
         * must lie in 0 to 4.
         */
        @SerializedName("postion")
        int position;

        /**
         * Has no SerializedName, so Gson reads and writes it under the key newAddr. Entries from
         * the reply keep false unless the reply carries that key; placeholders hold true.
         */
        boolean newAddr = false;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isNewAddr() {
            return newAddr;
        }

        public void setNewAddr(boolean newAddr) {
            this.newAddr = newAddr;
        }
    }

    public static LoginMonitorSettings queryLoginMonitorSettings(int serverId) {
        Params params = new Params();
        params.put("serverId",serverId);
        // Gson returns null for an empty reply, and normalizeLocals passes null straight through.
        LoginMonitorSettings settings = new Gson().fromJson(MeiYaServer.getServer().doPost("/cserverCenter/query_server_exticsetting.html", params), LoginMonitorSettings.class);
        settings = normalizeLocals(settings);
        return settings;
    }

    public static boolean modifyMonitorSettings(LoginMonitorSettings settings){//修改配置
        Params params = new Params();
        params.put("saveData",new Gson().toJson(settings));
        MeiYaServer.getServer().doPost("/cserverCenter/update_server_exticsetting.html",params);
        // The reply is not read; true is returned whenever doPost returns without throwing.
        return true;
    }

    // 把已有地址按其位置放入 5 个空位中；自由设置时只保留到最大位置（至少 2 个）
    private static LoginMonitorSettings normalizeLocals(LoginMonitorSettings settings){
        if(settings == null){
            return null;
        }else if(settings.normalLocals == null){
            return settings;
        }
        List<LoginAddr> locals = settings.normalLocals;
        List<LoginAddr> newLocals = createEmptyLocals();
        int maxPst = 0;
        for (LoginAddr l : locals) {
            // Each entry replaces the placeholder at its position. A later entry with the same
            // position overwrites an earlier one, and a position outside 0 to 4 makes set throw
            // IndexOutOfBoundsException.
            newLocals.set(l.position, l);
            maxPst = l.position > maxPst ? l.position : maxPst;
        }
        if(settings.newFree){
            // Example: positions 0 and 3 give maxPst 3, so slots 0 to 3 remain, with placeholders
            // at 1 and 2. An empty list, or one with only position 0, still keeps 2 slots. subList
            // returns a view backed by newLocals.
            settings.normalLocals = newLocals.subList(0, maxPst < 2 ? 2 : maxPst + 1);
        }else{
            // Without the new free setting, all five slots stay, whatever positions arrived.
            settings.normalLocals = newLocals;
        }
        return settings ;
    }

    private static List<LoginAddr> createEmptyLocals(){
        List<LoginAddr> locals = new ArrayList<>();
        for(int i = 0;i<5;i++){
            LoginAddr loginAddr = new LoginAddr();
            // -1 in both city and province, with newAddr true, marks a slot that no entry from the
            // reply filled.
            loginAddr.city = "-1";
            loginAddr.province = "-1";
            loginAddr.newAddr = true;
            loginAddr.position = i;
            locals.add(loginAddr);
        }
        return locals;
    }

}
