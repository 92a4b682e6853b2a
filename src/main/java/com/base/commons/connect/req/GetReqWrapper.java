package com.base.commons.connect.req;

import com.base.commons.connect.Params;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * get请求包装器
 *
 */
public class GetReqWrapper extends ReqWrapper {
    @Override
    public HttpUriRequest genRequest() {
        // Null params give the bare url.
        String dump = Params.appendToUrl(params, url);
        // replace all the spaces
        if (dump != null) {
            // Params come URL-encoded already; only spaces elsewhere in the url are encoded here.
            dump = dump.replaceAll(" ", "%20");
        }
        return new HttpGet(dump);
    }


    public static class Builder extends ReqBuilder {
        @Override
        public ReqWrapper build() {
            GetReqWrapper reqWrapper = new GetReqWrapper();
            preBuild(reqWrapper);
            return reqWrapper;
        }
    }


}
