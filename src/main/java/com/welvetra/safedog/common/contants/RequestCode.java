package com.welvetra.safedog.common.contants;

/**
 * @Description: 请求码(startActivityForResult使用)
 */
public class RequestCode {
}
