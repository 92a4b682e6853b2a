/*
 * Keeps any value as its text from String.valueOf; the type parameter named String hides
 * java.lang.String, hence the full names.
 */
package com.base.commons.connect;

import org.apache.http.message.BasicNameValuePair;

public class ParamsPair<String, T> extends BasicNameValuePair {

    public ParamsPair(java.lang.String name, T value) {
        super(name, java.lang.String.valueOf(value));
    }

}
