/*
 * The order detail response. Which content field is filled depends on the order kind.
 */
package com.zaltavel.mf.domain;

/**
 * 订单详情（order_list/order_detail）
 */
public class MyOrderDetailResul {
    /**
     * ret_code : 0
     * ret_msg : {"order_num":"P100001","content":"","plan_name":"日本4G流量包"}
     */

    public int ret_code;
    /**
     * Public field read directly, and null if the response has no ret_msg.
     */
    public Result ret_msg;

    public static class Result {
        public String order_num;
        /** 充值、设备订单的内容 */
        public String content;
        /** 套餐订单的套餐名 */
        public String plan_name;
    }
}
