// Stand-in for Realm's io.realm.exceptions.RealmException (unchecked), thrown e.g. for a primary key that is already stored.
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    /**
     * Takes a message only; Realm's class also accepts a cause.
     */
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
