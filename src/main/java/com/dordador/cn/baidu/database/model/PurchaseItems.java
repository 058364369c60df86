/*
 * Realm row recording one purchase's payload, sku, billing_index, order, account, phone, device
 * and user identifiers, keyed by time_idx; Lombok generates its accessors.
 */
package com.dordador.cn.baidu.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

@Data
public class PurchaseItems extends RealmObject{
    @PrimaryKey
    long time_idx;
    String payload;
    String account_name;
    String phone_number;
    String device_id;
    String user_id;
    String order_id;
    int billing_index;
    String sku;


}
