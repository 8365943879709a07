/*
 * The plan detail response, with a public ret_code and a Result that holds price, data amount,
 * validity window, country, description and image.
 */
package com.zaltavel.mf.domain;

/**
 * 套餐详情（planService/findById）
 */
public class PackageDetailResult {
    /**
     * ret_code : 0
     * ret_msg : {"name":"日本4G流量包","price":3000,"stat":1073741824,"valid_time":1462032000000,"expire_time":1493568000000,"country_name":"日本","desc":"...","small_image":""}
     */

    public int ret_code;
    /**
     * Public field, and null if the response has no ret_msg.
     */
    public Result ret_msg;

    /**
     * price 单位为分，stat 为流量字节数，valid_time/expire_time 为毫秒时间
     */
    public static class Result {
        private String name;
        /**
         * An Integer rather than an int, so a missing price reads as null. Unboxing it without a
         * check would throw.
         */
        private Integer price;
        /**
         * The data amount in bytes. For example, 1073741824 is 1024 × 1024 × 1024, which is 1 GB.
         */
        private long stat;
        /**
         * Validity start in epoch milliseconds, paired with expire_time as the end.
         */
        private long valid_time;
        private long expire_time;
        private String country_name;
        private String desc;
        private String small_image;

        public String getName() {
            return name;
        }

        public Integer getPrice() {
            return price;
        }

        public long getStat() {
            return stat;
        }

        public long getValid_time() {
            return valid_time;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getDesc() {
            return desc;
        }

        public String getSmall_image() {
            return small_image;
        }
    }
}
