/*
 * Carries one server's resource detail as Gson parses it from the SERVER_DETAIL_STATE_INFO reply.
 * This covers CPU and memory samples, inbound and outbound network series, disk partitions, and an
 * anomaly flag and message for each resource. loadSystemResInfo sends the server id, the interval
 * and its unit as request parameters, then returns the parsed object. The nested classes only give
 * shape to the JSON; Memory, Network and Flow expose public fields instead of getters.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SystemResInfo implements Serializable {

    @SerializedName("cpu")
    private List<CPU> cpu;
    @SerializedName("memory")
    private List<Memory> memory;
    @SerializedName("network")
    private Network network;
    @SerializedName("serverLocalIp")
    private String serverLocalIp;
    @SerializedName("diskPartitions")
    private List<DiskPartitions> diskPartitions;
    @SerializedName("diskTime")
    private String diskTime;

    // 异常
    @SerializedName("cpuState")
    private boolean cpuState;
    @SerializedName("cpuExpt")
    private String cpuExpt;
    @SerializedName("memoryState")
    private boolean memoryState;
    @SerializedName("memoryExpt")
    private String memoryExpt;
    @SerializedName("networkState")
    private boolean networkState;
    @SerializedName("networkExpt")
    private String networkExpt;


    public List<CPU> getCpu() {
        return cpu;
    }

    public List<Memory> getMemory() {
        return memory;
    }


    public Network getNetwork() {
        return network;
    }


    public List<DiskPartitions> getDiskPartitions() {
        return diskPartitions;
    }



    /**
     * Each has*StateExpt method returns its raw state boolean, and the matching *Expt string
     * carries the message text.
     */
    public boolean hasCpuStateExpt() {
        return cpuState;
    }

    public String getCpuExpt() {
        return cpuExpt;
    }


    public boolean hasMemoryStateExpt() {
        return memoryState;
    }

    public String getMemoryExpt() {
        return memoryExpt;
    }


    public boolean hasNetworkStateExpt() {
        return networkState;
    }


    public String getNetworkExpt() {
        return networkExpt;
    }

    /**
     *
     * @param serverId 获取数据的服务器ID
     * @param resInterval 资源刷新间隔时间
     * @param timeType 刷新间隔时间单位
     */
    public static SystemResInfo loadSystemResInfo(int serverId, long resInterval, String timeType) {
        final Params params = new Params();
        params.put("serverId", serverId);
        // The interval goes out under the key resIntervalTime and the unit under timeType, both
        // exactly as given, with no checks here.
        params.put("resIntervalTime", resInterval);
        params.put("timeType", timeType);
        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_DETAIL_STATE_INFO, params);
        return new Gson().fromJson(json, SystemResInfo.class);
    }

    /**
     * total and use come through without conversion; state is the per-partition flag that isState
     * returns.
     */
    public class DiskPartitions implements Serializable {

        @SerializedName("partition")
        private String partition;
        @SerializedName("total")
        private long total;
        @SerializedName("use")
        private long use;
        @SerializedName("state")
        private boolean state;

        public String getPartition() {
            return partition;
        }

        public long getTotal() {
            return total;
        }

        public long getUse() {
            return use;
        }

        public boolean isState() {
            return state;
        }
    }

    public class CPU implements Serializable {

        @SerializedName("time")
        private long time;
        /**
         * The CPU value arrives as a String, while the Memory and Flow values are longs, so
         * callers must parse it before doing arithmetic.
         */
        @SerializedName("value")
        private String value;

        public long getTime() {
            return time;
        }

        public String getValue() {
            return value;
        }
    }

    public class Memory implements Serializable {
        @SerializedName("time")
        public long time;
        @SerializedName("value")
        public long value;
        @SerializedName("total")
        public long total;
    }

    public class Network implements Serializable {

        /**
         * These JSON keys are the Chinese labels for inbound and outbound traffic, so it is the
         * annotations, not the field names, that must match the reply.
         */
        @SerializedName("流入流量")
        public List<Flow> flowIn;
        @SerializedName("流出流量")
        public List<Flow> flowOut;

        /**
         * Each Flow is one time-stamped sample of the series above.
         */
        public class Flow implements Serializable{
            @SerializedName("time")
            public long time;
            @SerializedName("value")
            public long value;
        }

    }

}
