/*
 * The four HTTP methods GET, POST, PUT and DELETE as constants.
 */
package com.base.commons.connect;

public enum Verb {
    GET, POST, PUT, DELETE;
}
