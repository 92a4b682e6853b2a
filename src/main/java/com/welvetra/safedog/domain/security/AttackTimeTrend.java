/*
 * Attack counts over time, one series per attack type plus a total series, for all servers or one
 * server depending on the loadTimeTrend overload. Each series is a list of points, each holding a
 * count and the start of its time slot. Gson fills them by their serialized names and leaves a
 * missing series null. The series are returned as sent, and their lengths and order are not
 * checked against each other.
 */
package com.welvetra.safedog.domain.security;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 攻击态势：CSS攻击(10)、SQL注入(11)、XSS攻击(12)与攻击总数随时间的变化
 */
public class AttackTimeTrend implements Serializable {

    @SerializedName("attack10")
    private List<TrendPoint> attack10;
    @SerializedName("attack11")
    private List<TrendPoint> attack11;
    @SerializedName("attack12")
    private List<TrendPoint> attack12;
    @SerializedName("attackTotal")
    private List<TrendPoint> attackTotal;

    public List<TrendPoint> getAttack10() {
        return attack10;
    }

    public List<TrendPoint> getAttack11() {
        return attack11;
    }

    public List<TrendPoint> getAttack12() {
        return attack12;
    }

    public List<TrendPoint> getAttackTotal() {
        return attackTotal;
    }

    public static class TrendPoint implements Serializable {
        @SerializedName("count")
        private int count;
        /**
         * 时间段的开始（毫秒）
         */
        @SerializedName("time")
        private long time;

        public int getCount() {
            return count;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * 所有服务器
     */
    public static AttackTimeTrend loadTimeTrend(long startTime, long endTime) {
        Params params = new Params();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_trend.html", params), AttackTimeTrend.class);
    }

    /**
     * Adds serverId to narrow the series to one server; the rest matches the overload above.
     */
    public static AttackTimeTrend loadTimeTrend(int serverId, long startTime, long endTime) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        return new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/stats_attack_trend.html", params), AttackTimeTrend.class);
    }
}
