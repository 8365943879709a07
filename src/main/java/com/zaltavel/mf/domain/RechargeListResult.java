package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 充值记录的一页（RechargeResult 的 ret_msg）：currentPageNo 为服务器给出的页码
 */
public class RechargeListResult {
    /**
     * currentPageNo : 1
     * records : [{"content":"余额充值","total_fee":5000,"gen_time":1462068000000}]
     */

    public int currentPageNo;
    public List<RechargeRecord> records;

    /**
     * 一条充值记录；total_fee 单位为分，gen_time 为毫秒时间
     */
    public static class RechargeRecord {
        public String content;
        public int total_fee;
        public long gen_time;
    }
}
