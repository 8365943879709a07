/*
 * The currency list response, where each entry has a code to send and a name to show.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 可兑换的货币（currency/list 的返回）：ret_code 为 0 时 ret_msg 是货币列表
 */
public class ExchangeList {
    /**
     * ret_msg : [{"code":"CNY","name":"人民币"}]
     * ret_code : 0
     */

    private int ret_code;
    /**
     * Entries keep the server's order, so a list position maps straight back to its code.
     */
    private List<RetMsg> ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public List<RetMsg> getRet_msg() {
        return ret_msg;
    }

    /**
     * 一种货币：code 提交给服务器，name 显示给用户
     */
    public static class RetMsg {
        /**
         * The code is what requests carry, for example "CNY". The name is for display only.
         */
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
