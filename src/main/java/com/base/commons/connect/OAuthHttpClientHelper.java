/*
 * Wires an OAuthBaseAdapter into this helper's prepare and response hooks, so each request gets
 * the token added and each response passes through the adapter.
 */
package com.base.commons.connect;

public abstract class OAuthHttpClientHelper extends HttpClientHelper {

    private OAuthBaseAdapter mOAuthAdapter;

    protected final void init(OAuthBaseAdapter oAuthAdapter) {
        mOAuthAdapter = oAuthAdapter;
        setOnPrepareRequestListener(mOAuthAdapter);
        setOnResponseEntityObtainedListener(mOAuthAdapter);
    }

    protected OAuthBaseAdapter getOAuthAdapter() {
        return mOAuthAdapter;
    }

}
