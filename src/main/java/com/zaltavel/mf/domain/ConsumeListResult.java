/*
 * One page of consumption records. The return code sits beside a page object that holds the page
 * number and the records.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 消费记录（userPackage/consume）
 */
public class ConsumeListResult {
    /**
     * ret_code : 0
     * ret_msg : {"currentPageNo":1,"records":[{"name":"日本4G流量包","price":3000,"time":"1462068000000"}]}
     */

    public int ret_code;
    public Result ret_msg;

    public static class Result {
        public int currentPageNo;
        public List<Record> records;

        /**
         * 一条消费；price 单位为分，time 为毫秒时间的字符串
         */
        public static class Record {
            public String name;
            /**
             * The value is in cents, so 3000 means 30.00.
             */
            public int price;
            /**
             * The time is a string of milliseconds, for example "1462068000000", and must be
             * parsed to a long before it can be formatted as a date.
             */
            public String time;
        }
    }
}
