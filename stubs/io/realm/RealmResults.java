// Stand-in for Realm's io.realm.RealmResults: a live list view of a query. Every read runs the query again on the
// store, so the results always show the rows as they are now (as Realm's auto-updating results do).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm _realm;
    private final Class<E> _class;
    private final List<RealmQuery.Condition> _conditions;
    private final Field _sortField;
    private final Sort _sortOrder;

    RealmResults(Realm realm, Class<E> clazz, List<RealmQuery.Condition> conditions, Field sortField, Sort sortOrder) {
        _realm = realm;
        _class = clazz;
        _conditions = conditions;
        _sortField = sortField;
        _sortOrder = sortOrder;
    }

    Realm getRealm() {
        return _realm;
    }

    /** False once the Realm that made these results is closed. */
    boolean isValid() {
        return !_realm.isClosed();
    }

    /** Runs the query on the store as it is now. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> evaluate() {
        _realm.checkIfValid();
        // Unsorted results keep insertion order here; Realm does not guarantee their order.
        List<E> matches = new ArrayList<>();
        for (RealmObject row : _realm.store().rows(_class)) {
            boolean match = true;
            for (RealmQuery.Condition condition : _conditions) {
                if (!RealmStore.same(RealmStore.get(condition.field, row), condition.value)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                matches.add(_class.cast(row));
            }
        }
        if (_sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> (Comparable) RealmStore.get(_sortField, row));
            matches.sort(_sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return matches;
    }

    @Override
    public E get(int location) {
        return evaluate().get(location);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    /** Iterates over the rows as they were when iteration began. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(evaluate()).iterator();
    }

    public E first() {
        List<E> rows = evaluate();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        _realm.checkIfValid();
        return new RealmResults<>(_realm, _class, _conditions, RealmStore.field(_class, fieldName), sortOrder);
    }

    /**
     * Deletes every row the query matches now; needs a write transaction on this Realm. Answers whether any
     * row was deleted.
     */
    public boolean deleteAllFromRealm() {
        _realm.checkInTransaction();
        List<E> rows = evaluate();
        for (E row : rows) {
            _realm.store().remove((RealmObject) row);
        }
        return !rows.isEmpty();
    }
}
