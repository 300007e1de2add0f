package com.melvoza.independence.module.start;

import com.alibaba.fastjson.JSON;
import com.melvoza.independence.util.PreferencesUtils;

import java.io.Serializable;

/** The splash advert as shown, with its image downloaded. */
public class SplashAdvertsBean implements Serializable {
    public int id;
    public String url;
    public String title;
    public String share_url;
    public String imageUrl;
    public int view;
    public long start_at;
    public long end_at;

    /** Keeps this advert in the app's preferences as JSON. */
    public void save() {
        PreferencesUtils.putString("splash_advert", JSON.toJSONString(this));
    }
}
