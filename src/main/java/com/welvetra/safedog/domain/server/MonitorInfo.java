/*
 * Loads monitoring setup for a server: loadMonitorConfig fetches the configuration list, while the
 * deprecated loadMonitorInfo overloads use a different command whose reply can also fill respTime.
 * ServerConfigs groups configurations by protocol key, and a Config's configId is the value
 * MonitorData.loadMonitorData takes to fetch that configuration's data. Both kinds of reply parse
 * into this same class.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorInfo implements Serializable{
    /**
     * state has no getter, so it is only readable inside this class.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("configs")
    private ServerConfigs configs;
    /**
     * The field name differs from its JSON key respTimeJson, which is the key Gson matches.
     */
    @SerializedName("respTimeJson")
    private RespTime respTime;

    public RespTime getRespTime() {
        return respTime;
    }

    public ServerConfigs getConfigs() {
        return configs;
    }

    @Deprecated
    public class RespTime implements Serializable {
        @SerializedName("maxRespTimeJson")
        private List<Resp> maxRespTimeJson;
        @SerializedName("avgRespTimeJson")
        private List<Resp> avgRespTimeJson;
        @SerializedName("minRespTimeJson")
        private List<Resp> minRespTimeJson;

        public List<Resp> getMaxRespTimes() {
            return maxRespTimeJson;
        }

        public List<Resp> getAvgRespTimes() {
            return avgRespTimeJson;
        }

        public List<Resp> getMinRespTimes() {
            return minRespTimeJson;
        }

        public class Resp implements Serializable {
            @SerializedName("respTime")
            private int respTime;
            @SerializedName("time")
            private long time;

            public int getRespTime() {
                return respTime;
            }

            public long getTime() {
                return time;
            }
        }
    }

    /**
     * Each list is keyed by an upper-case protocol name; a protocol absent from the reply leaves
     * its list null.
     */
    public class ServerConfigs implements Serializable {
        @SerializedName("PING")
        public List<Config> ping;
        @SerializedName("FTP")
        public List<Config> ftp;
        @SerializedName("DNS")
        public List<Config> dns;
        @SerializedName("TCP")
        public List<Config> tcp;
        @SerializedName("SMTP")
        public List<Config> smtp;
        @SerializedName("UDP")
        public List<Config> udp;

        public class Config implements Serializable {
            @SerializedName("configName")
            public String configName;
            @SerializedName("configId")
            public int configId;
        }

    }

    @Deprecated
    public static MonitorInfo loadMonitorInfo(int serverId, int configId, boolean configInfoNecessary) {

        Params params = new Params();
        params.put("serverId", serverId);
        // -1 means no configuration, and configId is then left out of the request. Example:
        // loadMonitorInfo(5) sends serverId=5 and configInfoNecessary=true only.
        if (-1 != configId) {
            params.put("configId", configId);
        }
        params.put("configInfoNecessary", configInfoNecessary);
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_MONITOR, params);
        return new Gson().fromJson(json, MonitorInfo.class);
    }

    /**
     * 加载服务器的监测数据，不指定配置并附带配置信息
     */
    @Deprecated
    public static MonitorInfo loadMonitorInfo(int serverId) {
        return loadMonitorInfo(serverId, -1, true);
    }

    /**
     * Sends serverId alone to the config command; the reply fills configs, while fields absent
     * from it stay null or 0.
     */
    public static MonitorInfo loadMonitorConfig(int serverId){
        Params params = new Params();
        params.put("serverId", serverId);

        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_MONITOR_CONFIG, params);

        return new Gson().fromJson(json, MonitorInfo.class);
    }
}
