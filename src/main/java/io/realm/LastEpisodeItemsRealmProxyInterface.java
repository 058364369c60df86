/*
 * Declares get and set pairs for four stored values: int comic_idx and user_idx, a String
 * episode_id, and a long time_idx.
 */
package io.realm;

public interface LastEpisodeItemsRealmProxyInterface {
    public int realmGet$comic_idx();

    public void realmSet$comic_idx(int value);

    public String realmGet$episode_id();

    public void realmSet$episode_id(String value);

    public long realmGet$time_idx();

    public void realmSet$time_idx(long value);

    public int realmGet$user_idx();

    public void realmSet$user_idx(int value);
}
