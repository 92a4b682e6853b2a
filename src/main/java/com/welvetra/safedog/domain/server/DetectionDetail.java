/*
 * Holds the latest workup result for one server and splits its items into risk and optimizable
 * groups. loadLastDetectionDetail does a blocking GET and lets Gson fill the score, counts and
 * item list. When healthy is above -2 it passes the object to groupWorkupItems, which stores the
 * split in groupDetectionInfo on that same object. Results that are not grouped keep
 * groupDetectionInfo null unless it is set by hand. Setting the item list through its setter does
 * not regroup it.
 */
package com.welvetra.safedog.domain.server;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最新的扫描信息结果
 */
public class DetectionDetail implements Serializable{

    /**
     * Filled by Gson from the latest workup reply. A key missing from the reply leaves its int
     * field at 0 and its string or list at null.
     */
    @SerializedName("score")
    private int score;
    /**
     * time is kept as the string the reply sends and is not parsed.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("workupItems")
    private List<WorkUpItems> workupItems;

    /**
     * In the shown code this value is read only by the grouping test in loadLastDetectionDetail
     * and by its getter.
     */
    @SerializedName("healthy")
    private int healthy;
    /**
     * These counts come from the reply as sent. groupWorkupItems does not recompute them, and
     * nothing here checks them against the group sizes.
     */
    @SerializedName("riskItemCount")
    private int riskItemCount;
    @SerializedName("optimizeItemCount")
    private int optimizeItemCount;
    @SerializedName("totalWorkupItemCount")
    private int totalWorkupItemCount;

    public void setScore(int score) {
        this.score = score;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Maps to the JSON key "workupItems", even though the accessors are named WorkupItemList.
     */
    public void setWorkupItemList(List<WorkUpItems> workupItems) {
        this.workupItems = workupItems;
    }

    public void setHealthy(int healthy) {
        this.healthy = healthy;
    }

    public void setRiskItemCount(int riskItemCount) {
        this.riskItemCount = riskItemCount;
    }

    public void setOptimizeItemCount(int optimizeItemCount) {
        this.optimizeItemCount = optimizeItemCount;
    }

    public void setTotalWorkupItemCount(int totalWorkupItemCount) {
        this.totalWorkupItemCount = totalWorkupItemCount;
    }

    /**
     * Replaces the grouping wholesale without looking at workupItems.
     */
    public void setGroupDetectionInfo(GroupDetectionInfo groupDetectionInfo) {
        this.groupDetectionInfo = groupDetectionInfo;
    }

    public int getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the list itself, so items added to it later do not appear in an existing
     * groupDetectionInfo.
     */
    public List<WorkUpItems> getWorkupItemList() {
        return workupItems;
    }

    public int getHealthy() {
        return healthy;
    }

    public int getRiskItemCount() {
        return riskItemCount;
    }

    public int getOptimizeItemCount() {
        return optimizeItemCount;
    }

    public int getTotalWorkupItemCount() {
        return totalWorkupItemCount;
    }

    public GroupDetectionInfo getGroupDetectionInfo() {
        return groupDetectionInfo;
    }

    /**
     * One workup item. Its itemType decides whether groupWorkupItems puts it in the risk list or
     * the optimizable list.
     */
    public static class WorkUpItems{

        @SerializedName("name")
        private String name;
        @SerializedName("point")
        private int point;
        @SerializedName("desc")
        private String desc;
        @SerializedName("hasOpen")
        boolean hasOpen;
        @SerializedName("itemType")
        int itemType;
        /**
         * type is separate from itemType and plays no part in grouping.
         */
        @SerializedName("type")
        private int type;

        /**
         * Gson builds items without calling this constructor, so info is null for every parsed
         * item.
         */
        final DetectionDetail info ;

        /**
         * Items built in code must pass a DetectionDetail, which may be null. info is final and
         * never reassigned.
         */
        public WorkUpItems(DetectionDetail info){
            this.info = info;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setHasOpen(boolean hasOpen) {
            this.hasOpen = hasOpen;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isHasOpen() {
            return hasOpen;
        }

        public int getItemType() {
            return itemType;
        }

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public int getType() {
            return type;
        }

    }

    /**
     * 分组信息
     */
    public static class GroupDetectionInfo{
        /**
         * Only groupWorkupItems fills these lists. They hold the same item objects as workupItems,
         * not copies.
         */
        List<WorkUpItems> riskItemList;
        List<WorkUpItems> optimizableItemList;

        /**
         * These setters replace the lists without touching workupItems, so a grouping set by hand
         * need not match the item list.
         */
        public void setRiskItemList(List<WorkUpItems> riskItemList) {
            this.riskItemList = riskItemList;
        }

        public void setOptimizableItemList(List<WorkUpItems> optimizableItemList) {
            this.optimizableItemList = optimizableItemList;
        }

        public List<WorkUpItems> getRiskItemList() {
            return riskItemList;
        }

        public List<WorkUpItems> getOptimizableItemList() {
            return optimizableItemList;
        }
    }
    /**
     * Set by groupWorkupItems. When healthy is -2 or lower, loadLastDetectionDetail does not set
     * it.
     */
    public GroupDetectionInfo groupDetectionInfo;

    /**
     * Fetches the latest workup result for one server. Returns null when Gson yields null.
     * Otherwise it returns the same parsed object, grouped only when healthy is above -2.
     */
    public static DetectionDetail loadLastDetectionDetail(int serverId){
        Params params = new Params();
        params.put("serverId",serverId);
        // Gson returns null for a null or empty reply, which takes the first branch below.
        DetectionDetail info = new Gson().fromJson(MeiYaServer.getServer().doGet("/cserverCenter/last_workup_info_v2.html", params), DetectionDetail.class);

        DetectionDetail detail = null;
        if(info == null){
            detail = null;
        }else if(info.getHealthy()>-2){
            detail =  groupWorkupItems(info);
        }else{
            // An ungrouped result keeps groupDetectionInfo null, so callers reading the risk or
            // optimizable lists must check for it.
            detail =  info;
        }
        return detail;
    }

    // itemType 为 1 的项归为风险项，其余归为可优化项
    private static DetectionDetail groupWorkupItems(DetectionDetail info ){
        // Replaces any earlier grouping, so a second call on the same object does not add the
        // items twice.
        info.groupDetectionInfo = new GroupDetectionInfo();
        info.groupDetectionInfo.riskItemList = new ArrayList<WorkUpItems>();
        info.groupDetectionInfo.optimizableItemList = new ArrayList<WorkUpItems>();

        // A null or empty item list leaves both groups as empty lists rather than null.
        if(info.getWorkupItemList() == null || info.getWorkupItemList().size()<=0){

        }else{
            for (WorkUpItems items : info.getWorkupItemList()) {
                // The int field is compared directly, so a missing key reads as 0 and lands in the
                // optimizable list. For example, itemTypes 1, 2, 1 give two risk items and one
                // optimizable item, in list order.
                if (1 == items.itemType) {
                    info.groupDetectionInfo.riskItemList.add(items);
                } else {
                    info.groupDetectionInfo.optimizableItemList.add(items);
                }
            }
        }
        // Returns the same object it was given, now carrying the grouping; no copy is made.
        return  info;
    }



}
