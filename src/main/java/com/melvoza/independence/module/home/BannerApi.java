/*
 * Builds request objects for the banner endpoints; nothing is sent until call or execute runs.
 */
package com.melvoza.independence.module.home;

import android.content.Context;

import com.duliday.common.retrofit_rx.http.HttpRequest;
import com.melvoza.independence.module.start.SplashAdvertsModel;

public class BannerApi {

    public BannerApi(Context context) {
    }

    /** The splash advert of the city. */
    public HttpRequest<SplashAdvertsModel> postSplashAdverts(String cityId) {
        // With city "1" the path is "splash_adverts?city_id=1"; cityId is appended as given.
        return new HttpRequest<>("POST", "splash_adverts?city_id=" + cityId, SplashAdvertsModel.class);
    }
}
