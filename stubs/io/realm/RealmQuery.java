// Stand-in for Realm's io.realm.RealmQuery: equality filters on a model's fields, run by RealmResults when read.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects field-equality conditions, checking each field's type, then hands a copy of them, with
 * an optional sort field, to RealmResults, which applies them again on every read.
 */
public class RealmQuery<E extends RealmModel> {

    /** One equalTo filter: a field and the value it must hold. */
    static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }
    }

    private final Realm _realm;
    private final Class<E> _class;
    private final List<Condition> _conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        _realm = realm;
        _class = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = RealmStore.field(_class, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was STRING, expected " + field.getType().getSimpleName() + ".");
        }
        _conditions.add(new Condition(field, value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = RealmStore.field(_class, fieldName);
        if (!RealmStore.isInteger(field)) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was INTEGER, expected " + field.getType().getSimpleName() + ".");
        }
        _conditions.add(new Condition(field, value));
        return this;
    }

    public RealmResults<E> findAll() {
        _realm.checkIfValid();
        return new RealmResults<>(_realm, _class, new ArrayList<>(_conditions), null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        _realm.checkIfValid();
        return new RealmResults<>(_realm, _class, new ArrayList<>(_conditions), RealmStore.field(_class, fieldName), sortOrder);
    }
}
