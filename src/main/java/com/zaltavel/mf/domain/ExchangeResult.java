/*
 * Holds an exchange response: ret_code plus a RetMsg carrying result and exchange_rate, following
 * the JSON sample in the field comment.
 */
package com.zaltavel.mf.domain;

public class ExchangeResult {
    /**
     * ret_msg : {"result":"100","exchange_rate":"100"}
     * ret_code : 0
     */

    private RetMsg ret_msg;
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(RetMsg ret_msg) {
        this.ret_msg = ret_msg;
    }

    public static class RetMsg {
        /**
         * result : 100
         * exchange_rate : 100
         */

        private double result;
        private double exchange_rate;

        public double getResult() {
            return result;
        }

        public void setResult(double result) {
            this.result = result;
        }

        public double getExchange_rate() {
            return exchange_rate;
        }

        public void setExchange_rate(double exchange_rate) {
            this.exchange_rate = exchange_rate;
        }
    }
}
