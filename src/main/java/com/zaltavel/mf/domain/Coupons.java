/*
 * One page of the coupon list response. Each coupon has id, title and image strings plus two 0/1
 * flags for the current user, and unlike the other result types here, its items have setters.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 优惠券列表（coupon/index）的返回：result 是一页优惠券
 */
public class Coupons extends BasePhpResult {
    /**
     * status : true
     * result : [{"id":"1","title":"银座烤肉店 9折","img":"http://...","consumed":0,"collected":1}]
     */

    private List<Result> result;

    /**
     * Holds only this page's coupons, so paging means merging these items into the list already
     * shown.
     */
    public List<Result> getResult() {
        return result;
    }

    /**
     * 一张优惠券；consumed、collected 为 1 表示当前用户已使用、已收藏
     */
    public static class Result {
        private String id;
        private String title;
        private String img;
        /**
         * Used is stored as an int, where 1 means used and 0 means not used.
         */
        private int consumed;
        /**
         * Collected follows the same 0/1 rule, where 1 means the current user has collected it.
         */
        private int collected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getConsumed() {
            return consumed;
        }

        public void setConsumed(int consumed) {
            this.consumed = consumed;
        }

        public int getCollected() {
            return collected;
        }

        /**
         * The setters change only this in-memory object. For example, setting collected from 0 to
         * 1 changes what this item reports afterward.
         */
        public void setCollected(int collected) {
            this.collected = collected;
        }
    }
}
