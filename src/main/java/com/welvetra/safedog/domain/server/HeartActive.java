/*
 * Polls one heart-active command for alerts, notifications and safety broadcasts, choosing which
 * by the numeric type parameter, and parses the reply into one container whose three fields are
 * keyed by those same codes. Each poll method builds its own Params, issues a GET, and parses only
 * when JsonUtils.isGoodJson accepts the reply, otherwise returning null. No state is shared
 * between calls, and every call creates a fresh Gson.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.base.commons.helper.JsonUtils;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A field stays null when the reply lacks its code key, so callers should null-check the getter
 * that matches the poll they made.
 */
public class HeartActive implements Serializable {
    @SerializedName("1000")
    private HeartAlert heartAlert;
    @SerializedName("1001")
    private HeartNotify heartNotify;
    @SerializedName("1002")
    private SafeBroadcast heartSafeBroadcast;

    public HeartAlert getHeartAlert(){
        return heartAlert;
    }

    public HeartNotify getHeartNotify(){
        return heartNotify;
    }

    public SafeBroadcast getHeartSafeBroadcast(){
        return heartSafeBroadcast;
    }

    /**
     * Alert record whose list field nests more records of the same type; it is private and has no
     * accessors, so outside code can hold one from getHeartAlert but cannot read its fields.
     */
    private class HeartAlert implements Serializable {
        @SerializedName("systime")
        private String systime;
        @SerializedName("list")
        private List<HeartAlert> list;
        @SerializedName("time")
        private String time;
        @SerializedName("level")
        private int level;
        @SerializedName("ipaddr")
        private String ipaddr;
        @SerializedName("almsrc")
        private int almsrc;
        @SerializedName("desc")
        private String desc;
        @SerializedName("almname")
        private String almname;
        @SerializedName("almtype")
        private int almtype;
    }


    public class HeartNotify implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("time")
        private long time;
        @SerializedName("message")
        private String message;

        public String getTitle(){
            return title;
        }

        public String getMessage(){
            return message;
        }

        public long getTime(){
            return time;
        }
    }


    /**
     * Requests code 1000 records from startTime onward; endTime is sent as the literal text "null"
     * rather than left out.
     */
    public final static HeartActive pollHeartAlert(String startTime){
        Params params = new Params();
        params.put("type", 1000);
        params.put("startTime", startTime);
        params.put("endTime", "null");
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.HEART_ACTIVE, params);
        HeartActive heartActive = null;
        // Only a reply accepted by isGoodJson reaches Gson; any other reply makes the method
        // return null.
        if(JsonUtils.isGoodJson(json)){
            heartActive = new Gson().fromJson(json, HeartActive.class);
        }

        return heartActive;
    }

    /**
     * Requests code 1001 records, passing broadcastTime as a long, the same type as
     * HeartNotify.time.
     */
    public final static HeartActive pollHeartNotify(long broadcastTime){
        Params params = new Params();
        params.put("type", 1001);
        params.put("broadcastTime", broadcastTime);
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.HEART_ACTIVE, params);
        HeartActive heartActive = null;
        if(JsonUtils.isGoodJson(json)) {
            heartActive = new Gson().fromJson(json, HeartActive.class);
        }

        return heartActive;
    }

    /**
     * Requests code 1002 records with no other parameter.
     */
    public final static HeartActive pollSafeBroadcast(){
        Params params = new Params();
        params.put("type", 1002);
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.HEART_ACTIVE, params);
        HeartActive heartActive = null;
        if(JsonUtils.isGoodJson(json)) {
            heartActive = new Gson().fromJson(json, HeartActive.class);
        }

        return heartActive;
    }

    /**
     * Puts type twice, 1001 and then 1002, before broadcastTime; what the request carries for type
     * depends on how Params handles a repeated key.
     */
    public final static HeartActive pollHeartActive(long broadcastTime){
        Params params = new Params();
        params.put("type", 1001);
        params.put("type", 1002);
        params.put("broadcastTime", broadcastTime);
        String json =
                MeiYaServer.getServer().doGet(Protocol.Commands.HEART_ACTIVE, params);
        HeartActive heartActive = null;
        if(JsonUtils.isGoodJson(json)) {
            heartActive = new Gson().fromJson(json, HeartActive.class);
        }

        return heartActive;
    }

}
