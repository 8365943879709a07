/*
 * One page of the user's messages. The page number and records sit under ret_msg, and each
 * record's custom field holds JSON text that must be parsed separately.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 我的消息（push/list 的返回），分页
 */
public class MyMessage {
    /**
     * ret_msg : {"currentPageNo":"1","records":[{"id":"1","title":"","content":"","custom":"{\"type\":1,\"content\":\"3\"}","create_time":""}]}
     * ret_code : 0
     */

    private int ret_code;
    private RetMsg ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public static class RetMsg {
        /**
         * Stored as an int although the sample writes it in quotes.
         */
        private int currentPageNo;
        private List<Record> records;

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public List<Record> getRecords() {
            return records;
        }

        /**
         * 一条消息。custom 是 JSON 文本，解析为 {@link PushMessageCoustom}，决定点开后打开什么
         */
        public static class Record {
            /**
             * A long id, so it holds numeric ids beyond the int range.
             */
            private long id;
            private String title;
            private String content;
            /**
             * Holds JSON as a plain string. For example, {"type":1,"content":"3"} means coupon id
             * 3 once it is parsed as PushMessageCoustom.
             */
            private String custom;
            private String create_time;

            public long getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            /**
             * Returns the raw JSON text. Nothing here parses it.
             */
            public String getCustom() {
                return custom;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
