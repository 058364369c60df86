/*
 * Describes one page image of a comic episode. Its comic, episode and image numbers build the
 * download URL, which goes to a low-quality directory when the data_saving preference is on. Its
 * file name decides whether the image counts as a GIF.
 */
package com.dordador.cn.baidu.model;

import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.config.GlobalConfig;

public class ComicImageItem {
    private int _image_index;

    public String UrlPath;
    private int _comic_index;
    private int _episode_index;
    private int _image_number;
    private String _filename;

    private boolean _is_gif;

    public ComicImageItem(int image_index) {
        _is_gif = false;

        _image_index = image_index;
    }

    public int getImageIndex() {
        return _image_index;
    }

    public void setComicIndex(int index) {
        _comic_index = index;
    }

    public void setEpisodeIndex(int index) {
        _episode_index = index;
    }

    public void setImageNumber(int number) {
        _image_number = number;
    }

    /**
     * Builds server + directory + comic/episode/number + suffix. Comic 5, episode 2, image 3 gives
     * "<server>/img/ep_content/5/2/3<suffix>". The preference is read on every call, so the result
     * follows the current setting.
     */
    public String getImageUrl() {
        String url_path = "/img/ep_content/";

        // 데이터 절약 모드에서는 저화질 이미지 경로를 사용
        boolean is_data_saving = GlobalConfig.singleton().getSharedPreferenceBoolean("data_saving");
        if (is_data_saving) {
            url_path = "/img/ep_content_lo/";
        }
        return Globals.sharedInstance().uriServer() + url_path + _comic_index + "/" + _episode_index + "/" + _image_number + Globals.sharedInstance().getImageUrlSuffix();
    }

    /**
     * The extension is the text after the last dot. A name with no dot gives lastIndexOf -1, so
     * the whole name is compared. A later non-GIF name never clears a GIF flag that is already
     * set.
     */
    public void setFilename(String filename) {
        if (filename != null && filename.length() != 0) {
            _filename = filename;

            int extension_start_index = filename.lastIndexOf(".");
            String extension = filename.substring(extension_start_index+1);

            if (extension.equalsIgnoreCase("gif")) {
                _is_gif = true;
            }
        }
    }

    public boolean isGifImage() {
        return _is_gif;
    }
}
