package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 优惠券分类（coupon/type）的返回：result 是全部分类
 */
public class CouponType extends BasePhpResult {
    /**
     * status : true
     * result : [{"type":"1","name":"美食"}]
     */

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * 一个分类：type 是请求优惠券列表时带的分类值，name 是显示的名字
     */
    public static class Result {
        public String type;
        public String name;
    }
}
