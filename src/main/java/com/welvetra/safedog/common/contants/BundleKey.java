/*
 * Holds fixed String key names in one place, so code that stores a value and code that reads it
 * back use the same literal. Renaming a constant is harmless, but changing its text breaks
 * agreement with anything already stored under the old text.
 */
package com.welvetra.safedog.common.contants;

public class BundleKey {

    public final static String KEY_NAVIGATION_INDEX = "NavigationIndex";

    public final static String KEY_TOKEN = "token";

    public final static String KEY_SAFEDOG_SETTING_INFO = "SafeDogSettingInfo";

    public final static String KEY_CURRENT_TAB_INDEX = "CurrentTabIndex";

    public final static String KEY_HOME_INFO = "HomeInfo";

    public final static String KEY_SERVER = "Server";

    public final static String KEY_WEBSITE = "Website";

    public final static String KEY_BROADCAST_LINK = "BroadcastLink";

    public final static String KEY_MONITOR_INFO = "MonitorInfo";

    public final static String KEY_SYSTEM_RES_INFO = "SystemResInfo";

    /******************************注册相关****************************************/
    public final static String KEY_PHONE_OR_EMAIL = "PhoneOrEmail";

    //账号安全性
    public final static String KEY_ACCOUNT_SECURE = "AccountSecure";

    //绑定方式
    public final static String KEY_ACCOUNT_BINDING_TYPE = "BindingType";

}
