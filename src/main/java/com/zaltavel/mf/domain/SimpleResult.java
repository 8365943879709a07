package com.zaltavel.mf.domain;

/**
 * 只有返回码和提示的结果：ret_code 为 0 表示成功
 */
public class SimpleResult {
    /**
     * ret_code : 0
     * ret_msg : 35
     */

    public int ret_code;
    public String ret_msg;
}
