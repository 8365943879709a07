package com.zaltavel.mf.domain;

/**
 * 使用优惠券（coupon/consume）的返回：只看 status
 */
public class UseCouponResult extends BasePhpResult {
}
