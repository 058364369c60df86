// Stand-in for Realm's storage engine: the rows of one configuration name, kept in memory for the life of the
// process. Rows are the model objects themselves; fields are read and written by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static synchronized RealmStore forName(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    final String name;
    /** Held by the thread whose Realm is in a write transaction; one writer at a time, as in Realm. */
    final ReentrantLock writeLock = new ReentrantLock();

    private Map<Class<?>, List<RealmObject>> _tables = new HashMap<>();
    private final List<Realm> _openRealms = new ArrayList<>();
    private Map<Class<?>, List<RealmObject>> _savedTables;
    private IdentityHashMap<RealmObject, Object[]> _savedValues;

    private RealmStore(String name) {
        this.name = name;
    }

    synchronized void opened(Realm realm) {
        _openRealms.add(realm);
    }

    synchronized void closed(Realm realm) {
        _openRealms.remove(realm);
    }

    /** Tells every open Realm of this store that a transaction was committed. */
    void changed() {
        List<Realm> realms;
        synchronized (this) {
            realms = new ArrayList<>(_openRealms);
        }
        for (Realm realm : realms) {
            realm.postChange();
        }
    }

    synchronized void clear() {
        _tables.clear();
    }

    /** The rows of one model class, in insertion order, as a copy. */
    synchronized List<RealmObject> rows(Class<?> modelClass) {
        List<RealmObject> table = _tables.get(modelClass);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }

    synchronized boolean contains(RealmObject object) {
        List<RealmObject> table = _tables.get(object.getClass());
        if (table != null) {
            for (RealmObject row : table) {
                if (row == object) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds a row; a second row with a stored primary key value fails as Realm's constraint does. */
    synchronized void insert(RealmObject object) {
        List<RealmObject> table = _tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            _tables.put(object.getClass(), table);
        }
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = get(key, object);
            for (RealmObject row : table) {
                if (Objects.equals(get(key, row), value)) {
                    throw new RealmException("Primary key value already exists: " + value + " .");
                }
            }
        }
        table.add(object);
        object._store = this;
    }

    synchronized boolean remove(RealmObject object) {
        List<RealmObject> table = _tables.get(object.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** Remembers rows and their field values so that a cancelled transaction can put them back. */
    synchronized void begin() {
        _savedTables = new HashMap<>();
        _savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : _tables.entrySet()) {
            _savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            List<Field> fields = fields(entry.getKey());
            for (RealmObject row : entry.getValue()) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = get(fields.get(i), row);
                }
                _savedValues.put(row, values);
            }
        }
    }

    synchronized void commit() {
        _savedTables = null;
        _savedValues = null;
    }

    synchronized void rollback() {
        if (_savedTables == null) {
            return;
        }
        _tables = _savedTables;
        for (Map.Entry<RealmObject, Object[]> entry : _savedValues.entrySet()) {
            List<Field> fields = fields(entry.getKey().getClass());
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), entry.getKey(), entry.getValue()[i]);
            }
        }
        commit();
    }

    // ---- reflection on the model classes ----

    /** The persisted fields of a model class: its own and its superclasses' up to RealmObject, not static or transient. */
    static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> fields = FIELDS.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields marked @Ignore are kept here too; Realm does not persist them.
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(modelClass, fields);
        }
        return fields;
    }

    static Field field(Class<?> modelClass, String fieldName) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in '" + modelClass.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static boolean isInteger(Field field) {
        Class<?> type = field.getType();
        return type == long.class || type == int.class;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    /** Sets a field, widening or narrowing a whole number to the field's own type (as createObject's key may come boxed as Integer or Long). */
    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    /** Equality as a query sees it: whole numbers by value whatever their boxed type, the rest by equals. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }
}
