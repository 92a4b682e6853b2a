/*
 * Models the home page detail reply as five sections, for alarms, health scores, resources,
 * monitoring and offline servers, each pairing a count with a list of per-server entries.
 * loadHomeDetail fetches it with a GET and Gson fills the nested inner classes straight from the
 * JSON keys.
 */
package com.welvetra.safedog.domain.server;

import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeDetail implements Serializable {
    @SerializedName("safeAlarm")
    private SafeAlarm safeAlarm;
    @SerializedName("healthyStats")
    private HealthyStats healthyStats;
    @SerializedName("resourceStats")
    private ResourceStats resourceStats;
    @SerializedName("monitorStats")
    private MonitorStats monitorStats;
    @SerializedName("offlineStats")
    private OfflineStats offlineStats;

    public SafeAlarm getSafeAlarm() {
        return safeAlarm;
    }

    public HealthyStats getHealthyStats() {
        return healthyStats;
    }

    public ResourceStats getResourceStats() {
        return resourceStats;
    }

    public MonitorStats getMonitorStats() {
        return monitorStats;
    }

    public OfflineStats getOfflineStats() {
        return offlineStats;
    }

    /**
     * Shares ExpData with ResourceStats and MonitorStats, so any change to ExpData reshapes all
     * three sections.
     */
    public class SafeAlarm implements Serializable {
        @SerializedName("data")

        public List<ExpData> safeAlarmDatas;
        /**
         * count comes from its own key and is not derived from the list, so it can differ from the
         * list size.
         */
        @SerializedName("count")
        public int count;

    }

    public class HealthyStats implements Serializable {
        @SerializedName("data")
        public List<HealthyStatsData> healthyStatsDatas;
        @SerializedName("count")
        public int count;

        public class HealthyStatsData implements Serializable {

            /**
             * Boxed, so a server entry without a score gives null rather than 0.
             */
            @SerializedName("serverScore")
            public Integer serverScore;
            @SerializedName("serverId")
            public int serverId;
            @SerializedName("serverLocalIp")
            public String serverLocalIp;
            @SerializedName("serverIp")
            public String serverIp;
        }

    }

    public class OfflineStats implements Serializable {
        @SerializedName("data")
        public List<OfflineStatsData> offlineStatsDatas;
        @SerializedName("count")
        public int count;

        public class OfflineStatsData implements Serializable {

            /**
             * Kept as the raw string from the reply; no date parsing is done here.
             */
            @SerializedName("offlineTime")
            public String offlineTime;
            @SerializedName("serverId")
            public int serverId;
            @SerializedName("serverLocalIp")
            public String serverLocalIp;
            @SerializedName("serverIp")
            public String serverIp;
        }
    }

    public class ResourceStats implements Serializable {
        @SerializedName("data")

        public List<ExpData> resourceStatsDatas;
        @SerializedName("count")
        public int count;
    }

    public class MonitorStats implements Serializable {
        @SerializedName("data")
        public List<ExpData> monitorStatsDatas;
        @SerializedName("count")
        public int count;

    }

    /**
     * Per-server entry listing its exception descriptions in expLists, along with serverLocalIp
     * and serverIp exactly as sent.
     */
    public class ExpData implements Serializable {
        @SerializedName("expLists")
        public List<String> expLists;
        @SerializedName("serverId")
        public int serverId;
        @SerializedName("serverLocalIp")
        public String serverLocalIp;
        @SerializedName("serverIp")
        public String serverIp;

    }


    /**
     * Passes null for the parameters; a null or empty reply makes Gson return null rather than
     * throw.
     */
    public static HomeDetail loadHomeDetail() {

        String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_HOME_DETAIL, null);
        return new Gson().fromJson(json, HomeDetail.class);
    }

}
