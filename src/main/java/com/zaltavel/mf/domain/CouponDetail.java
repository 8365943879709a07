/*
 * The coupon detail response. Its nesting runs from coupon to merchant to that merchant's shops,
 * and each level exposes only getters over fields filled from the response.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 优惠券详情（coupon/info）的返回：result 是优惠券，带它的商家和商家的店铺
 */
public class CouponDetail extends BasePhpResult {
    /**
     * status : true
     * result : {"title":"银座烤肉店 9折","img":"http://...","type":"2","extend":"http://...",
     * "discountInfo":"全单9折","end_time":"2027-12-31","credential":"出示本券","summary":"不与其他优惠同享",
     * "url":"http://...","merchant":{"name":"银座烤肉店","img":"http://...","reception":"1","detail":"...",
     * "shopTime":"11:00-23:00","holiday":"无休","tel":"03-0000-0001","cardPay":["1","2"],
     * "shops":[{"address":"东京都中央区银座4-1","gpsLatitude":"35.6717","gpsLongitude":"139.7650"}]}}
     */

    private Result result;

    /**
     * Holds the whole coupon, so screens reach the merchant and shops through getMerchant and
     * getShops.
     */
    public Result getResult() {
        return result;
    }

    /**
     * 优惠券：type 为使用方式（1 出示本券，2 出示 extend 所指的图片，3 出示 extend 这串验证码）
     */
    public static class Result {
        private String title;
        private String img;
        /**
         * The type is a string code, so compare it with "1", "2" or "3" rather than with numbers.
         */
        private String type;
        /**
         * Extend means different things by type: unused for type "1", an image address for "2" and
         * the code text for "3".
         */
        private String extend;
        private String discountInfo;
        /**
         * The end date stays a plain date string, such as "2027-12-31", with no time part.
         */
        private String end_time;
        private String credential;
        private String summary;
        private String url;
        /**
         * Can be null if the response has no merchant object, so check it before reading the shop
         * list.
         */
        private Merchant merchant;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }

        public String getExtend() {
            return extend;
        }

        public String getDiscountInfo() {
            return discountInfo;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCredential() {
            return credential;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public Merchant getMerchant() {
            return merchant;
        }
    }

    /**
     * 商家：reception 为 "1" 表示有中文接待；cardPay 是可刷的卡（1 银联，2 Visa，3 Master，4 JCB）
     */
    public static class Merchant {
        private String name;
        private String img;
        /**
         * The flag is the string "1", not a boolean, so test it with equals.
         */
        private String reception;
        private String detail;
        private String shopTime;
        private String holiday;
        private String tel;
        /**
         * Card codes are strings. For example, ["1","2"] means UnionPay and Visa are accepted.
         */
        private List<String> cardPay;
        /**
         * A merchant can have several shops, each with its own address and coordinates.
         */
        private List<Shop> shops;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getReception() {
            return reception;
        }

        public String getDetail() {
            return detail;
        }

        public String getShopTime() {
            return shopTime;
        }

        public String getHoliday() {
            return holiday;
        }

        public String getTel() {
            return tel;
        }

        public List<String> getCardPay() {
            return cardPay;
        }

        public List<Shop> getShops() {
            return shops;
        }
    }

    /**
     * 商家的一家店：地址和坐标
     */
    public static class Shop {
        private String address;
        /**
         * Both coordinates are strings, for example "35.6717" and "139.7650", and need
         * Double.parseDouble before any map use.
         */
        private String gpsLatitude;
        private String gpsLongitude;

        public String getAddress() {
            return address;
        }

        public String getGpsLatitude() {
            return gpsLatitude;
        }

        public String getGpsLongitude() {
            return gpsLongitude;
        }
    }
}
