/*
 * Declares get and set pairs for an int idx and a long seconds value.
 */
package io.realm;

public interface NoticeItemsRealmProxyInterface {
    public int realmGet$idx();

    public void realmSet$idx(int value);

    public long realmGet$seconds();

    public void realmSet$seconds(long value);
}
