/*
 * Holds the account summary that Gson parses from the JSON object returned by the USER_DETAIL_INFO
 * GET in loadUserInfo. The class has only getters, so an instance does not change after parsing.
 */
package com.welvetra.safedog.domain.user;

import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetailInfo implements Serializable {

    @SerializedName("profileScore")
    private int profileScore;

    @SerializedName("bindPhoneNum")
    private String bindPhoneNum;

    @SerializedName("bindEmail")
    private String bindEmail;

    @SerializedName("accountBalance")
    private double accountBalance;

    @SerializedName("msgCount")
    private int msgCount;

    @SerializedName("safecoinCount")
    private int safecoinCount;

    @SerializedName("lastLoginTime")
    private String lastLoginTime;

    @SerializedName("lastLoginArea")
    private String lastLoginArea;

    /**
     * Mapped from the "isSign" key and read through isSign().
     */
    @SerializedName("isSign")
    private boolean isSign;

    public int getProfileScore() {
        return profileScore;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int getSafecoinCount() {
        return safecoinCount;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLastLoginArea() {
        return lastLoginArea;
    }

    public boolean isSign() {
        return isSign;
    }
    /**
     * 加载用户基本信息
     *
     * @return
     */
    public static UserDetailInfo loadUserInfo() {
        // No parameters are sent. A key missing from the JSON leaves its field at the Java default
        // (0, 0.0, false or null). A null or empty response makes fromJson return null.
        String response = MeiYaServer.getServer().doGet(Protocol.Commands.USER_DETAIL_INFO, null);
        return new Gson().fromJson(response, UserDetailInfo.class);
    }
}
