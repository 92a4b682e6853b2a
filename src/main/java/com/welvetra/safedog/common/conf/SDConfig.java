package com.welvetra.safedog.common.conf;

public class SDConfig {
    public static final boolean RELEASE = true;

    public static final String API_URL_TEST = "test3.service.example:60";
    /**
     * Host only, with no scheme. MeiYaServer assigns it to API_URL and getApiUrl prepends the
     * scheme.
     */
    public static final String API_URL_RELEASE = "client-pc.service.example";
    /** 请求协议(http/https) */
    public static final String HTTP = "http://";
    /**
     * Includes "://", so the host is appended directly.
     */
    public static final String HTTPS = "https://";
    public static final String URL_BBS_SERVER = "http://bbs.service.example/forum.php?mod=viewthread&tid=58306&page=1&extra=#pid110501";
    public static final String URL_HELP = "http://help.service.example/help.html";
    /** Whether the map screens still show their first-use tip: set by AdActivity, cleared once shown. */
    public static boolean shouldShowTip;
}
