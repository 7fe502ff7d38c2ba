// Part of the Aria stand-in (com.arialyy.aria.orm): Aria's own database file, AndroidAria.db, with a table per entity class.
package com.arialyy.aria.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class SqlHelper {
    private static SQLiteDatabase db;
    private static final Set<String> tables = new HashSet<>();

    private SqlHelper() {
    }

    /** Opens the database of this app (again after the app's data folder changed). */
    public static synchronized void init(Context context) {
        String path = context.getDatabasePath("AndroidAria.db").getAbsolutePath();
        if (db != null && db.isOpen() && path.equals(db.getPath())) return;
        context.getDatabasePath("AndroidAria.db").getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(path, null);
        tables.clear();
    }

    static synchronized SQLiteDatabase table(Class<?> clazz) {
        if (db == null) throw new IllegalStateException("Aria.init was not called");
        String name = clazz.getSimpleName();
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            String sep = "";
            for (Field f : DbEntity.fields(clazz)) {
                Class<?> t = f.getType();
                sql.append(sep).append(f.getName()).append(t == int.class || t == long.class ? " INTEGER" : " TEXT");
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }
}
