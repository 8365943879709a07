/*
 * Holds a device-binding response: ret_code plus a nested RetMsg whose only field is the imei
 * string, mirroring the JSON sample in the field comment.
 */
package com.zaltavel.mf.domain;

public class BindDeivceResult {
    /**
     * ret_msg : {"imei":"1111111111111122"}
     * ret_code : 0
     */

    private RetMsg ret_msg;
    private int ret_code;

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(RetMsg ret_msg) {
        this.ret_msg = ret_msg;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    /**
     * The imei is kept as a String, so a long digit id stays exact, leading zeros included.
     */
    public static class RetMsg {
        /**
         * imei : 1111111111111122
         */

        private String imei;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
