/*
 * Attack tracking for one server over a time range. loadAttackTrackInfo sends serverId, startTime
 * and endTime, and Gson builds the status string, two counters and a timeline of serious attacks.
 * Each node nests its attack type in an AlarmTypeDefinition, so the name is read as
 * getAlarmTypeDefinition().getName(), which needs a null check because a missing key leaves that
 * object null. Status stays the raw string, including null.
 */
package com.welvetra.safedog.domain.security;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 攻击追踪：一台服务器在时间段内的攻击状态、严重攻击数、攻击总数与严重攻击的时间线
 */
public class AttackTrack implements Serializable {

    /**
     * "HACKINTO"、"ATTACKING_SERIOUS"、"ATTACKING_COMMON"，其他值为安全
     */
    @SerializedName("status")
    private String status;
    @SerializedName("seriousAttackCount")
    private int seriousAttackCount;
    @SerializedName("totalAttackCount")
    private int totalAttackCount;
    @SerializedName("timeNodes")
    private List<TimeNode> timeNodes;

    public String getStatus() {
        return status;
    }

    public int getSeriousAttackCount() {
        return seriousAttackCount;
    }

    public int getTotalAttackCount() {
        return totalAttackCount;
    }

    public List<TimeNode> getTimeNodes() {
        return timeNodes;
    }

    /**
     * 时间线上的一个节点
     */
    public static class TimeNode implements Serializable {
        /**
         * alarmTime and createTime are plain longs taken from the reply, and their unit is not
         * converted here.
         */
        @SerializedName("alarmTime")
        private long alarmTime;
        @SerializedName("alarmContent")
        private String alarmContent;
        @SerializedName("alarmTypeDefinition")
        private AlarmTypeDefinition alarmTypeDefinition;
        @SerializedName("createTime")
        private long createTime;
        /**
         * 1：显示时分，其他：显示月日
         */
        @SerializedName("timeType")
        private int timeType;

        public long getAlarmTime() {
            return alarmTime;
        }

        public String getAlarmContent() {
            return alarmContent;
        }

        public AlarmTypeDefinition getAlarmTypeDefinition() {
            return alarmTypeDefinition;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getTimeType() {
            return timeType;
        }
    }

    /**
     * 攻击类型
     */
    public static class AlarmTypeDefinition implements Serializable {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Unlike the other statistics loaders, this one has no all-servers form; a server id is always
     * sent.
     */
    public static AttackTrack loadAttackTrackInfo(int serverId, long startTime, long endTime) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_track.html", params), AttackTrack.class);
    }
}
