/*
 * A stored route search with station names and ids, keyed by the pair of ids.
 */
package com.zaltavel.mf.dbmodel;

/**
 * 换乘查询记录，由 DbUtils 存在本地数据库。同一对起终点只存一条（id 由两站编号组成）
 */
public class TransportationSearchModel {
    public String id;
    public String start;
    public String end;
    public String startId;
    public String endId;

    /** DbUtils 读出时用 */
    private TransportationSearchModel() {
    }

    public TransportationSearchModel(String start, String end, String startId, String endId) {
        // The key joins the ids in order. For example, startId "101" and endId "205" give
        // "101-205", and the reverse trip gives "205-101", which is a separate record.
        this.id = startId + "-" + endId;
        this.start = start;
        this.end = end;
        this.startId = startId;
        this.endId = endId;
    }
}
