/*
 * Models the server group tree that Gson parses from JSON, and flattens it for display.
 * loadServerGroupInfo fetches every group with no request parameters, and Gson builds the nested
 * children lists. convertToRoot then replaces each top-level group that has children with those
 * children. parentName and isChild are set by convertToRoot; serverList and isLoading are set by
 * callers through the setters.
 */
package com.welvetra.safedog.domain.server;

import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServerGroup  implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("groupId")
    private int groupId;
    @SerializedName("children")
    private List<ServerGroup> children;
    @SerializedName("order")
    private int order;
    @SerializedName("serverCount")
    private int serverCount;
    @SerializedName("onlineServerCount")
    private int onlineServerCount;

    private List<Server> serverList;
    private String parentName; // 存放该组的父群组名称
    private boolean isChild; // 是否是一级子群组
    private boolean isLoading; // 标记状态

    public boolean isChild() {
        return isChild;
    }



    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getServerCount() {
        return serverCount;
    }

    public List<Server> getServerList() {
        return serverList;
    }

    public void setServerList(List<Server> serverList) {
        this.serverList = serverList;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public int getOnlineServerCount() {
        return onlineServerCount;
    }

    public List<ServerGroup> getChildren() {
        return children;
    }



    public static final List<ServerGroup> loadServerGroupInfo() {
        final String json = MeiYaServer.getServer().doGet(Protocol.Commands.SERVER_ALL_GROUP_INFO, null);
        Type listType = new TypeToken<List<ServerGroup>>() {
        }.getType();
        List<ServerGroup> serverGroupList = new Gson().fromJson(json, listType);
        return convertToRoot(serverGroupList);
    }


    /**
     * Flattens one level only. For example, [A{children:[A1,A2]}, B] becomes [A1, A2, B]: A1 and
     * A2 are marked isChild, only A1 gets parentName "A", and A itself is dropped. Grandchildren
     * stay nested inside their parent. A group whose children list is null or empty is kept as is.
     */
    private static List<ServerGroup> convertToRoot(List<ServerGroup> serverGroups) {
        List<ServerGroup> groupList = new ArrayList<ServerGroup>();
        for (ServerGroup serverGroup : serverGroups) {
            if (serverGroup.getChildren() != null && serverGroup.getChildren().size() > 0) {
                serverGroup.getChildren().get(0).setParentName(serverGroup.getName());
                for (ServerGroup s : serverGroup.getChildren()) {
                    s.isChild = true;
                }
                groupList.addAll(serverGroup.getChildren());
            } else {
                groupList.add(serverGroup);
            }
        }
        return groupList;
    }
}
