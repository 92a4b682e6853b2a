/*
 * Holds a signed-in user's data as parsed by Gson through the SerializedName keys, and groups
 * static helpers that send verification, binding and push-registration requests through the
 * singleton returned by MeiYaServer.getServer(). Each helper builds a Params map, sends it and
 * returns true once the call returns, so the boolean never reports a rejection; any failure can
 * only reach the caller as an exception from doPost or doGet. AccountSecure loads the current
 * bindings, requests codes for the bound or the new account, and submits the new account with its
 * code. The code itself enforces no order among these calls. BaiduInfo is filled through its
 * setters and then passed to uploadPushInfo.
 */
package com.welvetra.safedog.domain.user;

import com.base.commons.connect.Params;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.connect.MeiYaServer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("userInfo")
    private UserInfo userInfo;

    @SerializedName("safeToken")
    private String safeToken;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing User.
     */
    public class UserInfo implements Serializable {

        @SerializedName("userName")
        public String userName;

    }

    /**
     * 校验发往已绑定邮箱的验证码
     */
    public static boolean checkEmailVerifyCode(String email, String validateCode) {
        // Differs from checkPhoneVerifyCode only in the parameter key and the endpoint path.
        return checkVerifyCode("email", email, validateCode, "/cuserscrt/check_ecur_code.html");
    }

    /**
     * 校验发往已绑定手机的验证码
     */
    public static boolean checkPhoneVerifyCode(String phoneNum, String validateCode) {
        return checkVerifyCode("phoneNum", phoneNum, validateCode, "/cuserscrt/check_pcur_code.html");
    }

    // A wrong code comes back as an errorCode, which doPost throws as a ResultException.
    private static boolean checkVerifyCode(String key, String account, String validateCode, String path) {
        // The account goes under the caller's key, "email" or "phoneNum", next to "validateCode".
        // For example, key "email" sends {email, validateCode} to the given path.
        Params params = new Params();
        params.put(key, account);
        params.put("validateCode", validateCode);
        MeiYaServer.getServer().doPost(path, params);
        // The server's reply is ignored, so this is reached only when doPost returns normally.
        return true;
    }

    /**
     * 账户安全信息
     */
    public static class AccountSecure implements Serializable {
        // 手机号
        @SerializedName("phoneNum")
        private String phoneNum;
        // 邮箱地址
        @SerializedName("email")
        private String email;
        // 绑定验证码
        @SerializedName("validateCode")
        private String validateCode;

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getEmail() {
            return email;
        }

        public String getValidateCode() {
            return validateCode;
        }

        /**
         * 加载账户的绑定信息
         *
         * @return
         */
        public static AccountSecure loadBindingInfo() {
            // No query parameters are sent. A null or empty response makes fromJson return null.
            String response = MeiYaServer.getServer().doGet(Protocol.Commands.USER_BINDING_INFO, null);
            return new Gson().fromJson(response, AccountSecure.class);
        }

        /**
         * 绑定邮箱或手机号
         *
         * @return
         */
        public static boolean bindAccount(boolean email, String account, String validateCode) {
            Params params = new Params();
            params.put("validateCode", validateCode);
            if (email) {
                params.put("email", account);
                MeiYaServer.getServer().doPost(Protocol.Commands.USER_BIND_EMAIL, params);
            } else {
                params.put("phoneNum", account);
                MeiYaServer.getServer().doPost(Protocol.Commands.USER_BIND_PHONE, params);
            }
            return true;
        }

        /**
         * 获取验证码: forBinding为true时发往要绑定的新邮箱/手机号, 为false时发往当前已绑定的邮箱/手机号(验证身份)
         *
         * @return
         */
        public static boolean obtainBindVerifyCode(boolean email, String account, boolean forBinding) {
            // A true forBinding uses the two-argument overload and its Protocol commands. A false
            // one posts to the fixed cuserscrt paths. For example, email=false with
            // forBinding=false posts {phoneNum} to pcur_validate_code.html.
            if (forBinding) {
                return obtainBindVerifyCode(email, account);
            }
            Params params = new Params();
            params.put(email ? "email" : "phoneNum", account);
            MeiYaServer.getServer().doPost(email ? "/cuserscrt/ecur_validate_code.html"
                    : "/cuserscrt/pcur_validate_code.html", params);
            return true;
        }

        /**
         * 获取绑定邮箱或手机号的验证码
         *
         * @return
         */
        public static boolean obtainBindVerifyCode(boolean email, String account) {
            Params params = new Params();
            if (email) {
                params.put("email", account);
                MeiYaServer.getServer().doPost(Protocol.Commands.USER_BIND_EMAIL_VALIDATE, params);
            } else {
                params.put("phoneNum", account);
                MeiYaServer.getServer().doPost(Protocol.Commands.USER_BIND_PHONE_VALIDATE, params);
            }
            return true;
        }

    }

    /**
     * 百度推送绑定信息(user id 和 channel id),上传到服务端用于单播推送
     */
    public static class BaiduInfo implements Serializable {
        private String userId;
        private String channelId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * 上传推送绑定信息
         */
        public static boolean uploadPushInfo(BaiduInfo info) {
            Params params = new Params();
            params.put("userId", info.userId);
            params.put("channelId", info.channelId);
            // deviceType is always "android", whatever the ids hold.
            params.put("deviceType", "android");
            MeiYaServer.getServer().doPost("/ccenter/upload_push_info.html", params);
            return true;
        }
    }
}
