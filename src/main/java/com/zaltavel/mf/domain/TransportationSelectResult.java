package com.zaltavel.mf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 站点查询（transfer/stationLight 的返回）：status 为 true 时 result 是名字相符的站点
 */
public class TransportationSelectResult {
    /**
     * status : true
     * result : [{"Station":{"code":"101","Name":"中央站"}}]
     * error_msg :
     */

    public boolean status;
    public String error_msg;
    public List<Result> result;

    /** 一个查到的站点，整个放进 Intent 返回给换乘页面 */
    public static class Result implements Serializable {
        public Station Station;

        public static class Station implements Serializable {
            /** 站点编号，查询换乘路线时提交 */
            public String code;
            public String Name;
        }
    }
}
