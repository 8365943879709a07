/*
 * One page of nearby shops, each holding its coupons. Unlike most PHP responses here, it does not
 * extend BasePhpResult and declares its own public status.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 附近优惠券（coupon/map）的返回：result 是一页附近的店，每家店带它的优惠券
 */
public class NearByCouponResult {
    /**
     * status : true
     * result : [{"coupon":[{"id":"1","title":"银座烤肉店 9折","img":"http://...","collected":0}]}]
     */

    public boolean status;
    /**
     * Each entry is one shop, so a shop with no coupons may still appear with an empty list.
     */
    public List<Result> result;

    /**
     * 一家店
     */
    public static class Result {
        /**
         * The shop's coupons, read directly as a public field.
         */
        public List<Coupon> coupon;

        /**
         * 店里的一张优惠券；collected 为 1 表示当前用户已收藏
         */
        public static class Coupon {
            private String id;
            private String title;
            private String img;
            /**
             * Collected is an int flag, where 1 means collected and 0 means not collected.
             */
            private int collected;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public int getCollected() {
                return collected;
            }

            /**
             * Changes only the in-memory value, for example from 0 to 1, which lets the shown
             * state update without a new page.
             */
            public void setCollected(int collected) {
                this.collected = collected;
            }
        }
    }
}
