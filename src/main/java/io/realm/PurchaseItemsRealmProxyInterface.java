/*
 * Declares get and set pairs for the nine stored fields of a purchase record. The fields are an
 * int billing_index, a long time_idx, and seven strings: payload, sku, user_id, device_id,
 * order_id, account_name and phone_number.
 */
package io.realm;

public interface PurchaseItemsRealmProxyInterface {
    public int realmGet$billing_index();

    public void realmSet$billing_index(int value);

    public String realmGet$payload();

    public void realmSet$payload(String value);

    public String realmGet$sku();

    public void realmSet$sku(String value);

    public String realmGet$user_id();

    public void realmSet$user_id(String value);

    public String realmGet$device_id();

    public void realmSet$device_id(String value);

    public String realmGet$order_id();

    public void realmSet$order_id(String value);

    public String realmGet$account_name();

    public void realmSet$account_name(String value);

    public String realmGet$phone_number();

    public void realmSet$phone_number(String value);

    public long realmGet$time_idx();

    public void realmSet$time_idx(long value);
}
