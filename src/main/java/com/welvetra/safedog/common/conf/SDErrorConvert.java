/*
 * Turns numeric result codes from the server into localized user-facing text. The int overload
 * picks a string resource for each known code and reads it through the application instance. The
 * String overload takes code text, such as the text OnResponseEntityObtainedListenerImpl puts into
 * a ResultException. It converts the text to an int only when it is all digits and otherwise
 * returns it unchanged. The class keeps no state, but it needs MeiYaApp to be running because the
 * lookup reads resources through it.
 */
package com.welvetra.safedog.common.conf;

import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;

public class SDErrorConvert {
    public static String errorCode2Msg(int errorCode) {
        // Must not be called before MeiYaApp has an instance, because getString at the end
        // dereferences it.
        MeiYaApp application = MeiYaApp.getInstance();
        int strId;
        // Each case only chooses a resource id, and the single lookup after the switch turns it
        // into text. Codes without a case, including 0 and negative values, fall through to
        // default.
        switch (errorCode) {
            // 默认异常信息
            case 10000: {
                strId = R.string.error_safedog_10000;
                break;
            }
            // 网络异常
            case 10001: {
                strId = R.string.error_safedog_10001;
                break;
            }
            // 参数非法
            case 10101: {
                strId = R.string.error_safedog_10101;
                break;
            }
            // 用户名为空
            case 10102: {
                strId = R.string.error_safedog_10102;
                break;
            }
            // 用户名为空
            case 10103: {
                strId = R.string.error_safedog_10103;
                break;
            }
            // 密码为空
            case 10104: {
                strId = R.string.error_safedog_10104;
                break;
            }
            // 验证码为空
            case 10105: {
                strId = R.string.error_safedog_10105;
                break;
            }
            // 获取验证码失败，请重试。
            case 10106: {
                strId = R.string.error_safedog_10106;
                break;
            }
            // 登录失败，验证码错误
            case 10302: {
                strId = R.string.error_safedog_10302;
                break;
            }
            // 登录失败，验证码过期
            case 10303: {
                strId = R.string.error_safedog_10303;
                break;
            }
            // 登录失败,密码错误
            case 10304: {
                strId = R.string.error_safedog_10304;
                break;
            }
            // 登录失败,用户已冻结
            case 10305: {
                strId = R.string.error_safedog_10305;
                break;
            }
            // 登录失败,用户不存在
            case 10306: {
                strId = R.string.error_safedog_10306;
                break;
            }
            // 登录信息同虚拟网空间的信息 不一致
            case 10307: {
                strId = R.string.error_safedog_10307;
                break;
            }
            // 邮箱/手机 已注册
            case 10308: {
                strId = R.string.error_safedog_10308;
                break;
            }
            // 用户名 已注册
            case 10309: {
                strId = R.string.error_safedog_10309;
                break;
            }
            // 注册成功
            case 10310: {
                strId = R.string.error_safedog_10310;
                break;
            }
            // 验证码发送成功
            case 10311: {
                strId = R.string.error_safedog_10311;
                break;
            }
            // 验证码生成失败
            case 10312: {
                strId = R.string.error_safedog_10312;
                break;
            }
            // 修改密码-邮箱-验证码生成token失败
            case 10313: {
                strId = R.string.error_safedog_10313;
                break;
            }
            // 修改密码-手机-验证码生成token失败
            case 10314: {
                strId = R.string.error_safedog_10314;
                break;
            }
            // 注册-验证码生成token失败
            case 10315: {
                strId = R.string.error_safedog_10315;
                break;
            }
            // 邮箱/手机 未注册
            case 10316: {
                strId = R.string.error_safedog_10316;
                break;
            }
            // 用户不存在
            case 10402: {
                strId = R.string.error_safedog_10402;
                break;
            }
            // 密码错误
            case 10403: {
                strId = R.string.error_safedog_10403;
                break;
            }
            // 认证失败
            case 99999: {
                strId = R.string.error_safedog_99999;
                break;
            }
            // An unknown code such as 12345 still yields a readable generic message rather than an
            // exception.
            default: {
                strId = R.string.error_safedog_default;
                break;
            }
        }
        // Resolved against the application's resources, so the text follows the device's current
        // locale.
        return application.getString(strId);
    }

    /**
     * A null argument throws NullPointerException at the matches call.
     */
    public static String errorCode2Msg(String errorCode) {
        // The pattern must match the whole string with one or more ASCII digits, so "-1", " 10304"
        // and "" are all treated as non-numeric and returned as they are.
        boolean isNumber = errorCode.matches("[0-9]+");
        if(isNumber) {
            // A digit string beyond the int range, such as "99999999999", makes parseInt throw
            // NumberFormatException.
            return errorCode2Msg(Integer.parseInt(errorCode));
        } else {
            // Non-numeric text, for example a message that is already readable, is shown to the
            // user unchanged.
            return errorCode;
        }
    }
}
