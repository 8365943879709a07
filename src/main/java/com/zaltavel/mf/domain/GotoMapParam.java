package com.zaltavel.mf.domain;

/**
 * 页面 goto:// 链接带的参数：商家名称和地址
 */
public class GotoMapParam {
    /**
     * name : 商家
     * address : {"latitude":"22.54","longitude":"114.05"}
     */

    private String name;
    private ShopAddress address;

    public String getName() {
        return name;
    }

    public ShopAddress getAddress() {
        return address;
    }
}
