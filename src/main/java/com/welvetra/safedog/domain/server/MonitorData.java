/*
 * Carries availability history for one monitoring configuration of one server, fetched by a GET
 * with serverId and configId and parsed by Gson into per-node time series plus error totals.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorData implements Serializable{
    @SerializedName("data")
    private List<NodeData> data;
    @SerializedName("errorCount")
    private int errorCount;
    /**
     * Read as a double directly from the reply; nothing here computes it from errorCount or from
     * the series.
     */
    @SerializedName("errorRatio")
    private double errorRatio;
    @SerializedName("errorTime")
    private int errorTime;

    public int getErrorCount() {
        return errorCount;
    }

    public int getErrorTime() {
        return errorTime;
    }

    public double getErrorRatio() {
        return errorRatio;
    }

    public List<NodeData> getData() {
        return data;
    }

    public class NodeData implements Serializable {
        @SerializedName("nodeName")
        public String nodeName;
        @SerializedName("nodeId")
        public int nodeId;
        @SerializedName("usabilityData")
        public List<NodeUsabilityData> usabilityData;

        /**
         * One sample: usability as a double at time, a long kept as sent.
         */
        public class NodeUsabilityData implements Serializable {

            @SerializedName("usability")
            public double usability;
            @SerializedName("time")
            public long time;
        }
    }

    /**
     * Both ids are always sent; a null or empty reply gives null from Gson.
     */
    public static MonitorData loadMonitorData(int serverId, int configId) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("configId", configId);
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_MONITOR_DATA, params);
        return new Gson().fromJson(json, MonitorData.class);
    }

}
