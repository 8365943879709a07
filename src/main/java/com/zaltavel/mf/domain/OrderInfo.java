/*
 * Holds an order-creation response: ret_code plus a RetMsg describing the order through order_num,
 * product title and description, price, tn and txnType, each a String as in the JSON sample in the
 * field comment.
 */
package com.zaltavel.mf.domain;

public class OrderInfo {
    /**
     * ret_msg : {"order_num":"10000001","product_title":"项封装内","tn":"632800625471","product_desc":"测试封装","product_price":"50","txnType":"ADVANCE"}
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

    /**
     * Every field here is a String, including the numeric-looking order_num, tn and product_price,
     * so nothing is parsed or range-checked on read. A caller doing arithmetic on the price must
     * convert it first, e.g. "50" to 50.
     */
    public static class RetMsg {
        /**
         * order_num : 10000001
         * product_title : 项封装内
         * tn : 632800625471
         * product_desc : 测试封装
         * product_price : 50
         * txnType : ADVANCE
         */

        private String order_num;
        private String product_title;
        private String tn;
        private String product_desc;
        private String product_price;
        /**
         * txnType is free text. The sample value is ADVANCE, and nothing here limits it to a fixed
         * set.
         */
        private String txnType;

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getProduct_title() {
            return product_title;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public String getProduct_desc() {
            return product_desc;
        }

        public void setProduct_desc(String product_desc) {
            this.product_desc = product_desc;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public String getTxnType() {
            return txnType;
        }

        public void setTxnType(String txnType) {
            this.txnType = txnType;
        }
    }
}
