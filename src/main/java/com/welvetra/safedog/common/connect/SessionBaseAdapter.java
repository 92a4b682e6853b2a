/*
 * Holds the session id and the expiry state shared across requests. Before each request it adds
 * the session Cookie header. After each response it runs the wrapped listener first; if that
 * listener marked the session expired, it authorizes again and resends the same request with the
 * new cookie. notifySessionExpired is called from inside that wrapped listener, so the flag is
 * seen within the same response callback. Subclasses supply the cookie name, the login and the
 * renewal.
 */
package com.welvetra.safedog.common.connect;

import android.text.TextUtils;

import com.base.commons.connect.HttpClientHelper;
import com.base.commons.connect.req.ReqWrapper;
import com.welvetra.safedog.common.conf.Protocol.Fields;

import org.apache.http.client.HttpClient;

public abstract class SessionBaseAdapter implements HttpClientHelper.OnPrepareRequestListener, HttpClientHelper
        .OnResponseEntityObtainedListener {
    private HttpClientHelper.OnResponseEntityObtainedListener mOnResponseEntityObtainedListener;

    private HttpClientHelper mHttpClientHelper;

    // ====== Session管理相关定义
    private String mJSessionId;
    /**
     * False only while renewSession runs, so the login request made during renewal cannot start
     * another renewal.
     */
    private boolean mDoesDetectSessionExpired = true;
    private boolean mIsSessionExpired;
    /**
     * Zero means no id has been stored yet, or the last setJSessionId call received null.
     */
    private long lastRenewSessionTime = 0;

    public SessionBaseAdapter() {
    }

    public SessionBaseAdapter(
            HttpClientHelper httpClientHelper,
            HttpClientHelper.OnResponseEntityObtainedListener onResponseEntityObtainedListener) {

        mHttpClientHelper = httpClientHelper;
        mOnResponseEntityObtainedListener = onResponseEntityObtainedListener;
    }

    public void notifySessionExpired() {
        mIsSessionExpired = true;
    }

    protected abstract String getCookieFieldName();

    protected abstract String onAuthorize();

    protected abstract boolean onRenewSession(String previousSessionId);

    public HttpClientHelper getHttpClientHelper() {
        return mHttpClientHelper;
    }

    @Override
    public void onPrepareRequest(HttpClient httpClient, ReqWrapper req) {
        // With no id yet, requests go out without a Cookie header, as requests made before login
        // do.
        if (!TextUtils.isEmpty(mJSessionId)) {
            req.addHeader(Fields.COOKIE, getCookieFieldName() + "=" + mJSessionId);
            System.out.println("add mJSessionId = " + mJSessionId);
        }
    }

    /**
     * True when the timestamp is 0 or the id was set less than 60 s ago. For example, with the id
     * set at 100000 ms, a check at 150000 gives 50000 < 60000 (true), while a check at 170000
     * gives false and no resend happens.
     */
    private boolean isHasRenewSession() {
        return lastRenewSessionTime == 0 ||
                (System.currentTimeMillis() - lastRenewSessionTime) < 60 * 1000;
    }

    protected void setJSessionId(String sessionId) {
        // Null resets the timestamp to 0 but keeps the existing id.
        lastRenewSessionTime = sessionId == null ? 0 : System.currentTimeMillis();
        if (sessionId != null) {
            this.mJSessionId = sessionId;
        }
    }

    protected String getJSessionId() {
        System.out.println("get mJSessionId = " + mJSessionId);
        return mJSessionId;
    }

    @Override
    public String onResponseEntityObtained(
            String responseEntity, HttpClientHelper httpClientHelper,
            HttpClient httpClient, ReqWrapper request) {
        String entity = responseEntity;
        if (mOnResponseEntityObtainedListener != null) {
            // The wrapped listener may throw a ResultException, which skips renewal. It may also
            // call notifySessionExpired, which the check below picks up at once.
            entity = mOnResponseEntityObtainedListener.onResponseEntityObtained(responseEntity, httpClientHelper,
                    httpClient, request);
        }

        if (mDoesDetectSessionExpired && mIsSessionExpired) {
            // If renewal returns false, the flag stays true and the next response tries again. If
            // onRenewSession throws, the exception propagates and the flag also stays true.
            mIsSessionExpired = !renewSession(mJSessionId);
            // 重发前一次请求
            if (!mIsSessionExpired && isHasRenewSession()) {
                if (httpClient != null) {
                    // The same request object is reused, with the freshly stored id added as its
                    // Cookie header before it is sent again.
                    request.addHeader(Fields.COOKIE, getCookieFieldName() + "=" + mJSessionId);
                    // The resent response replaces the original body that is returned to the
                    // caller.
                    entity = httpClientHelper.sendRequest(httpClient, request);
                }
            }
        }

        return entity;
    }

    private boolean renewSession(String previousSessionId) {
        // Turns off expiry detection while the subclass logs in, because responses to that login
        // request also pass through onResponseEntityObtained.
        mDoesDetectSessionExpired = false;

        boolean doesRenewSession;
        try {
            doesRenewSession = onRenewSession(previousSessionId);
        } finally {
            // Restored when the re-login throws too, so a later expiry is still detected.
            mDoesDetectSessionExpired = true;
        }

        return doesRenewSession;
    }

    /**
     * Propagates whatever onAuthorize throws. On success the id and its timestamp are stored
     * before the id is returned.
     */
    public String authorize() {
        String sessionId = onAuthorize();
        setJSessionId(sessionId);
        return sessionId;
    }

    public void unauthorize() {
        // Only clears the id; the timestamp and the expiry flags are left unchanged, and later
        // requests go out without a Cookie header.
        this.mJSessionId = null;
    }
}
