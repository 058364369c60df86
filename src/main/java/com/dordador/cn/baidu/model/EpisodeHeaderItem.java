/*
 * Header data for a comic's episode list, kept in public fields. isFree tests one bit of
 * comic_type.
 */
package com.dordador.cn.baidu.model;

public class EpisodeHeaderItem {
    public static int EPISODE_HEADER_TAG_FREE = 0x80;

    public String comic_id;
    public String comic_name;
    public String author;
    public String comic_desc;
    public String banner_url;

    public int induce_status;
    public String induce_desc;
    public int comic_type;
    public int comic_idx;

    public boolean Isfavor;
    public String category_name;

    public boolean Is_sort_asc;

    /**
     * Tests the 0x80 bit, so comic_type 0x81 is free and 0x01 is not. The tag is static but not
     * final, so reassigning it changes the result for every instance.
     */
    public boolean isFree(){
        int nRet = comic_type & EPISODE_HEADER_TAG_FREE;
        if (EPISODE_HEADER_TAG_FREE == nRet)
            return true;
        else
            return false;
    }
}
