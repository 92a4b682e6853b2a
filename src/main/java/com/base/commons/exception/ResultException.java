/*
 * Intermediate type between BizException and the request-result exceptions such as
 * NullDataException and NullAccessTokenException. It adds no state. Its two constructors only
 * forward a message and an optional cause, so it keeps the inherited non-recoverable answer.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: ResultException
 * @Package com.base.commons.exception
 * 
 * @description: <br>
 * 请求结果异常
 */
public class ResultException extends BizException {

    // -------------------------------------------------------------------//
    // Fields
    // -------------------------------------------------------------------//
    
    private static final long serialVersionUID = 1091227368382644275L;

    // -------------------------------------------------------------------//
    // Constructors
    // -------------------------------------------------------------------//

    public ResultException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public ResultException(String detailMessage) {
        super(detailMessage);
    }
}
