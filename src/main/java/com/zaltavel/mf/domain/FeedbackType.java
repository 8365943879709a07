/*
 * The feedback type response, with a return code and key/value type entries.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 反馈类型（constService/findByType 的返回）：ret_code 为 0 时 ret_msg 是类型列表
 */
public class FeedbackType {
    /**
     * ret_msg : [{"key":"1","value":"设备问题"}]
     * ret_code : 0
     */

    private int ret_code;
    /**
     * Entries keep the server's order, so a spinner position maps back to its key.
     */
    private List<RetMsg> ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public List<RetMsg> getRet_msg() {
        return ret_msg;
    }

    /**
     * 一种反馈类型：key 提交给服务器，value 显示给用户
     */
    public static class RetMsg {
        /**
         * Key is the value sent to the server, for example "1". Value is only the label shown to
         * the user.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
