/*
 * Base unchecked exception for business-layer errors; through Recoverable it always reports itself
 * as not recoverable.
 */
package com.base.commons.exception;

/**
 *
 * @ClassName: BizException
 * @Package com.base.commons.exception
 * 
 * @description: 所有业务层的异常基类
 */
public class BizException extends RuntimeException implements Recoverable {

    private static final long serialVersionUID = 6901267447656540397L;
    
    public int code;

    public BizException(String detailMessage) {
        super(detailMessage);
    }

    public BizException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    @Override
    public boolean isRecoverable() {
        // Fixed false, so each subclass shown here also reports not recoverable unless it
        // overrides this.
        return false;
    }
}
