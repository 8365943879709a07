/*
 * Holds one page of FAQ entries: ret_code plus a RetMsg that carries paging counters and a list of
 * question and answer records, shaped like the JSON sample in the field comment.
 */
package com.zaltavel.mf.domain;

import java.util.List;

public class FaqResult {
    /**
     * ret_msg : {"pageSize":"20","previousPage":"0","totalCount":"1","currentPageNo":"1","totalPage":"1","nextPage":"-1","records":[{"answer":"","question":"Q1"}],"start":"0"}
     * ret_code : 0
     */

    private RetMsg ret_msg;
    private int ret_code;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(RetMsg ret_msg) {
        this.ret_msg = ret_msg;
    }

    /**
     * In the sample, a single-page result has currentPageNo 1 and totalPage 1, with previousPage 0
     * and nextPage -1 where no neighbouring page exists.
     */
    public static class RetMsg {
        /**
         * pageSize : 20
         * previousPage : 0
         * totalCount : 1
         * currentPageNo : 1
         * totalPage : 1
         * nextPage : -1
         * records : [{"answer":"","question":"Q1"}]
         * start : 0
         */

        private Number pageSize;
        private Number previousPage;
        private Number totalCount;
        private Number currentPageNo;
        /**
         * The sample agrees with totalPage being the ceiling of totalCount over pageSize: 1 record
         * at 20 per page gives 1 page.
         */
        private Number totalPage;
        private Number nextPage;
        private Number start;
        /**
         * records stays null until setRecords runs, so check it before iterating.
         */
        private List<Record> records;

        public Number getPageSize() {
            return pageSize;
        }

        public void setPageSize(Number pageSize) {
            this.pageSize = pageSize;
        }

        public Number getPreviousPage() {
            return previousPage;
        }

        public void setPreviousPage(Number previousPage) {
            this.previousPage = previousPage;
        }

        public Number getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(Number totalCount) {
            this.totalCount = totalCount;
        }

        public Number getCurrentPageNo() {
            return currentPageNo;
        }

        public void setCurrentPageNo(Number currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        public Number getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(Number totalPage) {
            this.totalPage = totalPage;
        }

        public Number getNextPage() {
            return nextPage;
        }

        public void setNextPage(Number nextPage) {
            this.nextPage = nextPage;
        }

        public Number getStart() {
            return start;
        }

        public void setStart(Number start) {
            this.start = start;
        }

        public List<Record> getRecords() {
            return records;
        }

        public void setRecords(List<Record> records) {
            this.records = records;
        }

        /**
         * One FAQ entry made of a question and its answer, both plain strings. The sample shows
         * that answer may be an empty string while question is filled.
         */
        public static class Record {
            /**
             * answer :
             * question : Q1
             */

            private String answer;
            private String question;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }
        }
    }
}
