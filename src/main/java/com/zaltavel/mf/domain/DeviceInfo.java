/*
 * Holds a device status response: ret_code plus a Result with remaining, package_name and score,
 * matching the JSON sample in the field comment. All fields are private and are reached only
 * through the accessors.
 */
package com.zaltavel.mf.domain;

public class DeviceInfo {

    /**
     * ret_msg : {"remaining":"1024","package_name":"包月流量包","score":"100"}
     * ret_code : 0
     */

    private Result ret_msg;
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public Result getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(Result ret_msg) {
        this.ret_msg = ret_msg;
    }

    public static class Result {
        /**
         * remaining : 1024
         * package_name : 包月流量包
         * score : 100
         */

        private long remaining;
        private String package_name;
        private long score;

        public long getRemaining() {
            return remaining;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }
    }
}
