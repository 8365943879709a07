package com.zaltavel.mf.domain;

/**
 * PHP 接口的通用返回：status 是否成功，error_msg 失败原因
 */
public class BasePhpResult {
    /**
     * status : true
     * error_msg :
     */

    private boolean status;
    private String error_msg;

    public boolean isStatus() {
        return status;
    }

    public String getError_msg() {
        return error_msg;
    }
}
