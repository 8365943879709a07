/*
 * Holds a package-plan order response: ret_code plus a Result with the numeric plan_order_id and
 * the string plan_order_num.
 */
package com.zaltavel.mf.domain;

public class PackagePlanOrderResult {
    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    /**
     * These fields are public as well as having accessors, so callers can read or replace them
     * directly without going through the setters.
     */
    public int ret_code;
    public Result ret_msg;

    public Result getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(Result ret_msg) {
        this.ret_msg = ret_msg;
    }

    public static class Result{
        public int plan_order_id;
        public String plan_order_num;

        public int getPlan_order_id() {
            return plan_order_id;
        }

        public void setPlan_order_id(int plan_order_id) {
            this.plan_order_id = plan_order_id;
        }

        public String getPlan_order_num() {
            return plan_order_num;
        }

        public void setPlan_order_num(String plan_order_num) {
            this.plan_order_num = plan_order_num;
        }
    }

}
