/*
 * Result exception for response data that is unexpectedly empty. The no-argument and cause-only
 * constructors supply the fixed ERROR_DATA_NULL text. The other two pass the caller's message on
 * to ResultException.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: NullDataException
 * @Package com.base.commons.exception
 * 
 * @description: <br>
 * 请求回来的字段为空异常
 */
public class NullDataException extends ResultException {

    // -------------------------------------------------------------------//
    // Fields
    // -------------------------------------------------------------------//

    private static final long serialVersionUID = -4847880780424066243L;

    /**
     * Private, unlike NetworkException's default text, so other code cannot reference it and must
     * compare against its own copy if it needs to.
     */
    private static final String ERROR_DATA_NULL = "意外地获取数据为空";

    // -------------------------------------------------------------------//
    // Constructors
    // -------------------------------------------------------------------//

    public NullDataException() {
        super(ERROR_DATA_NULL);
    }

    public NullDataException(Exception e) {
        // Default text with the original exception as cause, for when an empty value is found
        // while handling another failure.
        super(ERROR_DATA_NULL, e);
    }

    public NullDataException(String detailMessage) {
        super(detailMessage);
    }

    public NullDataException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }
}
