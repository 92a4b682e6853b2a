/*
 * Result exception for a missing or expired login. Constructors without a message use the fixed
 * re-login prompt in MSG. As a BizException, it reports itself as not recoverable.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: NullAccessTokenException
 * @Package com.base.commons.exception
 * 
 * @description: <br>
 * 未登录或者身份过期异常\r\n“未登录或身份已过期，请重新登录”
 */
public class NullAccessTokenException extends ResultException {

    private static final long serialVersionUID = 24304664293608609L;

    private static final String MSG = "未登录或身份已过期，请重新登录";

    // -------------------------------------------------------------------//
    // Constructors
    // -------------------------------------------------------------------//
    public NullAccessTokenException() {
        super(MSG);
    }

    /**
     * Uses the fixed prompt as the message and keeps e as the cause; causes here must be
     * Exception, not any Throwable.
     */
    public NullAccessTokenException(Exception e) {
        super(MSG, e);
    }

    public NullAccessTokenException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public NullAccessTokenException(String detailMessage) {
        super(detailMessage);
    }
}
