/*
 * Holds a Wi-Fi device status response: ret_code plus a RetMsg with battery, signal, status and
 * remaining_stat, shaped like the JSON sample in the field comment.
 */
package com.zaltavel.mf.domain;

public class WifiInfo {

    /**
     * ret_msg : {"battery":"2%","status":"true","signal":"100%"}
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
         * battery : 2%
         * status : true
         * signal : 100%
         */

        private String battery;
        private String signal;
        private boolean status;
        /**
         * remaining_stat is a boxed Long, so it stays null when unset, while the primitive status
         * defaults to false. It is not in the sample.
         */
        private Long remaining_stat;

        public String getBattery() {
            return battery;
        }

        public void setBattery(String battery) {
            this.battery = battery;
        }

        public Long getRemaining_stat() {
            return remaining_stat;
        }

        public void setRemaining_stat(Long remaining_stat) {
            this.remaining_stat = remaining_stat;
        }

        public String getSignal() {
            return signal;
        }

        public void setSignal(String signal) {
            this.signal = signal;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
