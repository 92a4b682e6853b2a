/*
 * Adds a session adapter slot to HttpClientHelper: init registers one adapter as the
 * request-preparation, response-entity and response-cookie listener, and getSessionAdapter returns
 * it, or null before init.
 */
package com.welvetra.safedog.common.connect;

import com.base.commons.connect.HttpClientHelper;

/**
 * 需要带Session的{@link HttpClientHelper}的抽象类
 */
public abstract class SessionHttpClientHelper extends HttpClientHelper {
    // ====== Session Stuff
    private SessionBaseAdapter mSessionAdapter;

    protected final void init(SessionAdapter sessionAdapter) {
        mSessionAdapter = sessionAdapter;
        setOnPrepareRequestListener(sessionAdapter);
        setOnResponseEntityObtainedListener(sessionAdapter);
        setOnResponseCookiesListener(sessionAdapter);
    }

    protected SessionBaseAdapter getSessionAdapter() {
        return mSessionAdapter;
    }
}
