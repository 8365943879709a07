package com.zaltavel.mf.domain;

/**
 * Java 接口的通用返回：ret_code 为 0 表示成功，ret_msg 为提示
 */
public class BaseJavaResult {
    /**
     * ret_code : 0
     * ret_msg : 成功
     */

    private int ret_code;
    private String ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
