/*
 * Caches coupons in the local SQLite table T_COUPON through the shared SQLiteAccessHelper
 * instance. insert writes a batch of Coupons.Result items inside one transaction, and queryAll
 * maps every row back into new Coupons.Result objects.
 */
package com.zaltavel.mf.cache;

import android.content.Context;
import android.database.Cursor;

import com.zaltavel.mf.domain.Coupons;
import com.zaltavel.mf.utils.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponCache {
	private Context mContext;
	public static final String GEN_LocalHistory_TABLE_NAME = "T_LOCALHISTORY";
	/**
	 * C_ID is the primary key, so each coupon id has at most one row. C_TimeStamp defaults to
	 * local time when a row is written, and queryAll never reads it.
	 */
	public static final String CREATE_COUPON_TABLE = "CREATE TABLE IF NOT EXISTS T_COUPON(C_ID TEXT PRIMARY KEY,C_Title TEXT,C_Img TEXT,C_Consumed int,C_Collected int,C_TimeStamp NOT NULL DEFAULT (datetime('now','localtime')))";
	public static final String DROP_COUPON_TABLE = "drop table if exists T_COUPON";

	public CouponCache(Context context) {
		this.mContext = context;
	}

	public void insert(List<Coupons.Result> data) {
		// OR REPLACE deletes any row with the same C_ID first, so a repeated id overwrites that
		// coupon and resets its C_TimeStamp.
		String sql = "insert or replace into T_COUPON(C_ID,C_Title,C_Img,C_Consumed,C_Collected) values(?,?,?,?,?);";
		SQLiteAccessHelper sqliteAccess = SQLiteAccessHelper.getInstance(mContext);
		sqliteAccess.beginTransaction(); // 手动设置开始事务
		try {
			for (Coupons.Result item : data) {
				sqliteAccess.execSQL(sql,
						new Object[] { item.getId(), item.getTitle(), item.getImg(), item.getConsumed(),item.getCollected() });
			}
			sqliteAccess.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			sqliteAccess.endTransaction(); // 处理完成
		}
	}

	public int getTotalSize(){
		return 0;
	};

	public List<Coupons.Result> queryAll() {
		List<Coupons.Result> data = new ArrayList<>();
		String strSql = "SELECT * FROM T_COUPON;";
		Cursor cur = SQLiteAccessHelper.getInstance(mContext).rawQuery(strSql);
		// For an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			Coupons.Result item = new Coupons.Result();
			item.setId(cur.getString(cur.getColumnIndex("C_ID")));
			item.setTitle(cur.getString(cur.getColumnIndex("C_Title")));
			item.setImg(cur.getString(cur.getColumnIndex("C_Img")));
			item.setConsumed(cur.getInt(cur.getColumnIndex("C_Consumed")));
			item.setCollected(cur.getInt(cur.getColumnIndex("C_Collected")));
			data.add(item);
			cur.moveToNext();
		}
		if (!cur.isClosed())
			cur.close();
		return data;
	}

}
