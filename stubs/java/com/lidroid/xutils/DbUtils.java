// Stand-in for xUtils 2 (com.lidroid.xutils, no registry serves it): DbUtils, entities kept in SQLite by reflection.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores entity objects in the app database "xUtils.db". Each entity class has its own table,
 * named after the class (dots as underscores) and created on first use, with one column per
 * field of the class and its superclasses (numbers, booleans as 0/1, strings; static, transient
 * and other fields are not stored). A numeric field named "id" or "_id" is an auto-increment key
 * that save fills in. Values always go to SQLite as parameters.
 */
public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The database of this app, opened once per database file. */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    /** Inserts the entity as a new row; an auto-increment id is written back into it. */
    public synchronized void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columnFields(type)) {
                Object value = field.get(entity);
                if (isAutoId(field)) {
                    idField = field;
                    if (value == null || ((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                putValue(values, field.getName(), value);
            }
            long rowId = database.insertOrThrow(tableName(type), null, values);
            // Unlike xUtils 2, whose plain save leaves the entity's id as it was and writes the
            // new id back only in saveBindingId, this stub always sets an auto-increment id after
            // the insert. The row id is narrowed to int for int or Integer fields; for example, 7
            // becomes the Integer 7.
            if (idField != null) {
                Class<?> idType = idField.getType();
                idField.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Every stored entity of the class, in insertion order. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        // Unlike xUtils 2, where findAll on a table that does not exist yet returns null, this
        // stub creates the table through query and returns an empty list, so a caller never sees
        // null here.
        return query(Selector.from(entityType), null);
    }

    /** The first entity the selector matches, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector, "1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** Deletes the rows of the class's table that match the condition. */
    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            createTableIfNotExist(entityType);
            database.delete(tableName(entityType), where.getClause(), where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            createTableIfNotExist(type);
            WhereBuilder where = selector.getWhere();
            Cursor cursor = database.query(tableName(type), null, where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs(), null, null, "rowid", limit);
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                List<Field> fields = columnFields(type);
                while (cursor.moveToNext()) {
                    Object entity = constructor.newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            readValue(cursor, index, field, entity);
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) {
        if (createdTables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        String separator = "";
        for (Field field : columnFields(type)) {
            sql.append(separator).append('"').append(field.getName()).append("\" ").append(columnType(field.getType()));
            if (isAutoId(field)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
            separator = ", ";
        }
        database.execSQL(sql.append(')').toString());
        createdTables.add(type);
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** The stored fields of the class and its superclasses, made accessible. */
    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Unlike xUtils 2, which reads its own annotations for the table name, the id and
                // columns to leave out, this stub ignores all annotations. It keeps only
                // non-static, non-transient fields whose type columnType maps, and any column name
                // comes from the Java field name.
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isAutoId(Field field) {
        String name = field.getName();
        return (name.equals("id") || name.equals("_id")) && "INTEGER".equals(columnType(field.getType()));
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            if (!text.isEmpty()) {
                field.set(entity, text.charAt(0));
            }
        } else {
            field.set(entity, cursor.getString(index));
        }
    }
}
