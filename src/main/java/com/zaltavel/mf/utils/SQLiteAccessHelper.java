/*
 * Opens one app database through a single shared helper and exposes the opened SQLiteDatabase,
 * held in the static DB field, through thin pass-through methods. The first getInstance call
 * builds the helper, whose constructor opens DB; later calls reopen DB if it has been closed. The
 * wrappers therefore work only after getInstance has run. The schema is a single coupon table that
 * every upgrade drops and recreates, losing its rows. isExistData and queryColumnValue add cursor
 * handling on top: they run a query, read the count or the first row, and close the cursor
 * themselves.
 */
package com.zaltavel.mf.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.Locale;
import java.util.Map;

public class SQLiteAccessHelper extends SQLiteOpenHelper {

	/**
	 * Shared by all callers in the process. instance is built once, and DB is replaced only by the
	 * constructor or by getInstance.
	 */
	static SQLiteAccessHelper instance = null;
	private static final String DATABASE_NAME = "MIAOYOU_DB";
	static SQLiteDatabase DB = null;
	private static final int VERSION = 6;
	
	/**
	 * Synchronized, so two threads cannot both build a helper. Once one exists, the factory and
	 * version of later calls are ignored. After close(), the isOpen check fetches a fresh database
	 * from the same instance.
	 */
	public static synchronized SQLiteAccessHelper getInstance(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) {
			instance = new SQLiteAccessHelper(context, factory, version);
		}
		if (!DB.isOpen()) {
			// getReadableDatabase returns the writable database unless it can only open it
			// read-only, so the write wrappers below go through this same handle.
			DB = instance.getReadableDatabase();
		}
		return instance;
	}

	public static SQLiteAccessHelper getInstance(Context context,
                                                 int version) {
		return getInstance(context, null, version);
	}

	public static SQLiteAccessHelper getInstance(Context context) {
		return getInstance(context, VERSION);
	}

	private SQLiteAccessHelper(Context context, SQLiteDatabase.CursorFactory factory,
                               int version) {
		super(context, DATABASE_NAME, factory, version);
		// Opening the database here runs onCreate or onUpgrade as needed, so the schema exists
		// before any wrapper is used.
		DB = this.getReadableDatabase();
	}

	private SQLiteAccessHelper(Context context) {
		this(context, VERSION);
	}

	private SQLiteAccessHelper(Context context, int version) {
		this(context, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// C_ID is the primary key, so inserting a second row with the same id fails while replace
		// overwrites it. C_TimeStamp has no declared type and defaults to local time when a row
		// leaves it out.
		db.execSQL("CREATE TABLE IF NOT EXISTS T_COUPON("
				+ "C_ID TEXT PRIMARY KEY," + "C_Title TEXT,"
				+ "C_Img TEXT,C_Consumed int,C_Collected int,"
				+ "C_TimeStamp NOT NULL DEFAULT (datetime('now','localtime')))");
		LogUtil.i(this, "Create a Database");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Upgrade a Database");
		// Every upgrade drops the table with all its rows and rebuilds it empty; no data is
		// carried over.
		db.execSQL("drop table if exists T_COUPON");
		onCreate(db);
	}

	/**
	 * Transactions run on the shared DB, so begin, setTransactionSuccessful and endTransaction
	 * must be called on the same thread in that order. endTransaction rolls back when the success
	 * mark is missing.
	 */
	public void beginTransaction() {
		DB.beginTransaction();
	}

	@Override
	public void close() {
		// Closes the shared DB rather than the helper; the next getInstance call reopens it.
		DB.close();
	}

	public SQLiteStatement compileStatement(String sql) throws SQLException {
		return DB.compileStatement(sql);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return DB.delete(table, whereClause, whereArgs);
	}

	public void endTransaction() {
		DB.endTransaction();
	}

	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		DB.execSQL(sql, bindArgs);
	}

	public void execSQL(String sql) throws SQLException {
		DB.execSQL(sql);
	}

	public long getMaximumSize() {
		return DB.getMaximumSize();
	}

	public long getPageSize() {
		return DB.getPageSize();
	}

	public Map<String, String> getSyncedTables() {
		return DB.getSyncedTables();
	}

	public int getVersion() {
		return DB.getVersion();
	}

	public boolean inTransaction() {
		return DB.inTransaction();
	}

	/**
	 * insert returns the new row id, or -1 on failure, while insertOrThrow raises SQLException
	 * instead.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return DB.insert(table, nullColumnHack, values);
	}

	public long insertOrThrow(String table, String nullColumnHack,
			ContentValues values) throws SQLException {
		return DB.insertOrThrow(table, nullColumnHack, values);
	}

	public boolean isDbLockedByCurrentThread() {
		return DB.isDbLockedByCurrentThread();
	}

	public boolean isDbLockedByOtherThreads() {
		return DB.isDbLockedByOtherThreads();
	}

	public boolean isOpen() {
		return DB.isOpen();
	}

	/**
	 * Queries every column of the matching rows and reports whether any exist; a null whereClause
	 * matches all rows. The Boolean returned is never null.
	 */
	public Boolean isExistData(String table, String whereClause, String [] whereArgs){

		Cursor cur=query(table, null, whereClause, whereArgs, null, null, null);

		Boolean exist=false;
		if(cur.getCount()>0){
			exist=true;
		}
	    if (!cur.isClosed()) {
			cur.close();
		}
		return exist;
	}

	public boolean isReadOnly() {
		return DB.isReadOnly();
	}

	public void markTableSyncable(String table, String foreignKey, String updateTable) {
		DB.markTableSyncable(table, foreignKey, updateTable);
	}

	public void markTableSyncable(String table, String deletedTable) {
		DB.markTableSyncable(table, deletedTable);
	}

	public boolean needUpgrade(int newVersion) {
		return DB.needUpgrade(newVersion);
	}

	public Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return DB.query(distinct, table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);

	}

	/**
	 * Builds "name=?" from whereClassName, binds the int as text, and returns the fields column of
	 * the first matching row, or "" when no row matches. For example, T_COUPON with fields
	 * C_Title, C_Consumed and 1 returns the title of the first row whose C_Consumed is 1.
	 */
	public String queryColumnValue(String table, String fields,
			String whereClassName, int whereClassValue) {
		Cursor cur = DB.query(table, null, whereClassName + "=?",
				new String[] { String.valueOf(whereClassValue) }, null, null,
				null);
		String returnValue = "";
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			returnValue = cur.getString(cur.getColumnIndex(fields));
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return returnValue;
	}

	/**
	 * Here whereClassName is a complete selection with its own ? placeholders, filled from
	 * whereValue in order.
	 */
	public String queryColumnValue(String table, String fields,
			String whereClassName, String[] whereValue) {
		Cursor cur = DB.query(table, null, whereClassName, whereValue, null,
				null, null);
		String returnValue = "";
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			returnValue = cur.getString(cur.getColumnIndex(fields));
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return returnValue;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return DB.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return DB.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public Cursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
			boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return DB.queryWithFactory(cursorFactory, distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * selectionArgs fill the ? placeholders in order; the one-argument form passes none.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return DB.rawQuery(sql, selectionArgs);
	}

	public Cursor rawQuery(String sql) {
		return DB.rawQuery(sql, null);
	}

	public Cursor rawQueryWithFactory(SQLiteDatabase.CursorFactory cursorFactory, String sql,
			String[] selectionArgs, String editTable) {
		return DB.rawQueryWithFactory(cursorFactory, sql, selectionArgs,
				editTable);
	}

	/**
	 * replace removes any row with the same primary key before it inserts.
	 */
	public long replace(String table, String nullColumnHack,
			ContentValues initialValues) {
		return DB.replace(table, nullColumnHack, initialValues);
	}

	public long replaceOrThrow(String table, String nullColumnHack,
			ContentValues initialValues) throws SQLException {
		return DB.replaceOrThrow(table, nullColumnHack, initialValues);
	}

	public void setLocale(Locale locale) {
		DB.setLocale(locale);
	}

	public void setLockingEnabled(boolean lockingEnabled) {
		DB.setLockingEnabled(lockingEnabled);
	}

	public long setMaximumSize(long numBytes) {
		return DB.setMaximumSize(numBytes);
	}

	public void setPageSize(long numBytes) {
		DB.setPageSize(numBytes);
	}

	public void setTransactionSuccessful() {
		DB.setTransactionSuccessful();
	}

	public void setVersion(int version) {
		DB.setVersion(version);
	}

	public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
		return DB.update(table, values, whereClause, whereArgs);
	}

	public boolean yieldIfContended() {
		return DB.yieldIfContended();
	}

	public boolean yieldIfContendedSafely() {
		return DB.yieldIfContendedSafely();
	}

	/**
	 * Reference counting on the shared DB: each acquireReference needs a matching release, because
	 * the final release closes the database.
	 */
	public void acquireReference() {
		DB.acquireReference();
	}

	public void releaseReference() {
		DB.releaseReference();
	}

	public void releaseReferenceFromContainer() {
		DB.releaseReferenceFromContainer();
	}
}
