/*
 * The plan list for one area. Each record is Serializable so it can travel in an Intent to the
 * detail and purchase screens.
 */
package com.zaltavel.mf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 某地区的套餐列表（planDisplayService/listByCondition）
 */
public class PackageListResult {
    /**
     * ret_code : 0
     * ret_msg : {"records":[{"id":1,"name":"日本4G流量包","country_name":"日本","price":3000,"small_image":""}]}
     */

    private int ret_code;
    /**
     * Null if the response has no ret_msg, so check it before calling getRecords.
     */
    private RetMsg ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public static class RetMsg {
        private List<Record> records;

        public List<Record> getRecords() {
            return records;
        }

        /**
         * 一个套餐，随 Intent 传给详情与购买界面；price 单位为分
         */
        public static class Record implements Serializable {
            /**
             * A fixed version id, so records serialized into an Intent still read back after
             * compatible class changes.
             */
            private static final long serialVersionUID = 1L;

            /**
             * A long id, wider than the int ids used in the order records.
             */
            private long id;
            private String name;
            private String country_name;
            /**
             * The price is a long in cents, so 3000 means 30.00.
             */
            private long price;
            private String small_image;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCountry_name() {
                return country_name;
            }

            public long getPrice() {
                return price;
            }

            public String getSmall_image() {
                return small_image;
            }
        }
    }
}
