/*
 * Holds a recharge response: ret_code plus a ret_msg of type RechargeListResult. Both fields are
 * public and also have accessors.
 */
package com.zaltavel.mf.domain;

public class RechargeResult{

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public int ret_code;
    public RechargeListResult ret_msg;

    public RechargeListResult getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(RechargeListResult ret_msg) {
        this.ret_msg = ret_msg;
    }


}
