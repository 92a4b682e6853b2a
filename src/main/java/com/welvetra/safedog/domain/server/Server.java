/*
 * Models one monitored server as Gson parses it from JSON, and groups static calls that query or
 * act on servers through the shared MeiYaServer connection. Each loader builds a Params filter,
 * sends it with the SERVER_INFO command and parses the reply as a list of Server. The restart and
 * service calls read a success flag instead, and raise ResultException with the reply's errorMsg
 * when that flag is false. The task-state reader returns 0 when the reply cannot be parsed, and
 * handleServerIcon maps an OS string and an online flag to a drawable id.
 */
package com.welvetra.safedog.domain.server;

import android.text.TextUtils;

import com.base.commons.connect.Params;
import com.base.commons.exception.ResultException;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Server implements Serializable {

    @SerializedName("serverId")
    private int serverId;
    @SerializedName("serverIp")
    private String serverIp;
    @SerializedName("freeze")
    private int freeze;
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("isOnline")
    private boolean isOnline;
    @SerializedName("osType")
    private String osType;
    @SerializedName("alias")
    private String alias;
    @SerializedName("serverLocalIp")
    private String serverLocalIp;
    @SerializedName("score")
    private int score;
    @SerializedName("healthy")
    private int healthy;
    @SerializedName("functionException")
    private boolean functionException;
    @SerializedName("resourceException")
    private boolean resourceException;

    /**
     * Has no SerializedName, and this class has no setter for it, so Gson fills it only when the
     * JSON carries a key named serverList.
     */
    private Server[] serverList;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerLocalIp(String serverLocalIp) {
        this.serverLocalIp = serverLocalIp;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Only the value 1 counts as frozen; 0 and any other number give false.
     */
    public boolean isFreeze() {
        return freeze ==1;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public int getHealthy() {
        return healthy;
    }

    public String getServerLocalIp() {
        return serverLocalIp;
    }

    public String getOsType() {
        return osType;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isFunctionException() {
        return functionException;
    }

    public boolean isResourceException() {
        return resourceException;
    }

    public Server[] getServerList() {
        return serverList;
    }

    public int getScore() {
        return score;
    }

    /**
     * Lower-cases osType and matches substrings, so any value containing "win", such as "Win7" or
     * "Windows Server 2008", gives true; osType must be non-null here.
     */
    public boolean isWindowsOS() {
        final String os = osType.toLowerCase();
        return os.contains("windows") || os.contains("win");
    }


    /**
     * The anonymous TypeToken subclass keeps the List<Server> type at runtime, so Gson builds
     * Server elements rather than maps. A null or empty reply yields null, not an empty list.
     */
    public static final List<Server> loadServersByGroupId(int groupId) {
        final Params params = new Params();
        params.put("groupId", groupId);

        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_INFO, params);
        Type listType = new TypeToken<List<Server>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }


    /**
     * Maps a type code to one filter parameter with a fixed value: 1 sets onlineState, 2
     * serverResource, 3 monitorStatus, 4 healthyType, 5 safeType and 0 sets groupId to -1. Any
     * other code sends an empty Params, so the request has no filter. The reply is parsed the same
     * way as in loadServersByGroupId.
     */
    public static final List<Server> loadServersByType(int type) {
        final Params params = new Params();
        switch (type) {
            case 1:
                params.put("onlineState", 2);
                break;
            case 2:
                params.put("serverResource", 1);
                break;
            case 3:
                params.put("monitorStatus", 2);
                break;
            case 4:
                params.put("healthyType", 3);
                break;
            case 5:
                params.put("safeType", 1);
                break;
            case 0:
                params.put("groupId", -1);
                break;
            default:
                break;
        }
        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_INFO, params);
        Type listType = new TypeToken<List<Server>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * Unlike the other loaders this one uses doPost, and it sends the search text under
     * searchServerIp.
     */
    public static final List<Server> loadServersByIp(String ip) {
        final Params params = new Params();
        params.put("searchServerIp", ip);
        final String json = MeiYaServer.getServer().doPost(Protocol.Commands.SERVER_INFO, params);
        Type listType = new TypeToken<List<Server>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * Returns a list even for a single serverId, because the SERVER_INFO reply is parsed as an
     * array.
     */
    public static final List<Server> loadServersById(int serverId) {
        final Params params = new Params();
        params.put("serverId", serverId);

        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_INFO, params);
        Type listType = new TypeToken<List<Server>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * Text that is not valid JSON throws JSONException to the caller. optBoolean gives false when
     * "success" is absent, so a missing flag also raises ResultException with errorMsg. As a
     * result the method returns true whenever it returns normally.
     */
    public static boolean restartServer(int serverId, int type) throws JSONException {
        final Params params = new Params();
        params.put("serverId", serverId);
        params.put("type", type);
        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_RESTART, params);

        JSONObject jsonObj = new JSONObject(json);
        boolean success = jsonObj.optBoolean("success");
        if (success == false) {
            throw new ResultException(jsonObj.optString("errorMsg"));
        }
        return success;
    }

    /**
     * Fixes type to 12, the same default that readServerTaskState(int) uses.
     */
    public static boolean restartServer(int serverId) throws JSONException {
        return restartServer(serverId, 12);
    }

    /**
     * Posts serverId, serviceName and type, and on success returns the reply's taskId, or 0 if
     * that key is absent. A false or missing success flag raises ResultException. The returned id
     * can be passed to ServerService.readServiceTaskState.
     */
    public static int handleService(int serverId, String servieName, int type) throws JSONException {
        final Params params = new Params();
        params.put("serverId", serverId);
        params.put("serviceName", servieName);
        params.put("type", type);

        final String json = MeiYaServer.getServer().doPost(Protocol.Commands.SERVER_SERVICE_RESTART, params);

        JSONObject jsonObj = new JSONObject(json);
        boolean success = jsonObj.optBoolean("success");
        if (success == false) {
            throw new ResultException(jsonObj.optString("errorMsg"));
        }
        return jsonObj.optInt("taskId");
    }


    /**
     * Unlike restartServer, a malformed reply is swallowed here: the stack trace is printed and 0
     * is returned. optInt also gives 0 for a missing "state", so callers cannot tell these cases
     * from a real state 0.
     */
    public static int readServerTaskState(int serverId, int type) {
        final Params params = new Params();
        params.put("serverId", serverId);
        params.put("type", type);

        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_TASK_LAST_STATE, params);
        int state = 0;
        try {
            JSONObject jsonObj = new JSONObject(json);
            state = jsonObj.optInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    public static int readServerTaskState(int serverId) {
        return readServerTaskState(serverId, 12);
    }

    /**
     * The lower-cased string goes through substring tests in order, and the first match wins.
     * Specific distributions come before the generic "linux" test, so "Ubuntu Linux 14.04" hits
     * "ubuntu" and never reaches "linux". A null or empty string returns the unknown offline icon
     * even when isOnline is true. A non-empty string with no match gets the unknown icon for its
     * online state.
     */
    public static int handleServerIcon(String operatSys, boolean isOnline) {
        int resId = R.drawable.os_unknow_offline;
        if (!TextUtils.isEmpty(operatSys)) {
            operatSys = operatSys.toLowerCase();
            if (operatSys.contains("ubuntu")) {
                if (isOnline) {
                    resId = R.drawable.os_ubuntu_online;
                } else {
                    resId = R.drawable.os_ubuntu_offline;
                }
            } else if (operatSys.contains("windows 2003")) {
                if (isOnline) {
                    resId = R.drawable.os_win2003_online;
                } else {
                    resId = R.drawable.os_win2003_offline;
                }
            } else if (operatSys.contains("windows 2008")) {
                if (isOnline) {
                    resId = R.drawable.os_win2008_online;
                } else {
                    resId = R.drawable.os_win2008_offline;
                }
            } else if (operatSys.contains("windows 2012")) {
                if (isOnline) {
                    resId = R.drawable.os_win2012_online;
                } else {
                    resId = R.drawable.os_win2012_offline;
                }
            } else if (operatSys.contains("redhat")) {
                if (isOnline) {
                    resId = R.drawable.os_redhat_online;
                } else {
                    resId = R.drawable.os_redhat_offline;
                }
            } else if (operatSys.contains("suse")) {
                if (isOnline) {
                    resId = R.drawable.os_suse_online;
                } else {
                    resId = R.drawable.os_suse_offline;
                }
            } else if (operatSys.contains("vista")) {
                if (isOnline) {
                    resId = R.drawable.os_vista_online;
                } else {
                    resId = R.drawable.os_vista_offline;
                }
            } else if (operatSys.contains("xp")) {
                if (isOnline) {
                    resId = R.drawable.os_winxp_online;
                } else {
                    resId = R.drawable.os_winxp_offline;
                }
            } else if (operatSys.contains("windows 7") || operatSys.contains("win7")) {
                if (isOnline) {
                    resId = R.drawable.os_win7_online;
                } else {
                    resId = R.drawable.os_win7_offline;
                }
            } else if (operatSys.contains("windows 8") || operatSys.contains("win8")) {
                if (isOnline) {
                    resId = R.drawable.os_win8_online;
                } else {
                    resId = R.drawable.os_win8_offline;
                }
            } else if (operatSys.contains("centos")) {
                if (isOnline) {
                    resId = R.drawable.os_centos_online;
                } else {
                    resId = R.drawable.os_centos_offline;
                }
            } else if (operatSys.contains("debian")) {
                if (isOnline) {
                    resId = R.drawable.os_debian_online;
                } else {
                    resId = R.drawable.os_debian_offline;
                }
            } else if (operatSys.contains("fedora")) {
                if (isOnline) {
                    resId = R.drawable.os_fedora_online;
                } else {
                    resId = R.drawable.os_fedora_offline;
                }
            } else if (operatSys.contains("freebsd")) {
                if (isOnline) {
                    resId = R.drawable.os_freebsd_online;
                } else {
                    resId = R.drawable.os_freebsd_offline;
                }
            } else if (operatSys.contains("scientific")) {
                if (isOnline) {
                    resId = R.drawable.os_scientific_online;
                } else {
                    resId = R.drawable.os_scientific_offline;
                }
            } else if (operatSys.contains("linux")) {
                if (isOnline) {
                    resId = R.drawable.os_linux_online;
                } else {
                    resId = R.drawable.os_linux_offline;
                }
            } else {
                if (isOnline) {
                    resId = R.drawable.os_unknow_online;
                } else {
                    resId = R.drawable.os_unknow_offline;
                }
            }
        }
        return resId;
    }

}
