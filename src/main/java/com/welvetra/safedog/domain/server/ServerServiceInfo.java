/*
 * Holds one server's service list together with an allowVersionServer flag and an errorMsg, all
 * parsed by Gson from the SERVER_SERVICE_LIST reply; loadServerServiceInfo sends only the server
 * id.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServerServiceInfo implements Serializable {

    @SerializedName("allowVersionServer")
    private boolean allowVersionServer;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("serverServices")
    private List<ServerService> serverServices;

    public boolean isAllowVersionServer() {
        return allowVersionServer;
    }

    public List<ServerService> getServerServices() {
        return serverServices;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Unlike Server.handleService, this does not turn a failure into an exception, so callers must
     * check getErrorMsg themselves. A null or empty reply returns null.
     */
    public static ServerServiceInfo loadServerServiceInfo(int serverId) {
        final Params params = new Params();
        params.put("serverId", serverId);

        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_SERVICE_LIST, params);

        return new Gson().fromJson(json, ServerServiceInfo.class);
    }
}
