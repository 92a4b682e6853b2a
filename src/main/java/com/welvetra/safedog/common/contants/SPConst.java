package com.welvetra.safedog.common.contants;

/**
 * @Description: SharedPreferences常量定义
 */
public class SPConst {

    //远程配置文件
    public static final String SP_RDP = "SPref_RDP";

    //用户信息文件
    public static final String SP_USER = "SPref_User";

    //系统配置信息文件
    public static final String SP_SYSTEM = "SPref_System";

    //用户名
    public static final String KEY_USER_NAME = "UserName";

    //密码
    public static final String KEY_USER_PSW = "Passw``ord";

    //记录用户是否保存密码
    public static final String KEY_USER_KEEP_PSW = "IsRememberPsw";

    //记录用户是否自动登录
    public static final String KEY_USER_AUTO_LOGIN = "IsAutoLogin";

    //系统是否显示过引导页
    public static final String KEY_SYSTEM_GUIDE = "HasGuide";
}
