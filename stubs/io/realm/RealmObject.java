// Stand-in for Realm's io.realm.RealmObject: base class of the app's models. An object returned by the store is
// the stored row itself ("managed"), so setters called on it inside a transaction change the row.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object; null while the object is unmanaged. Stays set after a delete. */
    transient RealmStore _store;

    /**
     * Removes this object's row. Like Realm, it must be managed and its Realm must be in a write transaction.
     */
    public final void deleteFromRealm() {
        if (_store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!_store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // A removed row keeps readable values here; Realm's getters throw on a deleted object.
        if (!_store.remove(this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
    }
}
