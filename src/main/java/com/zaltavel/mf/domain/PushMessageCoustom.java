package com.zaltavel.mf.domain;

/**
 * 推送消息的自定义内容：type 为 1 时 content 是优惠券 id，为 2 或 4 时 content 是网页地址
 */
public class PushMessageCoustom {
    /**
     * type : 1
     * content : 3
     */

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
