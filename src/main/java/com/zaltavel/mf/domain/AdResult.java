/*
 * The home banner response: the BasePhpResult status fields plus a list of ads, each with a title,
 * an image address and a link address.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 首页轮播广告（setting/banner）的返回：result 是全部广告
 */
public class AdResult extends BasePhpResult {
    /**
     * status : true
     * result : [{"title":"夏季流量包","img":"http://.../banner1.png","url":"http://.../page/1"}]
     */

    private List<Result> result;

    /**
     * Returns null if nothing filled the field, because the class never sets it itself.
     */
    public List<Result> getResult() {
        return result;
    }

    /**
     * 一条广告：标题、图片地址和点开后的网页地址
     */
    public static class Result {
        private String title;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
