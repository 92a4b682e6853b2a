/*
 * Signals a failed network request as a SysException. The no-argument and cause-only constructors
 * fall back to the fixed retry prompt in ERROR_HTTP_REQUEST. The other two take a caller-supplied
 * message.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: NetworkException
 * @Package com.base.commons.exception
 * 
 * @description: <br>
 * 网络请求异常
 */
public class NetworkException extends SysException {

    // -------------------------------------------------------------------//
    // Fields
    // -------------------------------------------------------------------//

    private static final long serialVersionUID = 8859392716761081640L;

    /**
     * Public, so other code can reuse or match this default text; it is the message whenever no
     * detail message is given.
     */
    public static final String ERROR_HTTP_REQUEST = "网络出问题了，再点一下试试";

    // -------------------------------------------------------------------//
    // Constructors
    // -------------------------------------------------------------------//
    public NetworkException() {
        super(ERROR_HTTP_REQUEST);
    }

    public NetworkException(Throwable throwable) {
        // Keeps the default prompt as the message and records the throwable only as the cause, so
        // the cause's own message is not shown.
        super(ERROR_HTTP_REQUEST, throwable);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }
}
