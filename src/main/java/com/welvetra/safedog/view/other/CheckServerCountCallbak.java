package com.welvetra.safedog.view.other;

/**
 * AuthorityCheck.checkServerCount的结果回调，在UI线程调用
 */
public interface CheckServerCountCallbak {

	/** 服务器数量未超出套餐，可以进入 */
	void positiveResponse();

	/** 服务器数量超出套餐 */
	void negativeResponse();
}
