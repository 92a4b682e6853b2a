/*
 * Builds a POST whose parameters go into the url query string and whose body is the given JSON
 * text, sent as UTF-8 with content type application/json. The Builder copies the shared fields
 * through preBuild and then adds the JSON text; with no JSON text the POST carries no body.
 */
package com.base.commons.connect.req;

import com.base.commons.connect.Params;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * POST json n-v data
 *
 */
public class JsonPostReqWrapper extends ReqWrapper {

    private String jsonEntity;

    @Override
    public HttpUriRequest genRequest() {
        HttpPost request = new HttpPost(Params.appendToUrl(params, url));
        if (jsonEntity != null) {
            StringEntity s = null;
            try {
                s = new StringEntity(jsonEntity, "UTF-8");
                s.setContentType("application/json");
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            request.setEntity(s);
        }
        return request;
    }

    @Override
    public String dump() {
        // Adds the JSON body to the url dump, since the body is not part of the url.
        return super.dump() + "\n json entity: " + this.jsonEntity;
    }

    public static class Builder extends ReqBuilder {
        private String jsonEntity;

        public Builder jsonEntity(String jsonEntity) {
            this.jsonEntity = jsonEntity;
            return this;
        }

        @Override
        public JsonPostReqWrapper build() {
            JsonPostReqWrapper reqWrapper = new JsonPostReqWrapper();
            preBuild(reqWrapper);
            // Set after preBuild, which copies only the fields every request type shares.
            reqWrapper.jsonEntity = jsonEntity;
            return reqWrapper;
        }
    }
}
