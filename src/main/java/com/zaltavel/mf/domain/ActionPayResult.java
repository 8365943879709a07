package com.zaltavel.mf.domain;

/**
 * 活动页面 pay:// 链接带的报名信息：活动 id、手机号、地址
 */
public class ActionPayResult {
    /**
     * id : 12
     * mobile : 13800000001
     * address : 北京
     */

    public int id;
    public String mobile;
    public String address;
}
