/*
 * Holds the attack statistics returned for a start and end time. These are counts for today and
 * yesterday, counts of affected and safe servers, three lists of servers and a single top attack
 * IP. loadStatsHead sends startTime and endTime as GET parameters and lets Gson map the JSON
 * reply. The outer class has only getters, while the nested StatisticsServer also has setters.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 统计分析的信息封装
 */
public class StatisticsAnalysisInfo implements Serializable  {

    /**
     * Each count is the raw integer from the reply and stays 0 when its key is missing. Nothing
     * here checks that serious counts stay within the totals.
     */
    @SerializedName("attackCountToday")
    private int attackCountToday;
    @SerializedName("seriousAttackCountToday")
    private int seriousAttackCountToday;
    @SerializedName("attackCountYesterday")
    private int attackCountYesterday;
    @SerializedName("seriousAttackCountYesterday")
    private int seriousAttackCountYesterday;
    @SerializedName("seriousAttackServerCount")
    private int seriousAttackServerCount;
    @SerializedName("attackServerCount")
    private int attackServerCount;
    @SerializedName("safeServerCount")
    private int safeServerCount;

    /**
     * The three lists share one element type, and each is null when its key is missing. Which
     * fields of StatisticsServer are set in each list depends on the reply.
     */
    @SerializedName("seriousAttackServer")
    private List<StatisticsServer> seriousAttackServer;
    @SerializedName("attackServer")
    private List<StatisticsServer> attackServer;
    @SerializedName("topAttackServer")
    private List<StatisticsServer> topAttackServer;
    /**
     * A single String, not a list like the server groups above.
     */
    @SerializedName("topAttackIp")
    private String topAttackIp;


    public String getTopAttackIp() {
        return topAttackIp;
    }

    public int getAttackCountToday() {
        return attackCountToday;
    }


    public int getSeriousAttackCountToday() {
        return seriousAttackCountToday;
    }


    public int getAttackCountYesterday() {
        return attackCountYesterday;
    }


    public int getSeriousAttackCountYesterday() {
        return seriousAttackCountYesterday;
    }


    public int getSeriousAttackServerCount() {
        return seriousAttackServerCount;
    }


    public int getAttackServerCount() {
        return attackServerCount;
    }


    public int getSafeServerCount() {
        return safeServerCount;
    }

    public List<StatisticsServer> getSeriousAttackServer() {
        return seriousAttackServer;
    }

    public List<StatisticsServer> getAttackServer() {
        return attackServer;
    }

    public List<StatisticsServer> getTopAttackServer() {
        return topAttackServer;
    }

    /**
     * 封装服务器信息
     */
    public static class StatisticsServer implements Serializable{
        @SerializedName("serverId")
        private int serverId;
        /**
         * serverIp and serverLocalIp are separate keys in the reply; neither is derived from the
         * other.
         */
        @SerializedName("serverIp")
        private String serverIp;
        @SerializedName("serverLocalIp")
        private String serverLocalIp;
        /**
         * alarmType and count are raw integers from the reply with no meaning assigned in this
         * class.
         */
        @SerializedName("alarmType")
        private int alarmType;
        @SerializedName("name")
        private String name;
        @SerializedName("count")
        private int count;

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public String getServerIp() {
            return serverIp;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public String getServerLocalIp() {
            return serverLocalIp;
        }

        public void setServerLocalIp(String serverLocalIp) {
            this.serverLocalIp = serverLocalIp;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * startTime and endTime are longs passed on as given; no check orders them or fixes their
     * unit.
     */
    public static StatisticsAnalysisInfo loadStatsHead(
            long startTime,long endTime
    ){
        Params params = new Params();
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        // Gson returns null for an empty reply.
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_head.html", params), StatisticsAnalysisInfo.class);
    }
}
