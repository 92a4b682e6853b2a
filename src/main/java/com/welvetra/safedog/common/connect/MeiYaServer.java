/*
 * Acts as the app's HTTP client for the service: it builds https URLs for request paths and, after
 * login, wires in session handling. authorize creates a SessionAdapter from the credentials, links
 * it to the shared response listener so that a "nologin" reply can mark the session expired, and
 * registers it through init. Other code obtains the instance held by MeiYaApp through getServer.
 */
package com.welvetra.safedog.common.connect;

import android.content.Context;

import com.base.commons.connect.req.ReqWrapper;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.common.conf.Protocol;
import com.welvetra.safedog.common.conf.SDConfig;
import com.welvetra.safedog.debug.MockDataUtil;

public class MeiYaServer extends SessionHttpClientHelper {


    private static final boolean DEBUG = false;
    /**
     * Static and shared by every instance; each constructor call overwrites it with the release
     * host.
     */
    public static String API_URL;

    // ======== Private fields
    private static final int TIME_OUT_MS = 30 * 1000;

    // ====== Session Stuff
    private SessionAdapter mSessionAdapter;

    /**
     * This one listener is registered directly in the constructor and is later called first by the
     * SessionAdapter it is linked to.
     */
    private OnResponseEntityObtainedListenerImpl mOnResponseEntityObtainedListenerImpl = new OnResponseEntityObtainedListenerImpl();

    // ========= Public
    public static MeiYaServer init() {
        return new MeiYaServer();
    }

    public static void initDebug(Context context) {
        MockDataUtil.setContext(context);
    }

    public static MeiYaServer getServer() {
        return MeiYaApp.getInstance().getMeiYaServer();
    }

    private MeiYaServer() {
        setOnResponseEntityObtainedListener(mOnResponseEntityObtainedListenerImpl);
        setDefaultConnTimeout(TIME_OUT_MS);
        API_URL = SDConfig.API_URL_RELEASE;
    }

    /**
     * Each call builds a new adapter, so earlier credentials and the stored session id are
     * dropped. It returns the new session id, or throws from SessionAdapter.onAuthorize when no id
     * was obtained.
     */
    public String authorize(String username, String password, String verificationCode) {
        mSessionAdapter = new SessionAdapter(this, mOnResponseEntityObtainedListenerImpl, username,
                password, verificationCode);
        mOnResponseEntityObtainedListenerImpl.setSessionAdapter(mSessionAdapter);
        // The adapter is linked to the listener before init, so expiry notices reach it from the
        // first request sent with it registered.
        init(mSessionAdapter);
        return getSessionAdapter().authorize();
    }

    /**
     * Only clears the stored session id. Before the first authorize call the adapter is null and
     * this does nothing.
     */
    public void unauthorize() {
        SessionBaseAdapter sessionAdapter = getSessionAdapter();
        if (sessionAdapter != null) {
            sessionAdapter.unauthorize();
        }
    }

    // 登录及其余请求均走https
    @Override
    protected String getApiUrl(String url) {
        if (url.equals(Protocol.Commands.USER_LOGIN)) {
            return SDConfig.HTTPS + API_URL + url;
        }
        return SDConfig.HTTPS + API_URL + url;
    }

    @Override
    public String doRequest(ReqWrapper req) {
        return super.doRequest(req);
    }

}
