/*
 * Realm row tying a comic_idx and user_idx to an episode_id, keyed by time_idx; Lombok generates
 * its accessors.
 */
package com.dordador.cn.baidu.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Data;

@Data
public class LastEpisodeItems extends RealmObject{
    @PrimaryKey
    long time_idx;
    int comic_idx;
    int user_idx;
    String episode_id;

}
