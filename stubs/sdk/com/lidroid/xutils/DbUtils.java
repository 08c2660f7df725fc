// Stand-in for xUtils 2 DbUtils: keeps @Table beans in an SQLite database through
// android.database.sqlite. Every non-static, non-transient String or int field is a column
// named after the field; the @Id field is the key (auto-increment when int). The table is
// created on first use. Values always go in as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(Context context, String dbName) {
        database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * Each call opens a new DbUtils on the database, unlike xUtils 2, which keeps one instance per
     * database name and hands it out again.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    /** Inserts the entity as a new row; an auto-increment key is left to SQLite. */
    public synchronized void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                if (isAutoIncrementId(field)) {
                    continue;
                }
                putValue(values, field.getName(), field.get(entity));
            }
            if (database.insertOrThrow(tableName(type), null, values) == -1) {
                throw new DbException("insert failed: " + tableName(type));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** All rows of the table in insertion order; an empty list when there are none. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        createTableIfNotExist(entityType);
        return query(entityType, null, null, null);
    }

    /** The first row matching the selector, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        createTableIfNotExist(type);
        WhereBuilder where = selector.getWhere();
        List<T> list = query(type, where == null ? null : where.getClause(),
                where == null ? null : where.getArgs(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        createTableIfNotExist(entityType);
        try {
            database.delete(tableName(entityType), whereBuilder.getClause(), whereBuilder.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        try {
            database.delete(tableName(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String selection, String[] args, String limit)
            throws DbException {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(type), null, selection, args, null, null, "rowid", limit);
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                T entity = type.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(entity, readValue(cursor, index, field.getType()));
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (InstantiationException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        String table = tableName(type);
        if (createdTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.getAnnotation(Id.class) != null) {
                sql.append(isAutoIncrementId(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(")");
        try {
            database.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        createdTables.add(table);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table != null && table.name().length() > 0) {
            return table.name();
        }
        return type.getName().replace('.', '_');
    }

    /**
     * Only fields declared on the class itself become columns, unlike xUtils 2, which also takes
     * fields from superclasses up to Object. A field of any type but String or int is skipped,
     * where xUtils 2 also stores types such as long, boolean and Date.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            list.add(field);
        }
        return list;
    }

    private static boolean isAutoIncrementId(Field field) {
        return field.getAnnotation(Id.class) != null && field.getType() == int.class;
    }

    /** Null for field types this stand-in does not store. */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else {
            values.put(key, (Integer) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        return cursor.getInt(index);
    }
}
