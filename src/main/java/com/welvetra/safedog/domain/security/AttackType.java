/*
 * Attack-type breakdown for a time range, across all servers or one server depending on the
 * loadAttackTypeInfo overload. The reply holds a total and three AttackCategory objects. Each
 * category has a count and a top list of name and value pairs that Gson fills in reply order. A
 * missing category or top list stays null and a missing count stays 0. The three counts are not
 * checked against the total, and the top list is not capped here.
 */
package com.welvetra.safedog.domain.security;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 攻击类型分布：入侵、探测、流量三类攻击的次数与各类的前五种攻击
 */
public class AttackType implements Serializable {

    @SerializedName("totalAttackCount")
    private int totalAttackCount;
    @SerializedName("invadeAttack")
    private AttackCategory invadeAttack;
    @SerializedName("detectAttack")
    private AttackCategory detectAttack;
    @SerializedName("flowAttack")
    private AttackCategory flowAttack;

    public int getTotalAttackCount() {
        return totalAttackCount;
    }

    public AttackCategory getInvadeAttack() {
        return invadeAttack;
    }

    public AttackCategory getDetectAttack() {
        return detectAttack;
    }

    public AttackCategory getFlowAttack() {
        return flowAttack;
    }

    /**
     * 一类攻击：次数与最多五种攻击
     */
    public static class AttackCategory implements Serializable {
        @SerializedName("count")
        private int count;
        @SerializedName("top")
        private List<AttackCountDistribution> top;

        public int getCount() {
            return count;
        }

        public List<AttackCountDistribution> getTop() {
            return top;
        }
    }

    /**
     * One named attack within a category and how often it occurred.
     */
    public static class AttackCountDistribution implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 所有服务器
     */
    public static AttackType loadAttackTypeInfo(long startTime, long endTime) {
        Params params = new Params();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_type.html", params), AttackType.class);
    }

    /**
     * Sends serverId as well, narrowing the figures to that server.
     */
    public static AttackType loadAttackTypeInfo(int serverId, long startTime, long endTime) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_type.html", params), AttackType.class);
    }
}
