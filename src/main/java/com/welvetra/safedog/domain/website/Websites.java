package com.welvetra.safedog.domain.website;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 网站集合的记录表
 */
public class Websites implements Serializable {

    @SerializedName("websites")
    private List<Website> websites;

    public List<Website> getWebsites() {
        return websites;
    }

    /**
     * 加载用户所有的网站列表
     *
     * @return
     */
    public static final List<Website> loadWebsites() {
        // Both loaders expect a JSON object that wraps the list under "websites", not a bare
        // array. Only the inner list is returned. An empty body makes fromJson return null, and
        // null is returned then.
        String response = MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_ALL, null);
        Websites websites = new Gson().fromJson(response, Websites.class);
        return websites == null ? null : websites.getWebsites();
    }

    /**
     * 根据分组id加载所属的网站集合
     *
     * @param groupId
     * @return
     */
    public static final List<Website> loadWebsiteListByGroupId(int groupId) {
        // Same wrapper format as loadWebsites; groupId is sent as a query parameter.
        Params params = new Params();
        params.put("groupId", groupId);
        String response = MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_INFO_BY_GROUPID, params);
        Websites websites = new Gson().fromJson(response, Websites.class);
        return websites == null ? null : websites.getWebsites();
    }
}
