/*
 * Attack-source statistics for a time range, across all servers or for one server, depending on
 * which loadAttackIpInfo overload is called. Both overloads send startTime and endTime to the same
 * endpoint, and the server overload adds serverId. Gson fills the two lists by their serialized
 * names. A missing list stays null, and a null or empty reply gives null.
 */
package com.welvetra.safedog.domain.security;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 攻击来源分布：各地区的攻击次数与攻击IP数，攻击次数最多的十个IP
 */
public class AttackIP implements Serializable {

    @SerializedName("areaNodes")
    private List<AreaNode> areaNodes;
    @SerializedName("attackIpTop10")
    private List<AttackIpTop> attackIpTop10;

    public List<AreaNode> getAreaNodes() {
        return areaNodes;
    }

    public List<AttackIpTop> getAttackIpTop10() {
        return attackIpTop10;
    }

    public static class AreaNode implements Serializable {
        /**
         * 省份简称，如"广东"
         */
        @SerializedName("areaName")
        private String areaName;
        @SerializedName("attackCount")
        private int attackCount;
        @SerializedName("attackIpCount")
        private int attackIpCount;

        public String getAreaName() {
            return areaName;
        }

        public int getAttackCount() {
            return attackCount;
        }

        public int getAttackIpCount() {
            return attackIpCount;
        }
    }

    /**
     * One row of the top list: a source IP, its full region and its attack count. The list keeps
     * the order of the reply.
     */
    public static class AttackIpTop implements Serializable {
        /**
         * 完整地区，如"广东省深圳市"
         */
        @SerializedName("area")
        private String area;
        @SerializedName("attackIp")
        private String attackIp;
        @SerializedName("count")
        private int count;

        public String getArea() {
            return area;
        }

        public String getAttackIp() {
            return attackIp;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * 所有服务器
     */
    public static AttackIP loadAttackIpInfo(long startTime, long endTime) {
        Params params = new Params();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_ip.html", params), AttackIP.class);
    }

    public static AttackIP loadAttackIpInfo(int serverId, long startTime, long endTime) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_ip.html", params), AttackIP.class);
    }
}
