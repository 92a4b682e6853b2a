/*
 * Holds the string constants of the client's HTTP protocol: header and cookie names under Fields,
 * and server-relative request paths under Commands. MeiYaServer.getApiUrl adds a scheme and host
 * in front of a Commands path to build the request URL. SessionAdapter and SessionBaseAdapter use
 * the Fields names to find the session cookie in a cookie store and to build the outgoing Cookie
 * header. Nothing here holds state or runs code.
 */
package com.welvetra.safedog.common.conf;

/**
 * Used only as a namespace: fields declared in an interface and its nested interfaces are
 * implicitly public static final, so no instance is ever needed.
 */
public interface Protocol {
    /**
     * Names that appear in HTTP headers and cookies, not in request paths.
     */
    interface Fields {
        /**
         * SessionAdapter.extractJSessionId matches cookies against this name with a case-sensitive
         * equals, and SessionAdapter.getCookieFieldName returns it to build the header value.
         */
        String JSESSIONID = "JSESSIONID";
        /**
         * SessionBaseAdapter sends this header with the value "<cookie name>=<id>", so a session
         * id "abc" becomes "Cookie: JSESSIONID=abc".
         */
        String COOKIE = "Cookie";
    }

    interface Commands {
        // 用户
        /** 修改密码 */
        public static final String USER_MODIFY_PSW = "/ccenter/edit_password.html";
        /** 修改密码(邮箱)-验证修改密码基本信息*/
        public static final String USER_FORGET_PSW_EMAIL_VALIDATE = "/cuser/epwd_validate_code.html";
        /** 修改密码(邮箱)-校验token */
        public static final String USER_FORGET_PSW_EMAIL_CHECK_TOKEN = "/cuser/check_epwd_token.html";
        /** 修改密码(邮箱)-修改密码 */
        public static final String USER_FORGET_PSW_EMAIL_MODIFY = "/cuser/mpwdbe.html";
        /** 修改密码(手机)-验证修改密码基本信息 */
        public static final String USER_FORGET_PSW_PHONE_VALIDATE = "/cuser/ppwd_validate_code.html";
        /** 修改密码(手机)-校验token */
        public static final String USER_FORGET_PSW_PHONE_CHECK_TOKEN = "/cuser/check_ppwd_token.html";
        /** 修改密码(手机)-修改密码 */
        public static final String USER_FORGET_PSW_PHONE_MODIFY = "/cuser/mpwdbp.html";

        /** 登录 */
        public static final String USER_LOGIN = "/cls.html";
        /** 获取登录验证码的图片 */
        public static final String USER_LOGIN_VERIFY_IMAGE = "/image.html";
        /** 检测用户填写登录验证码 */
        public static final String USER_LOGIN_VERIFY_CHECK = "/nv.html";
        /** 注册-验证信息获取验证码 */
        public static final String USER_REGISTER_VALIDATE_CODE = "/cuser/preg_validate_code.html";
        /** 注册-手机，用户名，邮箱，密码 */
        public static final String USER_REGISTER= "/cuser/phone_register.html";
        /** 签到 */
        public static final String USER_SIGN_IN = "/ctask/sign.html";
        /** 个人信息(包括用户信息和配额信息)*/
        public static final String USER_DETAIL_INFO = "/cuser/user_detail_info.html";
        /** 绑定信息 */
        public static final String USER_BINDING_INFO = "/cuserscrt/bind_info.html";
        /** 绑定手机-获取验证码 */
        public static final String USER_BIND_PHONE_VALIDATE = "/cuserscrt/pbind_validate_code.html";
        /** 绑定手机-绑定手机 */
        public static final String USER_BIND_PHONE = "/cuserscrt/bind_phone.html";
        /** 绑定邮箱-获取验证码*/
        public static final String USER_BIND_EMAIL_VALIDATE = "/cuserscrt/ebind_validate_code.html";
        /** 绑定邮箱-绑定 */
        public static final String USER_BIND_EMAIL = "/cuserscrt/bind_email.html";

