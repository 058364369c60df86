// Stand-in for Realm's io.realm.RealmModel: the marker type of objects the store can hold.
package io.realm;

public interface RealmModel {
}
