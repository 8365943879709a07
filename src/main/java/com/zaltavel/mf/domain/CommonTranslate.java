/*
 * The common phrase list. A result wraps a content list, and each item pairs Chinese text with its
 * translation and an id.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 常用语列表，放在外部存储的常用语目录里（见 TranslateActivity）
 */
public class CommonTranslate {
    /**
     * result : {"content":[{"id":"1","subject":"你好","text":"こんにちは"}]}
     */

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * One more level of wrapping sits between the top object and the phrase list, matching the
     * sample's result.content path.
     */
    public static class Result {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        /**
         * 一句常用语：subject 为中文，text 为译文，id 也是它的录音文件名
         */
        public static class Content {
            private String id;
            private String subject;
            private String text;

            /**
             * Besides identifying the phrase, the id string names its recording file, so changing
             * ids would break the link to existing audio.
             */
            public String getId() {
                return id;
            }

            public String getSubject() {
                return subject;
            }

            public String getText() {
                return text;
            }
        }
    }
}
