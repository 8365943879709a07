package com.zaltavel.mf.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 换乘路线（transfer/searchCourse 的返回）：status 为 true 时 result 是可选的路线
 */
public class TransportationResult {
    /**
     * status : true
     * result : [{"name":"中央站-东门","startTime":"08:00","endTime":"08:12","timeLong":"12","transferCount":"4","scheme":[...]}]
     */

    public boolean status;
    public List<Result> result;

    /** 一条路线，整个放进 Intent 交给详情页面 */
    public static class Result implements Serializable {
        /** 上车、换乘、下车的站名，用 "-" 连接 */
        public String name;
        public String startTime;
        public String endTime;
        /** 全程分钟数 */
        public int timeLong;
        /** 全程经过的站数 */
        public int transferCount;
        /** 每乘一条线路为一段 */
        public List<Scheme> scheme;

        /** 一段：在一条线路上从一站坐到另一站 */
        public static class Scheme implements Serializable {
            public String stationNameStart;
            public String stationNameEnd;
            /** 线路名 */
            public String typicalName;
            /** 车上分钟数 */
            public int timeOnBoard;
            public String departureTime;
            public String arrivalTime;
        }
    }
}
