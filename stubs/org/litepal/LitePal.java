// Stand-in for LitePal (org.litepal, not served): an object store over android.database.sqlite, one table per entity class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables are named after the entity class and created on first use; a field added later becomes a
 * new column. Each non-static, non-transient field of a supported type (the entities' primitives,
 * strings and lists of numbers or strings, lists as JSON text) is a column; a field named id maps to
 * the row id.
 */
public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sPrepared = new HashSet<>();

    /** Opens the store "litepal.db" in the app's database folder; call once at start-up. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext && sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sContext = app;
        sPrepared.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Conditions as in where(): a clause with ? marks, then its arguments. None deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = prepare(modelClass);
        return db.delete(table(modelClass), clause(conditions), arguments(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        SQLiteDatabase db = prepare(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table(modelClass), null, clause(conditions), arguments(conditions),
                null, null, orderBy, limit)) {
            Map<String, Integer> columns = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                columns.put(cursor.getColumnName(i).toLowerCase(), i);
            }
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long rowId = cursor.getLong(columns.get("id"));
                assignId(model, rowId);
                for (Field field : columnFields(modelClass)) {
                    Integer index = columns.get(field.getName().toLowerCase());
                    if (index != null && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field));
                    } else if (field.get(model) == null && Collection.class.isAssignableFrom(field.getType())) {
                        field.set(model, read(null, -1, field));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("LitePal: cannot read " + modelClass.getName(), e);
        }
        return result;
    }

    /** For LitePalSupport.save(): inserts the row, or rewrites it when the model was saved before. */
    public static void save(LitePalSupport model, long rowId) {
        SQLiteDatabase db = prepare(model.getClass());
        ContentValues values = values(model, null);
        if (rowId <= 0 || db.update(table(model.getClass()), values, "id = ?", new String[]{String.valueOf(rowId)}) == 0) {
            assignId(model, db.insertOrThrow(table(model.getClass()), null, values));
        }
    }

    /** Sets LitePalSupport's row id and the model's own id field (long or int), if it has one. */
    private static void assignId(Object model, long rowId) {
        try {
            Field baseId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseId.setAccessible(true);
            baseId.setLong(model, rowId);
            for (Class<?> c = model.getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        if (type == long.class || type == Long.class) {
                            field.set(model, rowId);
                        } else if (type == int.class || type == Integer.class) {
                            field.set(model, (int) rowId);
                        }
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For LitePalSupport.update/updateAll: writes the fields whose values differ from a new instance's, plus those named in toDefault
     * (with a new instance's value), to the rows matched by the conditions.
     */
    public static int update(LitePalSupport model, Set<String> toDefault, String... conditions) {
        SQLiteDatabase db = prepare(model.getClass());
        ContentValues values = values(model, toDefault);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(table(model.getClass()), values, clause(conditions), arguments(conditions));
    }

    private static ContentValues values(LitePalSupport model, Set<String> toDefault) {
        ContentValues values = new ContentValues();
        try {
            Object blank = toDefault == null ? null : newInstance(model.getClass());
            for (Field field : columnFields(model.getClass())) {
                Object value = field.get(model);
                if (blank != null) {
                    Object defaultValue = field.get(blank);
                    if (toDefault.contains(field.getName().toLowerCase())) {
                        value = defaultValue;
                    } else if (value == null ? defaultValue == null
                            : defaultValue != null && value.toString().equals(defaultValue.toString())) {
                        continue;
                    }
                }
                put(values, field.getName(), value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot write " + model.getClass().getName(), e);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Collection) {
            // Lists become JSON text in the entity's own column, whereas LitePal keeps generic
            // collections in a separate table.
            values.put(column, new JSONArray((Collection<?>) value).toString());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Field field) throws JSONException {
        Class<?> type = field.getType();
        if (type == int.class) return cursor.getInt(index);
        if (type == long.class) return cursor.getLong(index);
        if (type == float.class) return cursor.getFloat(index);
        if (type == double.class) return cursor.getDouble(index);
        if (Collection.class.isAssignableFrom(type)) {
            // The list fields are List or ArrayList.
            List<Object> collection = new ArrayList<>();
            Class<?> element = elementType(field);
            JSONArray array = new JSONArray(cursor == null ? "[]" : cursor.getString(index));
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                collection.add(item == JSONObject.NULL ? null : element(item, element));
            }
            return collection;
        }
        return cursor.getString(index);
    }

    private static Object element(Object item, Class<?> type) {
        if (type == String.class) return item.toString();
        Number number = item instanceof Number ? (Number) item : Double.valueOf(item.toString());
        if (type == Integer.class) return number.intValue();
        if (type == Double.class) return number.doubleValue();
        return item;
    }

    private static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    private static boolean supported(Field field) {
        Class<?> type = field.getType();
        // Only primitives, String and lists of strings or numbers become columns; LitePal also
        // stores types such as Date and wrapper classes like Integer, and links associated models.
        if (type.isPrimitive() || type == String.class) {
            return true;
        }
        if (Collection.class.isAssignableFrom(type)) {
            Class<?> element = elementType(field);
            return element == String.class || Number.class.isAssignableFrom(element);
        }
        return false;
    }

    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    /** The column fields, the id field excluded. */
    static synchronized List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = sFields.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                            && !field.getName().equalsIgnoreCase("id") && supported(field)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            sFields.put(modelClass, fields);
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        // The table takes the fully qualified class name with dots turned into underscores,
        // whereas LitePal names the table after the simple class name.
        return "\"" + modelClass.getName().replace('.', '_') + "\"";
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Opens the database and creates or extends the class's table on first use. */
    private static synchronized SQLiteDatabase prepare(Class<?> modelClass) {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            // LitePal reads the database name, version and mapped classes from assets/litepal.xml;
            // here the name is fixed, there is no version, and any class gets its table when first
            // used.
            sDatabase = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sPrepared.clear();
        }
        if (sPrepared.add(modelClass)) {
            String table = table(modelClass);
            sDatabase.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = sDatabase.rawQuery("pragma table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
                }
            }
            for (Field field : columnFields(modelClass)) {
                if (!existing.contains(field.getName().toLowerCase())) {
                    sDatabase.execSQL("alter table " + table + " add column \"" + field.getName() + "\" " + sqlType(field));
                }
            }
        }
        return sDatabase;
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == float.class || type == double.class) {
            return "real";
        }
        if (type == String.class || Collection.class.isAssignableFrom(type)) {
            return "text";
        }
        return "integer";
    }
}
