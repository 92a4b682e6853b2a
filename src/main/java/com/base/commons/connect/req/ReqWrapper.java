/*
 * Holds one request's url, optional command name, query parameters and header parameters, and
 * leaves turning them into an HTTP request to subclasses through genRequest. Builders fill the
 * fields, addParam and replaceParam let callers change parameters before sending, clone gives a
 * copy whose lists change independently, and the private writeObject and readObject hooks define
 * the serialized form as url, command, parameters, then headers.
 */
package com.base.commons.connect.req;

import com.base.commons.connect.Params;

import java.io.IOException;
import java.io.Serializable;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * <p>
 * 表示请求的高级封装 及 关联的参数
 * </p>
 *
 */
public abstract class ReqWrapper implements Cloneable, Serializable {
    protected String url;
    protected String cmdName;
    protected Params params;
    protected Params headerParams;


    /**
     * 获取 请求地址
     *
     * @return
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * 获取 请求指令
     *
     * @return
     */
    public String getCommand() {
        if (this.cmdName != null) {
            return this.cmdName;
        } else {
            return url;
        }
    }

    public Params getParams() {
        return this.params;
    }

    /**
     * Creates the list on first use even when Params.put then skips the pair for a null value or
     * empty name.
     */
    public Params addParam(final String name, final Object value) {
        if (params == null) {
            params = new Params();
        }
        params.put(name, value);
        return this.params;
    }

    /**
     * Only the first pair with that name changes, keeping its position: replacing token in [a,
     * token, b] gives [a, token', b]. An absent name adds nothing, and a null value removes the
     * pair because insert skips nulls.
     */
    public void replaceParam(final String name, final Object value) {
        if (params == null) {
            params = new Params();
        }
        final int index = this.params.indexOfByKey(0, name);
        if (index >= 0) {
            this.params.remove(index);
            this.params.insert(index, name, value);
        }
    }

    public Params getHeaderParams() {
        return headerParams;
    }

    public Params addHeader(final String name, final String value) {
        if (headerParams == null) {
            headerParams = new Params();
        }
        headerParams.put(name, value);
        return headerParams;
    }

    /**
     * 生成请求实体
     *
     * @return
     */
    public abstract HttpUriRequest genRequest();

    @Override
    public Object clone() {
        ReqWrapper req = null;
        try {
            // super.clone copies fields shallowly, so both lists are cloned to let the copy's
            // parameters change without touching the original; the pairs themselves stay shared.
            req = (ReqWrapper) super.clone();
            if (this.params != null) {
                req.params = (Params) this.params.clone();
            }
            if (headerParams != null) {
                req.headerParams = (Params) headerParams.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return req;
    }

    /**
     * dump 请求信息，如url、post params等
     *
     * @return
     */
    public String dump() {
        return Params.appendToUrl(params, url);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // url must be non-null here, since writeUTF rejects null. A request without a command name
        // writes the url it falls back to, so getCommand reads back the same.
        out.writeUTF(url);
        out.writeUTF(getCommand());
        writeParams(out, params);
        writeParams(out, headerParams);
    }

    private void writeParams(java.io.ObjectOutputStream out, Params params) throws IOException {
        if (params != null) {
            params.writeObject(out);
        } else {
            // A zero count stands for a missing list, the same as an empty one.
            out.writeShort(0);
        }
    }

    /**
     * Both lists are always rebuilt, so a request written with null lists reads back with empty
     * ones, and cmdName is never null afterwards.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.url = in.readUTF();
        this.cmdName = in.readUTF();
        params = new Params();
        params.readObject(in);
        headerParams = new Params();
        headerParams.readObject(in);
    }
}
