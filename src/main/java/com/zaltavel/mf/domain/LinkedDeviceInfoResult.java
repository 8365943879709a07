/*
 * The linked device response, listing the terminals connected to the device's WiFi by name.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 已关联设备（device/get_link_device）的返回：ret_msg 为连在本机 WiFi 上的终端列表
 */
public class LinkedDeviceInfoResult {
    /**
     * ret_code : 0
     * ret_msg : [{"device_name":"小明的手机"}]
     */

    private int ret_code;
    /**
     * An empty list means no terminal is connected. A null list means the field was absent.
     */
    private List<RetMsg> ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public List<RetMsg> getRet_msg() {
        return ret_msg;
    }

    public static class RetMsg {
        /**
         * device_name : 小明的手机
         */

        private String device_name;

        /**
         * Only the display name is kept for each terminal.
         */
        public String getDevice_name() {
            return device_name;
        }
    }
}
