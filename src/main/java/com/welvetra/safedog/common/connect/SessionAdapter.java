/*
 * Concrete session adapter for MeiYaServer. It logs in with the stored username, password and
 * verification code through UserDao and stores the user that call returns. It then reports the
 * JSESSIONID last copied from response cookies. As the cookie listener, it copies JSESSIONID out
 * of the client's cookie store after responses. As a SessionBaseAdapter, it supplies the cookie
 * name, the initial login, and renewal by logging in again with the same credentials.
 */
package com.welvetra.safedog.common.connect;

import android.text.TextUtils;

import com.base.commons.connect.HttpClientHelper;
import com.base.commons.connect.req.ReqWrapper;
import com.base.commons.exception.NullDataException;
import com.welvetra.safedog.common.conf.Protocol.Fields;
import com.welvetra.safedog.dao.UserDao;
import com.welvetra.safedog.domain.user.User;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Session管理器
 */
public class SessionAdapter extends SessionBaseAdapter implements HttpClientHelper.OnResponseCookiesListener {


    /**
     * Kept for the adapter's lifetime so that renewal can log in again without asking the user.
     * The verification code is reused as well.
     */
    private String mUsername;
    private String mPassword;

    private String mVerifyCode;

    public SessionAdapter(
            HttpClientHelper httpClientHelper,
            HttpClientHelper.OnResponseEntityObtainedListener onResponseEntityObtainedListener,
            String username, String password, String verifyCode) {

        super(httpClientHelper, onResponseEntityObtainedListener);
        this.mUsername = username;
        this.mPassword = password;
        this.mVerifyCode = verifyCode;
    }

    @Override
    protected String getCookieFieldName() {
        return Fields.JSESSIONID;
    }

    /**
     * 返回jSessionId
     *
     * @return jSessionId
     */
    @Override
    protected String onAuthorize() {
        // An empty or null id becomes a NullDataException, so authorize never stores or returns an
        // empty session.
        String sessionId = doAuthorize();
        if (TextUtils.isEmpty(sessionId)) {
            throw new NullDataException();
        }
        return sessionId;
    }

    // ====== private stuff
    private String doAuthorize() {
        User user = UserDao.login4UserInfo(mUsername, mPassword, mVerifyCode);
        // The user is stored before the session id is checked, so it stays set even when
        // onAuthorize then throws.
        UserDao.setUser(user);
        // Returns whatever onResponseCookies last stored. Because setJSessionId ignores null, a
        // login whose response lacks a JSESSIONID cookie leaves the previous id in place.
        return getJSessionId();
    }

    /**
     * 从{@link CookieStore} 里面取得JSESSIONID
     */
    public static String extractJSessionId(CookieStore cookieStore) {
        // Returns the first cookie named exactly JSESSIONID. It returns null when the store or its
        // list is null or when no cookie matches.
        if (cookieStore != null && cookieStore.getCookies() != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
                if (Fields.JSESSIONID.equals(cookie.getName())) {
                    return cookie.getValue();
                }
            }
        }

        return null;
    }

    @Override
    protected boolean onRenewSession(String previousSessionId) {
        // Runs the base authorize again. A failed login throws instead of returning false, because
        // onAuthorize rejects an empty id, so any normal return here is true.
        return !TextUtils.isEmpty(authorize());
    }

    @Override
    public void onResponseCookies(HttpClient httpClient) {
        // The cast needs an AbstractHttpClient; any other HttpClient causes a ClassCastException.
        CookieStore cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
        // When there is no JSESSIONID cookie, null is passed, which resets the renewal timestamp
        // but keeps the current id.
        setJSessionId(extractJSessionId(cookieStore));
    }

    @Override
    public void onPrepareRequest(HttpClient httpClient, ReqWrapper req) {
        // Only delegates; the Cookie header itself is added in SessionBaseAdapter.
        super.onPrepareRequest(httpClient, req);
    }

}
