/*
 * Holds a short status record per server: freeze, online, health and restart state.
 * loadAllServerStateInfo sends an empty Params to SERVER_STATE_INFO and parses the reply as a list
 * through a TypeToken, so it covers every server the reply includes.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ServerState implements Serializable {

    @SerializedName("serverId")
    private int serverId;
    @SerializedName("freeze")
    private int freeze;
    @SerializedName("isOnline")
    private boolean isOnline;
    @SerializedName("healthy")
    private int healthy;
    @SerializedName("reStartState")
    private int reStartState;


    public int getReStartState() {
        return reStartState;
    }

    public int getHealthy() {
        return healthy;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Returns the raw number; unlike Server.isFreeze, nothing here reduces it to a boolean.
     */
    public int getFreeze() {
        return freeze;
    }


    public static final List<ServerState> loadAllServerStateInfo() {
        final Params params = new Params();
        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_STATE_INFO, params);
        Type listType = new TypeToken<List<ServerState>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }


}
