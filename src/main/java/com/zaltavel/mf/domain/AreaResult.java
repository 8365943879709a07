/*
 * The plan area list response, with a return code and the area entries in the order the server
 * sent them.
 */
package com.zaltavel.mf.domain;

import java.util.List;

/**
 * 套餐地区列表（planDisplayService/findAreaList），"全部" 也是其中一项
 */
public class AreaResult {
    /**
     * ret_code : 0
     * ret_msg : [{"area":"全部"},{"area":"亚洲"}]
     */

    private int ret_code;
    private List<RetMsg> ret_msg;

    public int getRet_code() {
        return ret_code;
    }

    public List<RetMsg> getRet_msg() {
        return ret_msg;
    }

    /**
     * Each entry keeps only its area name. The same string serves as the label and as the value
     * for later queries.
     */
    public static class RetMsg {
        private String area;

        public String getArea() {
            return area;
        }
    }
}
