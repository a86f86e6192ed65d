// Stand-in for LitePal's DataSupport (not served by any registry): a model's table comes from its
// own fields (id is the key); queries, save and delete run on Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class DataSupport {

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                // Every column value goes in as its toString text rather than typed as LitePal
                // writes it; id is left to autoincrement.
                if (!field.getName().equals("id")) values.put(field.getName(), value == null ? null : value.toString());
            }
            long id = getBaseObjId();
            SQLiteDatabase db = database(getClass());
            if (id > 0) {
                return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = db.insert(table(getClass()), null, values);
            setBaseObjId(id);
            return id != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int delete() {
        int count = database(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(getBaseObjId())});
        setBaseObjId(0);
        return count;
    }

    static <T> List<T> find(Class<T> modelClass, String[] where, String order, String limit) {
        String selection = where == null ? null : where[0];
        String[] args = where == null ? null : Arrays.copyOfRange(where, 1, where.length);
        List<T> models = new ArrayList<>();
        Cursor cursor = database(modelClass).query(table(modelClass), null, selection, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (type == long.class) field.setLong(model, cursor.getLong(index));
                    else if (type == int.class) field.setInt(model, cursor.getInt(index));
                    else if (type == boolean.class) field.setBoolean(model, cursor.getInt(index) != 0);
                    else field.set(model, cursor.getString(index));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private long getBaseObjId() {
        try {
            return idField(getClass()).getLong(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setBaseObjId(long id) {
        try {
            idField(getClass()).setLong(this, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Models must declare a field named id, or this throws; LitePal needs none and keeps the key
     * in its own baseObjId.
     */
    private static Field idField(Class<?> modelClass) {
        for (Field field : columns(modelClass)) {
            if (field.getName().equals("id")) return field;
        }
        throw new IllegalStateException(modelClass.getName() + " has no long id field");
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /**
     * The table is made from the model's fields the first time it is used.
     */
    private static SQLiteDatabase database(Class<?> modelClass) {
        // Reruns on every query, save and delete, and never alters a table whose model gained
        // fields; LitePal builds and upgrades tables from the classes and version in litepal.xml.
        StringBuilder sql = new StringBuilder("create table if not exists " + table(modelClass)
                + " (id integer primary key autoincrement");
        for (Field field : columns(modelClass)) {
            if (field.getName().equals("id")) continue;
            Class<?> type = field.getType();
            boolean integer = type == long.class || type == int.class || type == boolean.class;
            sql.append(", ").append(field.getName()).append(integer ? " integer" : " text");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
