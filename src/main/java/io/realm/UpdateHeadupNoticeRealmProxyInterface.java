/*
 * Declares get and set pairs for two long times, checkTime and targetTime, and for two strings,
 * version and apk_file_url.
 */
package io.realm;

public interface UpdateHeadupNoticeRealmProxyInterface {
    public long realmGet$checkTime();

    public void realmSet$checkTime(long value);

    public long realmGet$targetTime();

    public void realmSet$targetTime(long value);

    public String realmGet$version();

    public void realmSet$version(String value);

    public String realmGet$apk_file_url();

    public void realmSet$apk_file_url(String value);
}
