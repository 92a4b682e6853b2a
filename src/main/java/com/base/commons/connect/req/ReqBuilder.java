/*
 * Collects the fields all requests share; each subclass's build creates its wrapper and calls
 * preBuild to copy them in.
 */
package com.base.commons.connect.req;

import com.base.commons.connect.Params;

public abstract class ReqBuilder {
    protected String url;
    // 命令名，未设置时以url作为命令
    protected String cmdName;
    protected Params params;
    protected Params headerParams;

    public ReqBuilder() {
    }

    /**
     * These setters return ReqBuilder, so in a chain a subclass setter such as jsonEntity has to
     * come before them.
     */
    public ReqBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ReqBuilder cmdName(String cmd) {
        this.cmdName = cmd;
        return this;
    }

    /**
     * The Params object is handed over by reference, so later changes through the caller or
     * through addParam on the built request show in both.
     */
    public ReqBuilder params(Params params) {
        this.params = params;
        return this;
    }

    public ReqBuilder header(Params headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public abstract ReqWrapper build();

    protected final ReqWrapper preBuild(ReqWrapper reqWrapper) {
        reqWrapper.url = this.url;
        reqWrapper.params = this.params;
        reqWrapper.headerParams = headerParams;
        reqWrapper.cmdName = this.cmdName;
        return reqWrapper;
    }
}
