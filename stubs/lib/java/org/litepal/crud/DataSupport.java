// Stand-in for LitePal's DataSupport (org.litepal.crud): a model class extending it is stored in
// its own SQLite table (the class name), one column per field of a plain type, keyed by the
// model's "id" field when it has one. Values and conditions' arguments are bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    /** The row this object was saved to or read from; 0 when it has none. */
    private long baseObjId;

    /** Conditions that a find runs with: the SQL where clause first, then its arguments. */
    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> T findFirst(Class<T> modelClass) {
            List<T> rows = find(modelClass, conditions, "1");
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return find(modelClass, null, null);
    }

    /** Inserts this object as a new row, or updates its row once it has one. */
    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) > 0;
        }
        long id = open(getClass()).insert(table(getClass()), null, values());
        if (id > 0) {
            setId(id);
        }
        return id > 0;
    }

    /** Writes all of this object's fields to the row with the given id. */
    public int update(long id) {
        // Every stored field is written, so zero, false and null overwrite the row's values.
        // LitePal's update(id) skips fields that hold their default values unless setToDefault
        // names them.
        int count = open(getClass()).update(table(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
        if (count > 0) {
            setId(id);
        }
        return count;
    }

    private void setId(long id) {
        baseObjId = id;
        Field f = idField(getClass());
        try {
            if (f != null) {
                f.set(this, f.getType() == long.class || f.getType() == Long.class ? (Object) id : (Object) (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private ContentValues values() {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                String k = "\"" + f.getName().toLowerCase() + "\"";
                if (v == null) {
                    cv.putNull(k);
                } else if (v instanceof Boolean) {
                    cv.put(k, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(k, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(k, ((Number) v).longValue());
                } else {
                    cv.put(k, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static <T> List<T> find(Class<T> c, String[] conditions, String limit) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        Cursor cursor = open(c).query(table(c), null, where, args, null, null, "id", limit);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T row = c.getDeclaredConstructor().newInstance();
                for (Field f : columns(c)) {
                    int i = cursor.getColumnIndex(f.getName().toLowerCase());
                    if (!cursor.isNull(i)) {
                        f.set(row, read(cursor, i, f.getType()));
                    }
                }
                ((DataSupport) row).setId(cursor.getLong(cursor.getColumnIndex("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(i);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        return cursor.getString(i);
    }

    /**
     * A field whose type gets null here is not stored. That includes java.util.Date, which LitePal
     * does store.
     */
    private static String type(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /** The fields stored as columns: plain-typed, not static or transient, other than "id". */
    private static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<Field>();
        for (; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && type(f.getType()) != null && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> c) {
        for (; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == long.class || t == Long.class || t == int.class || t == Integer.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String table(Class<?> c) {
        return "\"" + c.getSimpleName().toLowerCase() + "\"";
    }

    /** The database, with the class's table created when it is not there yet. */
    private static SQLiteDatabase open(Class<?> c) {
        SQLiteDatabase db = LitePal.getDatabase();
        // LitePal builds and upgrades its tables from the mapping in litepal.xml. This stub
        // creates a class's table the first time the class is used and never alters it, so a field
        // added after that has no column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) {
            sql.append(", \"").append(f.getName().toLowerCase()).append("\" ").append(type(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
