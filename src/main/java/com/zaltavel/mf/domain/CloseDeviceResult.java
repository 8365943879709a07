package com.zaltavel.mf.domain;

/**
 * 关闭设备（device/power_off）的返回：ret_code 为 0 表示已关机，ret_msg 为提示
 */
public class CloseDeviceResult {
    /**
     * ret_code : 0
     * ret_msg : 关机成功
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
