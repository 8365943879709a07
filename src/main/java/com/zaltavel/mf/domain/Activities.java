/*
 * One page of the activity list response. It inherits the status and error fields from
 * BasePhpResult, and each entry carries a title, an image address and a detail page address.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 活动列表（activity/index）一页的返回：result 为空表示已到最后一页
 */
public class Activities extends BasePhpResult {
    /**
     * status : true
     * result : [{"title":"东京樱花季","img":"http://.../activity1.png","url":"http://.../activity/1"}]
     */

    private List<Result> result;

    /**
     * Nothing in this class assigns the list, so it is null unless the response set it. Callers
     * should check it before iterating.
     */
    public List<Result> getResult() {
        return result;
    }

    /**
     * 一个活动：标题、图片地址和详情网页地址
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
