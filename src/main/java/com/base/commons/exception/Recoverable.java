package com.base.commons.exception;

/**
 *
 * @ClassName: Recoverable
 * @Package com.base.commons.exception
 * 
 * @description: 可恢复接口
 */
public interface Recoverable {

    /**
     * BizException returns false, and none of its subclasses shown here override that.
     */
    boolean isRecoverable();
}
