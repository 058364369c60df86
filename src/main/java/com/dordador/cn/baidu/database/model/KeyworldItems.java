/*
 * Realm row holding one keyworld string, keyed by time_idx; Lombok @Data generates its accessors.
 */
package com.dordador.cn.baidu.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

@Data
public class KeyworldItems extends RealmObject {
    @PrimaryKey
    long time_idx;
    String keyworld;

}
