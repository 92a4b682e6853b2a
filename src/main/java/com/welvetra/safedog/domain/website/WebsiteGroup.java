/*
 * Describes a named group of websites, parsed from a JSON array by loadWebsiteGroupInfo. It also
 * carries a website list and a loading flag that have setters, so both can be set after parsing.
 */
package com.welvetra.safedog.domain.website;

import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WebsiteGroup implements Serializable {

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("websiteCount")
    private int websiteCount;

    @SerializedName("order")
    private int order;

    /**
     * Has no SerializedName annotation, but Gson still fills it from a "websiteList" key if the
     * response has one, because Gson maps fields by name by default. setWebsiteList replaces it.
     */
    private List<Website> websiteList;

    // 是否处于"加载分组中"状态
    private boolean isLoading;

    public int getOrder() {
        return order;
    }

    public int getWebsiteCount() {
        return websiteCount;
    }

    public List<Website> getWebsiteList() {
        return websiteList;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setWebsiteList(List<Website> websiteList) {
        this.websiteList = websiteList;
    }

    /**
     * 加载网站分组信息
     *
     * @return
     */
    public static List<WebsiteGroup> loadWebsiteGroupInfo() {
        String response = MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_GROUP_INFO, null);
        // 返回的是一个json数组
        Type type = new TypeToken<List<WebsiteGroup>>() {
        }.getType();
        // Returns null when the response is null or empty.
        return new Gson().fromJson(response, type);
    }
}
