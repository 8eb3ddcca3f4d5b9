// Stands in for xUtils 2's com.lidroid.xutils.DbUtils (the library has no package here): keeps
// entity objects in an SQLite file through android.database.sqlite. An entity's table is named by
// its @Table (else its class name with '_' for '.'); its columns are its @Column fields and its
// "id" field (int or long, the table's INTEGER PRIMARY KEY AUTOINCREMENT), from the class and its
// superclasses. Saving creates a missing table and then runs @Table.execAfterTableCreated once;
// finding in a missing table finds nothing. Column types: int, long, boolean, String, enum (name).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {
	private static final String TAG = "DbUtils";
	private static final String DEFAULT_DB_NAME = "xUtils.db";
	private static final String ID = "id";
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** The database "xUtils.db" in the app's databases directory. */
	public static DbUtils create(Context context) {
		return create(context, context.getDatabasePath(DEFAULT_DB_NAME).getParent(), DEFAULT_DB_NAME);
	}

	/** One instance per database file, opened (and created when missing) on first use. */
	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = new File(dbDir, dbName);
		String key = file.getAbsolutePath();
		DbUtils db = INSTANCES.get(key);
		if (db == null || !db.database.isOpen()) {
			file.getParentFile().mkdirs();
			SQLiteDatabase database = SQLiteDatabase.openDatabase(key, null, SQLiteDatabase.OPEN_READWRITE
					| SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			database.disableWriteAheadLogging();
			db = new DbUtils(database);
			INSTANCES.put(key, db);
		}
		return db;
	}

	/** When allowed, each save or delete (with the table creation it needs) is one transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** When on, each SQL statement is logged. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<Object> found = query((Class<Object>) selector.getEntityType(), selector.getWhereClause(),
				selector.getWhereArgs(), "1");
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** Every row of the entity's table, in the order they were saved. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		// When the table does not exist this returns an empty list, whereas xUtils 2's findAll
		// returns null in that case.
		return query(entityType, "", new String[0], null);
	}

	/** Inserts the entity as a new row and sets its id to the row's. */
	public boolean saveBindingId(Object entity) throws DbException {
		begin();
		try {
			createTableIfNotExist(entity.getClass());
			ContentValues values = toValues(entity);
			values.remove(ID);
			debugSql("INSERT INTO " + tableName(entity.getClass()) + " " + values);
			long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
			setId(entity, rowId);
			succeed();
			return true;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	/** Inserts the entity when its id is 0, else writes it over the row with its id. */
	public void saveOrUpdate(Object entity) throws DbException {
		if (getId(entity) == 0) {
			saveBindingId(entity);
			return;
		}
		begin();
		try {
			createTableIfNotExist(entity.getClass());
			ContentValues values = toValues(entity);
			debugSql("REPLACE INTO " + tableName(entity.getClass()) + " " + values);
			database.replaceOrThrow(tableName(entity.getClass()), null, values);
			succeed();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	/** Deletes the entity's row (by id). */
	public void delete(Object entity) throws DbException {
		if (!tableExists(entity.getClass()))
			return;
		begin();
		try {
			debugSql("DELETE FROM " + tableName(entity.getClass()) + " WHERE id = " + getId(entity));
			database.delete(tableName(entity.getClass()), ID + " = ?", new String[] { String.valueOf(getId(entity)) });
			succeed();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
		List<T> result = new ArrayList<T>();
		if (!tableExists(entityType))
			return result;
		String sql = "SELECT * FROM " + tableName(entityType) + (where.length() > 0 ? " WHERE " + where : "")
				+ (limit != null ? " LIMIT " + limit : "");
		debugSql(sql);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args);
			while (cursor.moveToNext())
				result.add(fromCursor(entityType, cursor));
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	private boolean tableExists(Class<?> entityType) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(entityType) });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (tableExists(entityType))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(entityType)).append(" (")
				.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columnFields(entityType)) {
			if (!isId(field))
				sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
		}
		sql.append(')');
		execSql(sql.toString());
		Table table = entityType.getAnnotation(Table.class);
		if (table != null && table.execAfterTableCreated().length() > 0)
			execSql(table.execAfterTableCreated());
	}

	private void execSql(String sql) throws DbException {
		debugSql(sql);
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void begin() {
		if (allowTransaction)
			database.beginTransaction();
	}

	private void succeed() {
		if (allowTransaction)
			database.setTransactionSuccessful();
	}

	private void end() {
		if (allowTransaction)
			database.endTransaction();
	}

	private void debugSql(String sql) {
		if (debug)
			Log.d(TAG, sql);
	}

	private static String tableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		if (table != null && table.name().length() > 0)
			return table.name();
		return entityType.getName().replace('.', '_');
	}

	private static List<Field> columnFields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class) || isId(field)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static boolean isId(Field field) {
		return field.getName().equals(ID) && !field.isAnnotationPresent(Column.class)
				&& (field.getType() == int.class || field.getType() == long.class);
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column == null || column.column().length() == 0 ? field.getName() : column.column();
	}

	/**
	 * Types other than int, long, boolean, String and enum throw DbException here, whereas xUtils
	 * 2 stores more, such as double, float, Date and byte[], through its column converters.
	 */
	private static String sqlType(Class<?> type) throws DbException {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == String.class || type.isEnum())
			return "TEXT";
		throw new DbException("unsupported column type: " + type.getName());
	}

	private static ContentValues toValues(Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(entity.getClass())) {
				String name = columnName(field);
				Object value = field.get(entity);
				if (value == null)
					values.putNull(name);
				else if (value instanceof Integer)
					values.put(name, (Integer) value);
				else if (value instanceof Long)
					values.put(name, (Long) value);
				else if (value instanceof Boolean)
					values.put(name, (Boolean) value ? 1 : 0);
				else if (value instanceof Enum)
					values.put(name, ((Enum<?>) value).name());
				else if (value instanceof String)
					values.put(name, (String) value);
				else
					throw new DbException("unsupported column type: " + field.getType().getName());
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T fromCursor(Class<T> entityType, Cursor cursor) throws DbException {
		try {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : columnFields(entityType)) {
				int index = cursor.getColumnIndex(columnName(field));
				if (index < 0)
					continue;
				Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive())
						field.set(entity, null);
				} else if (type == int.class || type == Integer.class)
					field.set(entity, cursor.getInt(index));
				else if (type == long.class || type == Long.class)
					field.set(entity, cursor.getLong(index));
				else if (type == boolean.class || type == Boolean.class)
					field.set(entity, cursor.getInt(index) != 0);
				else if (type.isEnum())
					field.set(entity, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
				else if (type == String.class)
					field.set(entity, cursor.getString(index));
				else
					throw new DbException("unsupported column type: " + type.getName());
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (IllegalArgumentException e) {
			throw new DbException(e);
		}
	}

	private static Field idField(Class<?> entityType) throws DbException {
		for (Field field : columnFields(entityType)) {
			if (isId(field))
				return field;
		}
		throw new DbException("no id field in " + entityType.getName());
	}

	private static long getId(Object entity) throws DbException {
		try {
			return ((Number) idField(entity.getClass()).get(entity)).longValue();
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void setId(Object entity, long id) throws DbException {
		Field field = idField(entity.getClass());
		try {
			if (field.getType() == int.class)
				field.setInt(entity, (int) id);
			else
				field.setLong(entity, id);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}
}
