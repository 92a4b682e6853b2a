package com.base.commons.connect.req;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HTTP;

/**
 * POST form n-v data
 *
 */
public class FormPostReqWrapper extends ReqWrapper {
    @Override
    public HttpUriRequest genRequest() {
        HttpPost request = new HttpPost(url);
        // Params go in the body, form-encoded as UTF-8; null params give a post with no body.
        if (params != null) {
            try {
                request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    public static class Builder extends ReqBuilder {
        @Override
        public ReqWrapper build() {
            FormPostReqWrapper reqWrapper = new FormPostReqWrapper();
            preBuild(reqWrapper);
            return reqWrapper;
        }
    }
}
