/*
 * The device shipping route response. Its nesting runs from ret_msg to result to the courier
 * fields and a list of route steps, and all fields are public.
 */
package com.zaltavel.mf.domain;

/**
 * 设备物流路由（deviceExpressService/findRouteByDeviceOrderId）的返回，字段公开供页面直接读取
 */
public class FindDeviceResult {
    /**
     * ret_code : 0
     * ret_msg : {"result":{"com":"sf","no":"SF1000","company":"顺丰速运","list":[{"datetime":"2016-05-01 10:00","remark":"已揽件"}]}}
     */

    public int ret_code;
    /**
     * Has both a public field and a getter, so it can be read either way.
     */
    public RetMsg ret_msg;

    public RetMsg getRet_msg() {
        return ret_msg;
    }

    public static class RetMsg {
        /**
         * Inside Result, the nested class List hides java.util.List, so the route field has to
         * spell out java.util.List.
         */
        public Result result;

        public static class Result {
            /** 快递公司编码 */
            public String com;
            /** 运单号 */
            public String no;
            /** 快递公司名称 */
            public String company;
            /** 路由，按时间先后 */
            public java.util.List<List> list;

            /** 一条路由记录 */
            public static class List {
                /**
                 * Datetime is kept as text, for example "2016-05-01 10:00", and is shown without
                 * parsing.
                 */
                public String datetime;
                public String remark;
            }
        }
    }
}
