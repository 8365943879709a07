/*
 * One page of prizes that can be redeemed with points, with the page number the server reports and
 * the records.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 积分奖品列表（scorePrize/list）：currentPageNo 为服务器给出的页码
 */
public class PrizeResult {
    /**
     * ret_code : 0
     * ret_msg : {"currentPageNo":1,"records":[{"id":1,"title":"10元话费","img":"","use_score":100}]}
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
         * The page number comes from the server, so the next request can ask for this value plus
         * one.
         */
        private int currentPageNo;
        private List<Record> records;

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public List<Record> getRecords() {
            return records;
        }

        /**
         * 一个奖品：兑换需要 use_score 积分
         */
        public static class Record {
            /**
             * A long id that identifies the prize in later redeem requests.
             */
            private long id;
            private String title;
            private String img;
            /**
             * The points needed to redeem. A user with fewer points than this, for example 80
             * against 100, cannot redeem it.
             */
            private int use_score;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public int getUse_score() {
                return use_score;
            }
        }
    }
}
