/*
 * One page of orders for a status. Each record carries its type and linked sub-order id, and
 * records are Serializable so they can be passed between screens.
 */
package com.zaltavel.mf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表（order_list/list）：ret_msg 中 totalCount 为该状态的订单总数，records 为本页订单
 */
public class MyOrderListResult {
    /**
     * ret_code : 0
     * ret_msg : {"totalCount":1,"records":[{"id":1,"type":4,"extend_id":2,"order_num":"P100001","total_fee":3000,"product_title":"日本4G流量包"}]}
     */

    public int ret_code;
    /**
     * Public and also exposed through a getter.
     */
    public Result ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public Result getRet_msg() {
        return ret_msg;
    }

    public static class Result {
        /**
         * The total across all pages, not this page's record count, so it can decide whether more
         * pages remain.
         */
        public int totalCount;
        public List<Record> records;

        public List<Record> getRecords() {
            return records;
        }

        /**
         * 一个订单；type 1 充值、3 设备、4 套餐，extend_id 为对应的充值/设备/套餐订单号；金额单位为分
         */
        public static class Record implements Serializable {
            /**
             * A fixed version id keeps serialized records readable after the class changes, as
             * long as the fields stay compatible.
             */
            private static final long serialVersionUID = 1L;

            public int id;
            public int type;
            /**
             * Points into a different table depending on type: a recharge order for 1, a device
             * order for 3 and a plan order for 4.
             */
            public int extend_id;
            public String order_num;
            /**
             * The amount is in cents, so 3000 means 30.00.
             */
            public int total_fee;
            public String product_title;

            public int getTotal_fee() {
                return total_fee;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getProduct_title() {
                return product_title;
            }
        }
    }
}
