/*
 * Checks each raw response body before callers see it. A JSON object whose "nologin" equals 0
 * marks the session as expired on the linked adapter, or, when no adapter is linked yet, restarts
 * the app once. A nonzero errorCode or responseCode becomes a ResultException that carries the
 * code as text. Empty or non-JSON bodies, and JSON that is not an object, pass through untouched.
 * MeiYaServer registers this listener, and SessionBaseAdapter calls it before handling renewal.
 */
package com.welvetra.safedog.common.connect;

import android.text.TextUtils;

import com.base.commons.connect.HttpClientHelper;
import com.base.commons.connect.req.ReqWrapper;
import com.base.commons.exception.NetworkException;
import com.base.commons.exception.ResultException;
import com.base.commons.helper.JsonUtils;
import com.welvetra.safedog.MeiYaApp;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OnResponseEntityObtainedListenerImpl implements HttpClientHelper.OnResponseEntityObtainedListener {
    /**
     * Zero means two different things here: "nologin" equal to it signals "not logged in", while
     * errorCode or responseCode different from it signals failure.
     */
    private static final int CODE_NORMAL = 0;
    public static final String NO_LOGIN = "nologin";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String RESULT_CODE = "resultCode";
    public static final String ERROR_CODE = "errorCode";

    // ========= 关于session的错误处理
    private SessionBaseAdapter mSessionAdapter;

    // 是否重启过应用
    private boolean isRestartApp = false;

    public OnResponseEntityObtainedListenerImpl() {
    }

    /**
     * MeiYaServer.authorize sets this. Until then it is null, so a not-logged-in reply restarts
     * the app instead of renewing the session.
     */
    public void setSessionAdapter(SessionBaseAdapter sessionAdapter) {
        this.mSessionAdapter = sessionAdapter;
    }

    @Override
    public String onResponseEntityObtained(
            String responseEntity,
            HttpClientHelper httpClientHelper,
            HttpClient httpClient,
            ReqWrapper request
    ) {
        try {
            if (!TextUtils.isEmpty(responseEntity) && JsonUtils.isGoodJson(responseEntity)) {
                // Looks only at the top-level value, so arrays and primitives skip every check
                // below.
                Object json = new JSONTokener(responseEntity.trim()).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jObj = new JSONObject(responseEntity);
                    // getInt throws JSONException when the value is not numeric, for example
                    // "nologin":"yes", and that ends in NetworkException below.
                    if (jObj.has(NO_LOGIN) && jObj.getInt(NO_LOGIN) == CODE_NORMAL) {
                        // 未登录
                        if (mSessionAdapter != null) {
                            // Only raises the flag and still returns the body. SessionBaseAdapter
                            // reads the flag right after this method returns, then logs in again
                            // and resends the request.
                            mSessionAdapter.notifySessionExpired();
                        } else {
                            // The flag is never reset, so one listener instance restarts the app
                            // at most once.
                            if (!isRestartApp) {
                                isRestartApp = true;
                                MeiYaApp.getInstance().restartApp();
                            }
                        }
                    } else {
                        // 返回有误
                        if (jObj.has(ERROR_CODE) && jObj.getInt(ERROR_CODE) != CODE_NORMAL) {
                            // errorCode is checked before responseCode, so a body with errorCode
                            // 10304 and responseCode 1 raises "10304". That text suits
                            // SDErrorConvert.errorCode2Msg(String).
                            throw new ResultException(jObj.optString(ERROR_CODE));
                        }
                        if (jObj.has(RESPONSE_CODE) && jObj.getInt(RESPONSE_CODE) != CODE_NORMAL) {
                            throw new ResultException(jObj.optString(RESPONSE_CODE));
                        }
                    }
                }
            }
            return responseEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers see a NetworkException instead of a JSONException when the body looks like
            // JSON but fails to parse.
            throw new NetworkException();
        }
    }
}
