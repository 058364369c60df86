// Stand-in for Realm's io.realm.OrderedRealmCollection: an ordered, read-only list of stored objects.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E extends RealmModel> extends List<E> {
}
