/*
 * Realm-stored record of an update notice, keyed by checkTime and holding a target time, version
 * and APK URL; Lombok generates its accessors, equals and toString.
 */
package com.dordador.cn.baidu.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 업데이트 알림 정보 DB 저장용
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class UpdateHeadupNotice extends RealmObject {
    @PrimaryKey
    long checkTime;
    long targetTime;
    String version;
    String apk_file_url;
}
