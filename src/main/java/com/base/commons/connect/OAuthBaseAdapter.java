package com.base.commons.connect;

import android.text.TextUtils;

import com.base.commons.connect.req.ReqWrapper;
import com.base.commons.exception.NullAccessTokenException;

import org.apache.http.client.HttpClient;

/**
 * <p>
 * Description: 提供oauth access token的自动更新处理接口
 * 可以依赖HttpClientHelper 完成请求，
 * 需实现 ①获取 access token ②access token 过期的情况 ③如何更新 access token
 * </p>
 */
public abstract class OAuthBaseAdapter implements HttpClientHelper.OnPrepareRequestListener, HttpClientHelper
        .OnResponseEntityObtainedListener {

    /**
     * Token value sent with every request; when it is null or empty, onPrepareRequest adds no
     * parameter.
     */
    private String mAccessToken;
    // 标记当前access token是否过期
    private boolean mIsAccessTokenExpired;
    // 标记是否需要去探测access token 是否过期
    private boolean mDoesDetectAccessTokenExpired = true;

    private HttpClientHelper mHttpClientHelper;

    private HttpClientHelper.OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;
    /**
     *  错误可能是参数问题，如果连续刷新token的时间间隔小于1分钟，可能是参数错误
     */
    private long lastRenewTokenTime;

    //保留一个空的构造函数，请使用init（）方法完成初始化；
    public OAuthBaseAdapter() {
        lastRenewTokenTime = 0L;
    }

    /**
     * @param httpClientHelper
     * @param onResponseEntityObtainedListener
     */
    public OAuthBaseAdapter(HttpClientHelper httpClientHelper, HttpClientHelper
            .OnResponseEntityObtainedListener onResponseEntityObtainedListener) {
        lastRenewTokenTime = 0L;
        mHttpClientHelper = httpClientHelper;
        mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
    }

    /**
     * http 请求返回token无效错误，通知adapter
     */
    public void notifyAccessTokenExpired() {
        mIsAccessTokenExpired = true;
    }

    public HttpClientHelper getHttpClientHelper() {
        return mHttpClientHelper;
    }

    /**
     * <p>
     * 准备对http请求进行oauth认证
     * </p>
     */
    @Override
    public void onPrepareRequest(HttpClient httpClient, ReqWrapper request) {

        if (!TextUtils.isEmpty(mAccessToken)) {
            request.addParam(getAccessTokenFieldName(), mAccessToken);
        }
    }

    /**
     * 是否当前activity/service 是否已刷新过token，此时需要检查client_id/secrete是否有误等；
     * 如果没有，可以重试几次
     *
     * @return
     */
    private boolean isHasRenewToken() {
        // True when no token time is recorded (0) or the last token was set under 60 s ago. For
        // example, a token set at t makes this true at t+30 s and false at t+90 s.
        return lastRenewTokenTime == 0L || (System.currentTimeMillis() - lastRenewTokenTime) < 60 * 1000;
    }

    /**
     * 设定access token
     *
     * @param accessToken
     */
    protected void setAccessToken(String accessToken) {
        // A null token resets the time to 0, which isHasRenewToken also treats as a recent
        // renewal.
        this.lastRenewTokenTime = accessToken == null ? 0 : System.currentTimeMillis();
        this.mAccessToken = accessToken;
    }

    /**
     * <p>
     * 对于返回的实体进行oauth处理，如探测token是否过期，当前是否完成认证鉴权，更新refresh token(如需)等
     * </p>
     */
    @Override
    public String onResponseEntityObtained(String responseEntity, HttpClientHelper httpClientHelper,
                                           HttpClient httpClient, ReqWrapper request) {
        // The wrapped listener runs first. Its output is what gets returned unless the request is
        // resent.
        String result = responseEntity;
        if (null != mOnResponseEntityObtainedListener) {
            result = mOnResponseEntityObtainedListener.onResponseEntityObtained(responseEntity, httpClientHelper,
                    httpClient, request);
        }

        // Detection is switched off while renewAccessToken runs, so responses handled inside
        // onRenewAccessToken cannot start a nested renewal.
        if (mDoesDetectAccessTokenExpired && mIsAccessTokenExpired) {
            // Read before the renewal stamps the time anew: was the token set under 60 s ago?
            boolean hasRenewToken = isHasRenewToken();
            // retry，但不再进行token探测
            mIsAccessTokenExpired = !renewAccessToken(mAccessToken);
            // 如果令牌刷新成功
            if (!mIsAccessTokenExpired) {
                // retry request
                if (hasRenewToken || httpClient == null) {
                    //对于一次单独activity，token无效/刷新错误，连续多次的错误，直接抛出异常
                    throw new NullAccessTokenException(this.mAccessToken);
                }
                // replaceParam only overwrites an existing entry, so a request that carried no
                // token field is resent without one.
                request.replaceParam(getAccessTokenFieldName(), mAccessToken);
                result = httpClientHelper.sendRequest(httpClient, request);
            }
        }
        return result;
    }

    /**
     * 发起刷新令牌请求
     *
     * @return true token更新成功
     */
    private boolean renewAccessToken(String expiredAccessToken) {
        mDoesDetectAccessTokenExpired = false;
        boolean isSucc;
        try {
            isSucc = onRenewAccessToken(expiredAccessToken);
        } finally {
            // Restored when the renewal throws too, so a later expiry is still detected.
            mDoesDetectAccessTokenExpired = true;
        }
        return isSucc;
    }

    /**
     * 返回验证参数key，在http请求中，此字段会被自动添加至请求参数中
     *
     * @return
     */
    protected abstract String getAccessTokenFieldName();

    /**
     * 授权，完成auth,解决token是否需要刷新的问题
     *
     * @return
     */
    public String authorize() {
        String accessToken = onAuthorize();
        setAccessToken(accessToken);
        return accessToken;
    }

    /**
     * 取消授权,清除token
     */
    public void unauthorize() {
        // Only the token is cleared; lastRenewTokenTime keeps its value.
        mAccessToken = null;
    }

    /**
     * <p>
     * 授权，完成auth,返回获取到的access token
     * </p>
     *
     * @return
     */
    protected abstract String onAuthorize();

    /**
     * <p>
     * 刷新令牌
     * </p>
     *
     * @return true 刷新成功
     */
    protected abstract boolean onRenewAccessToken(String oldToken);

}
