/*
 * Record for one website that Gson fills field by field from the SerializedName keys. Only the
 * domain, name, health and id have getters here. rowkey, freeze, isTds and isVip have no accessor
 * in this class.
 */
package com.welvetra.safedog.domain.website;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网站信息
 */
public class Website implements Serializable {

    // 网站id
    @SerializedName("websiteId")
    private int websiteId;

    // 网站的rowkey
    @SerializedName("rowkey")
    private String rowkey;

    @SerializedName("healthy")
    private int healthy;

    @SerializedName("freeze")
    private int freeze;

    // 网站域名
    @SerializedName("websiteDomain")
    private String websiteDomain;

    // 网站名称
    @SerializedName("websiteName")
    private String websiteName;

    @SerializedName("isTds")
    private boolean isTds;

    // 是否已开通VIP
    @SerializedName("isVip")
    private boolean isVip;

    public String getWebsiteDomain() {
        return websiteDomain;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public int getHealthy() {
        return healthy;
    }

    public int getWebsiteId() {
        return websiteId;
    }
}
