package com.zaltavel.mf.dbmodel;

/**
 * 优惠券列表第一页的本地缓存，由 DbUtils 存在本地数据库：id 是分类（全部为空串），data 是服务器返回的原文
 */
public class CouponModel {
    public String id;
    public String data;

    /** DbUtils 读出时用 */
    public CouponModel() {
    }

    public CouponModel(String id, String data) {
        this.id = id;
        this.data = data;
    }
}
