/*
 * Holds one security broadcast as Gson parses it from the server's JSON. Each field maps to the
 * JSON key of the same name and there are only getters, so an instance is read-only once parsed.
 */
package com.welvetra.safedog.domain.server;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 安全资讯: one broadcast, in the home info ("safeBroadcast") and in heart_active (key "1002").
 * The level (0-4) indexes the home screen's colour arrays; the type picks the icon level.
 */
public class SafeBroadcast implements Serializable {
    /**
     * An Integer, so a broadcast without an id stays null, while a missing level or type falls
     * back to 0.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("level")
    private int level;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url")
    private String url;

    public Integer getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