        // 服务器
        /** 首页信息获取 */
        public static final String SERVER_HOME_INFO = "/cserverCenter/mserver_index.html";
        /** 首页详情信息获取 */
        public static final String SERVER_HOME_DETAIL = "/cserverCenter/mserver_index_detail.html";
        /** 添加或编辑服务器别名 */
        public static final String SERVER_ALIAS_MODIFY = "/cserverCenter/mdf_alias.html";
        /** 保存server智能设置 */
        public static final String SERVER_DOG_SETTING_SAVE = "/cserverCenter/save_serverdog_setting.html";
        /** server智能信息 */
        public static final String SERVER_DOG_SETTING = "/cserverCenter/serverdog_setting.html";
        /** 服务器密码加密密钥 */
        public static final String SERVER_AES_RDP = "/cserverCenter/grpak.html";
        /** 服务器重启 */
        public static final String SERVER_RESTART = "/cserverCenter/save_server_task.html";
        /** 服务重启 */
        public static final String SERVER_SERVICE_RESTART = "/cserverCenter/save_service_task_new.html";
        /** server基本信息 */
        public static final String SERVER_INFO_BASE = "/cserverCenter/base_server_info.html";

        /** 通过分组id获取server详细信息 */
        public static final String SERVER_INFO = "/cserverCenter/nserver_info.html";
        /** 服务器监控-配置 */
        public static final String SERVER_MONITOR_CONFIG = "/cmonitor/server_monitor_config.html";
        /** 服务器监控-数据 */
        public static final String SERVER_MONITOR_DATA = "/cmonitor/server_monitor_data.html";
        /** 服务器状态详细信息 */
        public static final String SERVER_DETAIL_STATE_INFO = "/cserverCenter/server_detail_state_info.html";
        /** 服务器状态信息 */
        public static final String SERVER_STATE_INFO = "/cserverCenter/server_state_info.html";
        /** 服务器组信息 */
        public static final String SERVER_ALL_GROUP_INFO = "/cserverCenter/all_group_info.html";
        /** server 和 server class 组信息*/
        @Deprecated
        public static final String SERVER_GROUP_INFO = "/cserverCenter/group_info.html";
        /** server 最后一次监控信息 */
        public static final String SERVER_LAST_WORKUP_INFO = "/cserverCenter/last_workup_info.html";
        /** server 服务最后一次监控信息 */
        public static final String SERVER_SERVICE_TASK_LAST_STATE = "/cserverCenter/service_task_last_state.html";
        /** server 最后一次任务状态 */
        public static final String SERVER_TASK_LAST_STATE = "/cserverCenter/server_task_last_state.html";
        /** 服务列表 */
        public static final String SERVER_SERVICE_LIST= "/cserverCenter/service_list.html";
        /** serverGroup安全简报 */
        public static final String SERVER_SAFE_BROADCAST= "/cserverCenter/get_safe_broadcast.html";
        /** 根据服务名获取服务 */
        public static final String SERVER_SERVICE_GET_BY_NAME = "/cserverCenter/getservice.html";
        /** 获取server 监控数据  */
        @Deprecated
        public static final String SERVER_MONITOR = "/cmonitor/server_monitor.html";


        // 网站页面
        /** 根据用户获取网站组和网站详细信息 */
        public static final String WEBSITE_ALL = "/cwebsite/get_all_web.html";
        /** 根据分组id获取网站信息 */
        public static final String WEBSITE_INFO_BY_GROUPID = "/cwebsite/website_info.html";
        /** 创建和编辑分组 */
        public static final String WEBSITE_GROUP_INFO = "/cwebsite/group_info.html";
        /** 开始漏洞扫描 */
        public static final String WEBSITE_SCAN_START = "/cwebscan/start_scan.html";
        /** 停止漏洞扫描 */
        public static final String WEBSITE_SCAN_STOP = "/cwebscan/stop_scan.html";
        /** 最新一次扫描信息 */
        public static final String WEBSITE_SCAN_LAST_INFO = "/cwebscan/get_last_scan_info.html";

        // 告警中心
        /** 最新告警信息 */
        public static final String ALERT_MSG_SEARCH = "/calarmCenter/search_form.html";

        /**
         * Stands outside the grouped sections and has no doc comment, but it is resolved to a URL
         * in the same way as every other path here.
         */
        public static final String HEART_ACTIVE = "/ccenter/heart_active.html";
    }
}
