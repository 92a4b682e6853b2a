/*
 * Models the latest scan of one website as parsed from JSON, with its list of scan items. It
 * offers static calls to load that scan, start a scan and stop a scan, and each call sends the
 * website id as the "websiteId" parameter. Starting and stopping both use GET, ignore the response
 * and return true whenever the call returns, so the caller learns of a failure only through an
 * exception.
 */
package com.welvetra.safedog.domain.website;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 网站扫描信息
 */
public class WebsiteScan implements Serializable {

    @SerializedName("scanState")
    private int scanState;

    @SerializedName("scanTime")
    private String scanTime;

    /**
     * Stored as a long, and scanTime as a string. Their units and format come straight from the
     * server.
     */
    @SerializedName("costTime")
    private long costTime;

    @SerializedName("score")
    private int score;

    @SerializedName("scanRate")
    private int scanRate;

    /**
     * Left null when the JSON has no "scanResult" key, so callers see null rather than an empty
     * list.
     */
    @SerializedName("scanResult")
    private List<ScanItem> scanResult;

    public String getScanTime() {
        return scanTime;
    }

    public int getScanState() {
        return scanState;
    }

    public int getScanRate() {
        return scanRate;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getScore() {
        return score;
    }

    public List<ScanItem> getScanResult() {
        return scanResult;
    }

    /**
     * 扫描项目
     */
    public class ScanItem implements Serializable {

        // 扫描项目id
        @SerializedName("itemId")
        private int itemId;

        // 扫描项目名称
        @SerializedName("itemName")
        private String itemName;

        // 风险链接数
        @SerializedName("riskUrlCount")
        private int riskUrlCount;

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getRiskUrlCount() {
            return riskUrlCount;
        }
    }

    /**
     * 根据网站id加载网站的最近扫描信息
     *
     * @return
     */
    public static WebsiteScan loadWebsiteScanInfo(int websiteId) {
        Params params = new Params();
        params.put("websiteId", websiteId);
        // A null or empty response makes fromJson return null.
        String response = MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_SCAN_LAST_INFO, params);
        return new Gson().fromJson(response, WebsiteScan.class);
    }

    /**
     * 开始扫描
     *
     * @param websiteId
     * @return
     */
    public static boolean startScan(int websiteId) {
        Params params = new Params();
        params.put("websiteId", websiteId);
        // The command result is discarded. The new scan's progress has to be read later through
        // loadWebsiteScanInfo.
        MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_SCAN_START, params);
        return true;
    }

    /**
     * 停止扫描
     *
     * @param websiteId
     * @return
     */
    public static boolean stopScan(int websiteId) {
        Params params = new Params();
        params.put("websiteId", websiteId);
        MeiYaServer.getServer().doGet(Protocol.Commands.WEBSITE_SCAN_STOP, params);
        return true;
    }
}
