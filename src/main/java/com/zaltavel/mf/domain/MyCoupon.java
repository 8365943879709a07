/*
 * The response for the current user's collected coupons: the inherited status fields plus one page
 * of coupon items.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 我的优惠券（user/coupon）的返回：result 是一页用户收藏的优惠券
 */
public class MyCoupon extends BasePhpResult {
    /**
     * status : true
     * result : [{"cid":"1","title":"银座烤肉店 9折","img":"http://...","end_time":"2027-12-31","consumed":0}]
     */

    private List<CouponListItem> result;

    /**
     * Holds one page only, so a later page must be appended by the caller.
     */
    public List<CouponListItem> getResult() {
        return result;
    }

    /**
     * 一张收藏的优惠券：cid 优惠券 id，end_time 截止日期，consumed 为 1 表示已使用
     */
    public static class CouponListItem {
        /**
         * Cid is the coupon id, used to open the coupon's detail.
         */
        private String cid;
        private String title;
        private String img;
        /**
         * The end date is kept as a string, for example "2027-12-31".
         */
        private String end_time;
        /**
         * Used is an int flag, where 1 means used and 0 means not used.
         */
        private int consumed;

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getConsumed() {
            return consumed;
        }
    }
}
