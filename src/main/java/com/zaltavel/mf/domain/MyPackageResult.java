/*
 * The user's purchased plans. Records carry a name and validity bounds in milliseconds, next to a
 * total count.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 用户已购的套餐（userPackage/list）：totalCount 为总数
 */
public class MyPackageResult {
    /**
     * ret_code : 0
     * ret_msg : {"totalCount":1,"records":[{"name":"日本4G流量包","valid_time":1462032000000,"expire_time":1493568000000}]}
     */

    private int ret_code;
    private RetMsg ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public static class RetMsg {
        /**
         * The total number of plans, which can exceed the number of records on this page.
         */
        private int totalCount;
        private List<Record> records;

        public int getTotalCount() {
            return totalCount;
        }

        public List<Record> getRecords() {
            return records;
        }

        public static class Record {
            private String name;
            /**
             * Start of validity in epoch milliseconds, for example 1462032000000.
             */
            private long valid_time;
            /**
             * End of validity in the same milliseconds, so the valid span is expire_time minus
             * valid_time.
             */
            private long expire_time;

            public String getName() {
                return name;
            }

            public long getValid_time() {
                return valid_time;
            }

            public long getExpire_time() {
                return expire_time;
            }
        }
    }
}
