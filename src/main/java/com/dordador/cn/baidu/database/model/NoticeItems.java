/*
 * Realm row storing a seconds value for each idx primary key; Lombok @Data generates its
 * accessors.
 */
package com.dordador.cn.baidu.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

@Data
public class NoticeItems extends RealmObject {
    @PrimaryKey
    int idx;
    long seconds;
}
