/*
 * The login response. It inherits status and error from BasePhpResult and wraps the user profile.
 */
package com.zaltavel.mf.domain;

/**
 * 登录（注册、快捷登录）的返回：result 是用户信息
 */
public class LoginResult extends BasePhpResult {
    /**
     * status : true
     * result : {"uid":"1","nick_name":"","head":"","email":"","mobile":"13800000000","real_name":"","address":"","imei":""}
     */

    private User result;

    /**
     * Null when the login failed or no result was sent, so check isStatus first.
     */
    public User getResult() {
        return result;
    }

    /**
     * Every profile field is a string. Empty strings stand for unset values, as the sample shows.
     */
    public static class User {
        /**
         * The uid is a string even though it holds a number, for example "1".
         */
        private String uid;
        private String nick_name;
        private String head;
        private String email;
        private String mobile;
        private String real_name;
        private String address;
        /**
         * The imei is a string that may be empty when no device is bound.
         */
        private String imei;

        public String getUid() {
            return uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead() {
            return head;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAddress() {
            return address;
        }

        public String getImei() {
            return imei;
        }
    }
}
