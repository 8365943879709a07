/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: stores plain objects in SQLite (database
 * "xUtils.db" of the application). Each class gets a table named after the class (dots replaced by
 * '_'), with a column for each non-static, non-transient field of type String, byte[], a primitive
 * or its wrapper. The field "id" (or "_id") is the primary key; an int/long key is
 * autoincrement, and an object whose key is 0 (or null) gets a new key on saving. Values are bound as
 * parameters. The classes need a no-argument constructor (it may be private).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";

	/** 每个应用一个实例 */
	private static final Map<Context, DbUtils> INSTANCES = new WeakHashMap<Context, DbUtils>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** 打开应用的默认数据库 */
	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DbUtils dbUtils = INSTANCES.get(app);
		if (dbUtils == null) {
			dbUtils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			INSTANCES.put(app, dbUtils);
		}
		return dbUtils;
	}

	/** 保存对象：主键为 0 的自增主键对象插入并取得新主键，其余按主键插入或替换 */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			createTableIfNotExist(type);
			Field idField = idField(type);
			ContentValues values = new ContentValues();
			for (Field field : columns(type)) {
				if (field.equals(idField) && isAutoIncrement(idField) && isUnset(field.get(entity))) {
					continue;
				}
				putValue(values, quote(field.getName()), field.get(entity));
			}
			if (!isAutoIncrement(idField) && idField.get(entity) == null) {
				throw new DbException("id of " + type.getName() + " is null");
			}
			long rowId = database.insertWithOnConflict(quote(tableName(type)), null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1) {
				throw new DbException("cannot save " + type.getName());
			}
			if (isAutoIncrement(idField)) {
				if (idField.getType() == int.class || idField.getType() == Integer.class) {
					idField.set(entity, (int) rowId);
				} else {
					idField.set(entity, rowId);
				}
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 按主键查找，没有表或没有这一行时返回 null */
	public <T> T findById(Class<T> type, Object idValue) throws DbException {
		if (!tableIsExist(type)) {
			return null;
		}
		List<T> found = query(type, quote(idField(type).getName()) + "=?",
				new String[] { String.valueOf(idValue) }, "1");
		return found.isEmpty() ? null : found.get(0);
	}

	/** 取出全部（按保存顺序），没有表时返回 null */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		if (!tableIsExist(type)) {
			return null;
		}
		return query(type, null, null, null);
	}

	private <T> List<T> query(Class<T> type, String selection, String[] args, String limit) throws DbException {
		List<Field> columns = columns(type);
		Cursor cursor = null;
		try {
			cursor = database.query(quote(tableName(type)), null, selection, args, null, null, null, limit);
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<T> result = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				result.add(entity);
			}
			return result;
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private boolean tableIsExist(Class<?> type) throws DbException {
		String table = tableName(type);
		if (createdTables.contains(table)) {
			return true;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table });
			boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
			if (exists) {
				createdTables.add(table);
			}
			return exists;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void createTableIfNotExist(Class<?> type) throws DbException {
		String table = tableName(type);
		if (createdTables.contains(table)) {
			return;
		}
		Field idField = idField(type);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
		List<Field> columns = columns(type);
		for (int i = 0; i < columns.size(); i++) {
			Field field = columns.get(i);
			sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			if (field.equals(idField)) {
				sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		try {
			database.execSQL(sql.toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		createdTables.add(table);
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** 可存为列的字段（含父类的字段） */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
						&& sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) throws DbException {
		for (Field field : columns(type)) {
			if (field.getName().equals("id") || field.getName().equals("_id")) {
				return field;
			}
		}
		throw new DbException(type.getName() + " has no id field");
	}

	private static boolean isAutoIncrement(Field idField) {
		Class<?> t = idField.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	/** 自增主键尚未分配（0 或 null） */
	private static boolean isUnset(Object idValue) {
		return idValue == null || ((Number) idValue).longValue() == 0;
	}

	/**
	 * Only String, byte[], primitives and their wrappers get a column, so fields of other types
	 * such as java.util.Date are left out, while xUtils stores Date values through its column
	 * converters.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof byte[]) {
			values.put(key, (byte[]) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, ((Number) value).longValue());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> t) {
		if (cursor.isNull(index)) {
			return t.isPrimitive() ? defaultValue(t) : null;
		}
		if (t == String.class) {
			return cursor.getString(index);
		}
		if (t == byte[].class) {
			return cursor.getBlob(index);
		}
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		}
		if (t == short.class || t == Short.class) {
			return cursor.getShort(index);
		}
		if (t == byte.class || t == Byte.class) {
			return (byte) cursor.getInt(index);
		}
		if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (t == float.class || t == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}

	/** 基本类型列为 NULL 时的默认值 */
	private static Object defaultValue(Class<?> t) {
		if (t == boolean.class) {
			return false;
		}
		if (t == float.class) {
			return 0f;
		}
		if (t == double.class) {
			return 0d;
		}
		if (t == long.class) {
			return 0L;
		}
		if (t == short.class) {
			return (short) 0;
		}
		if (t == byte.class) {
			return (byte) 0;
		}
		return 0;
	}
}
