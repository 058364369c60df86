/*
 * Declares get and set pairs for a stored keyworld string and its long time_idx.
 */
package io.realm;

public interface KeyworldItemsRealmProxyInterface {
    public String realmGet$keyworld();

    public void realmSet$keyworld(String value);

    public long realmGet$time_idx();

    public void realmSet$time_idx(long value);
}
