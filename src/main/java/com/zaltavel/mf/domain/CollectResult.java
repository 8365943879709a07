package com.zaltavel.mf.domain;

/**
 * 收藏（或取消收藏）优惠券（coupon/collect）的返回：只看 status
 */
public class CollectResult extends BasePhpResult {
}
