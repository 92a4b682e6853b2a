/*
 * Describes one service on a monitored server, with its current state and the outcome of its last
 * restart task, as Gson parses it from JSON. loadServiceByName fetches a single service by server
 * id and service name. readServiceTaskState polls a task by an id such as the one
 * Server.handleService returns. getStateStr turns the numeric state into a localized label using
 * the SERVICE_STATE_* codes, and isRunningTask is a flag kept only through its setter.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerService implements Serializable {

    @SerializedName("serverId")
    private int serverId;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("lastReStartFinishState")
    private int lastReStartFinishState;
    @SerializedName("lastReStartFinishTime")
    private String lastReStartFinishTime;
    /**
     * Boxed Integer rather than int, so it stays null when the JSON omits the key, while the int
     * fields nearby default to 0.
     */
    @SerializedName("lastReStartState")
    private Integer lastReStartState;
    @SerializedName("lastReStartTaskId")
    private int lastReStartTaskId;
    @SerializedName("lastReStartType")
    private int lastReStartType;
    @SerializedName("lastUpdateTime")
    private String lastUpdateTime;
    @SerializedName("serviceName")
    private String serviceName;
    @SerializedName("state")
    private int state;

    /**
     * Not annotated; in this class only setIsRunningTask changes it.
     */
    private boolean isRunningTask;

    public boolean isRunningTask() {
        return isRunningTask;
    }

    public void setIsRunningTask(boolean isRunningTask) {
        this.isRunningTask = isRunningTask;
    }

    public void setLastReStartTaskId(int taskId) {
        this.lastReStartTaskId = taskId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getLastReStartFinishState() {
        return lastReStartFinishState;
    }

    public String getLastReStartFinishTime() {
        return lastReStartFinishTime;
    }

    public Integer getLastReStartState() {
        return lastReStartState;
    }

    public int getLastReStartTaskId() {
        return lastReStartTaskId;
    }

    public int getLastReStartType() {
        return lastReStartType;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Takes an int and autoboxes it, so this setter cannot restore the null that an absent JSON
     * key leaves.
     */
    public void setLastReStartState(int lastReStartState) {
        this.lastReStartState = lastReStartState;
    }

    public void setLastReStartType(int lastReStartType) {
        this.lastReStartType = lastReStartType;
    }

    /**
     * Reads the label through the MeiYaApp singleton, so the application must already exist. Any
     * state outside 1 to 4, including the default 0, yields an empty string.
     */
    public String getStateStr() {
        String str = "";
        MeiYaApp app = MeiYaApp.getInstance();
        switch (state) {
            case SERVICE_STATE_STOP:
                str = app.getString(R.string.service_state_stop);
                break;
            case SERVICE_STATE_SUSPEND:
                str = app.getString(R.string.service_state_suspend);
                break;
            case SERVICE_STATE_START:
                str = app.getString(R.string.service_state_running);
                break;
            case SERVICE_STATE_UNKNOWN:
                str = app.getString(R.string.service_state_none);
                break;
        }
        return str;
    }

    public static final int SERVICE_STATE_START = 1;
    public static final int SERVICE_STATE_STOP = 2;
    public static final int SERVICE_STATE_SUSPEND = 3;
    public static final int SERVICE_STATE_UNKNOWN = 4;

    /**
     * Posts rather than gets, and parses the reply directly into one ServerService; a null or
     * empty reply gives null.
     */
    public static ServerService loadServiceByName(int serverId, String serviceName) {
        Params params = new Params();
        params.put("serverId", serverId);
        params.put("serviceName", serviceName);

        final String json = MeiYaServer.getServer().doPost(Protocol.Commands.SERVER_SERVICE_GET_BY_NAME, params);

        return new Gson().fromJson(json, ServerService.class);
    }


    /**
     * Sends the task id under the key lastReStartTaskId. A reply that cannot be parsed is logged
     * and, like a missing "state" key, reads as 0.
     */
    public static int readServiceTaskState(int taskId) {
        final Params params = new Params();
        params.put("lastReStartTaskId", taskId);

        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_SERVICE_TASK_LAST_STATE, params);
        int state = 0;
        try {
            JSONObject jsonObj = new JSONObject(json);
            state = jsonObj.optInt("state");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }
}
