/*
 * Holds one page of login records for a server, as read from the server center.
 * loadLoginMonitorInfo sends serverId and the requested page as GET parameters and lets Gson map
 * the JSON reply onto the paging fields and the remoteLogin list of LoginRecord entries. The page
 * number goes out under the key currentPage, the same name this class's field is mapped from.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 异地登录监控
 */
public class LoginMonitor implements Serializable{

    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("pageSize")
    private int pageSize;
    /**
     * total is taken straight from the reply; nothing here derives it from the list size or from
     * pageSize.
     */
    @SerializedName("total")
    private int total;
    /**
     * Stays null when the reply lacks this key, so check it before iterating.
     */
    @SerializedName("remoteLogin")
    private List<LoginRecord> remoteLogin;


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LoginRecord> getRemoteLogin() {
        return remoteLogin;
    }

    public void setRemoteLogin(List<LoginRecord> remoteLogin) {
        this.remoteLogin = remoteLogin;
    }

    public static class LoginRecord{
        @SerializedName("loginTime")
        private String loginTime;
        @SerializedName("loginIp")
        private String loginIp;
        @SerializedName("location")
        private String location;
        /**
         * Kept as the raw integer from the reply; this class gives its values no meaning.
         */
        @SerializedName("state")
        private int state;
        /**
         * The Java names drop the "is" prefix, so isEmail() and setEmail() work on the JSON key
         * isEmail; the same holds for phone and enable.
         */
        @SerializedName("isEmail")
        private boolean email;
        @SerializedName("isPhone")
        private boolean phone;
        @SerializedName("isEnable")
        private boolean enable;

        /**
         * Gson cannot call the one-argument constructor, so records it builds from a reply are
         * created without it and this field is not set by it.
         */
        final LoginMonitor monitor;
        public LoginRecord(LoginMonitor monitor){
            this.monitor = monitor;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public String getLoginIp() {
            return loginIp;
        }

        public void setLoginIp(String loginIp) {
            this.loginIp = loginIp;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isEmail() {
            return email;
        }

        public void setEmail(boolean email) {
            this.email = email;
        }

        public boolean isPhone() {
            return phone;
        }

        public void setPhone(boolean phone) {
            this.phone = phone;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * page is passed on as given; no check keeps it inside the range implied by total and
     * pageSize. Gson returns null when the reply is null or empty.
     */
    public static LoginMonitor loadLoginMonitorInfo(int serverId,int page) {
        Params params = new Params();
        params.put("serverId",serverId);
        params.put("currentPage",page);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/login_monitor.html", params), LoginMonitor.class);
    }

}
