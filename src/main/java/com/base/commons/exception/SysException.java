/*
 * Unchecked exception with a message and optional cause, so system-level failures propagate
 * without throws clauses.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: SysException
 * @Package com.base.commons.exception
 * 
 * @description: 系统层（网络、IO等）异常基类
 */
public class SysException extends RuntimeException {

    private static final long serialVersionUID = -2538921066128415373L;

    public SysException(String detailMessage) {
        super(detailMessage);
    }

    public SysException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
