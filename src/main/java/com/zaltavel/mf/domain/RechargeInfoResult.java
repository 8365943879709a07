/*
 * Holds a recharge info response: ret_code plus a Result with remaining, package_name and score.
 * It has the same shape as DeviceInfo.Result, but its fields are public alongside the accessors.
 */
package com.zaltavel.mf.domain;

public class RechargeInfoResult {

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public int ret_code;
    public Result ret_msg;

    public Result getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(Result ret_msg) {
        this.ret_msg = ret_msg;
    }

    public static class Result{
        /**
         * remaining : 1024
         * package_name : 包月流量包
         * score : 100
         */

        public long remaining;
        public String package_name;
        public long score;

        public long getRemaining() {
            return remaining;
        }

        public long getScore() {
            return score;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

    }

}
