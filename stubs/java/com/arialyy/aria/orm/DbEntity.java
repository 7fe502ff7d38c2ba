// Stands in for com.arialyy.aria.orm.DbEntity (Aria download manager, modified build): entities kept in Aria's
// own SQLite database, one table per class, one column per field. Queries take a where clause with "?" and its
// values: (clazz, "a=? and b=?", "1", "2"), as Aria's do.
package com.arialyy.aria.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DbEntity {
    /** SQLite's rowid of the saved row, -1 before the first save. */
    transient long rowID = -1;

    public static <T extends DbEntity> T findFirst(Class<T> clazz, String... expression) {
        List<T> list = query(clazz, expression, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T extends DbEntity> List<T> findDatas(Class<T> clazz, String... expression) {
        return query(clazz, expression, null, 0);
    }

    public static <T extends DbEntity> List<T> findOrderDatas(Class<T> clazz, String orderBy, String... expression) {
        return query(clazz, expression, orderBy, 0);
    }

    public static <T extends DbEntity> boolean checkDataExist(Class<T> clazz, String... expression) {
        return findDataCounts(clazz, expression) > 0;
    }

    public static <T extends DbEntity> int findDataCounts(Class<T> clazz, String... expression) {
        SQLiteDatabase db = SqlHelper.table(clazz);
        String sql = "SELECT COUNT(*) FROM " + clazz.getSimpleName() + " WHERE " + expression[0];
        try (Cursor c = db.rawQuery(sql, args(expression))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static <T extends DbEntity> void deleteData(Class<T> clazz, String... expression) {
        SqlHelper.table(clazz).delete(clazz.getSimpleName(), expression[0], args(expression));
    }

    /** Inserts the row, or updates it once saved. */
    public synchronized void save() {
        SQLiteDatabase db = SqlHelper.table(getClass());
        ContentValues values = new ContentValues();
        for (Field f : fields(getClass())) {
            try {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), v.toString());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (rowID < 0) rowID = db.insertOrThrow(getClass().getSimpleName(), null, values);
        else db.update(getClass().getSimpleName(), values, "rowid=?", new String[]{String.valueOf(rowID)});
    }

    /** Removes this entity's row. */
    public synchronized void deleteData() {
        if (rowID < 0) return;
        SqlHelper.table(getClass()).delete(getClass().getSimpleName(), "rowid=?", new String[]{String.valueOf(rowID)});
        rowID = -1;
    }

    private static String[] args(String[] expression) {
        return Arrays.copyOfRange(expression, 1, expression.length);
    }

    private static <T extends DbEntity> List<T> query(Class<T> clazz, String[] expression, String orderBy, int limit) {
        SQLiteDatabase db = SqlHelper.table(clazz);
        String sql = "SELECT rowid, * FROM " + clazz.getSimpleName()
                + (expression.length > 0 ? " WHERE " + expression[0] : "")
                + (orderBy != null ? " " + orderBy : "")
                + (limit > 0 ? " LIMIT " + limit : "");
        List<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, expression.length > 0 ? args(expression) : null)) {
            while (c.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                entity.rowID = c.getLong(0);
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (c.isNull(i)) continue;
                    if (t == String.class) f.set(entity, c.getString(i));
                    else if (t == boolean.class) f.setBoolean(entity, "true".equals(c.getString(i)));
                    else if (t == int.class) f.setInt(entity, c.getInt(i));
                    else if (t == long.class) f.setLong(entity, c.getLong(i));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The stored fields of the class and its parents: all but static and transient ones. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != DbEntity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
