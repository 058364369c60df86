// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException (unchecked). The in-memory store has no
// schema versions, so it never throws it; AppController only catches it.
package io.realm.exceptions;

/**
 * No path or message here, unlike Realm's, which carries the Realm path.
 */
public class RealmMigrationNeededException extends RuntimeException {
}
