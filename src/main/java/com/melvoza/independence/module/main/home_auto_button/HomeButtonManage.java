/*
 * One shared holder of the home button bean, plus an Observable that fetches the bean from the
 * server.
 */
package com.melvoza.independence.module.main.home_auto_button;

import com.duliday.common.retrofit_rx.http.HttpRequest;
import com.duliday.common.retrofit_rx.http.HttpResult;

import io.reactivex.Observable;

import java.io.IOException;

/** Keeps the home buttons loaded from the server. */
public class HomeButtonManage {

    private static final HomeButtonManage instance = new HomeButtonManage();
    private AutoBtnTestBean autoBtnTestBean;

    public static HomeButtonManage getInstance() {
        return instance;
    }

    /** Loads the buttons when subscribed; fails when the request does. */
    public Observable<Object> init() {
        // The request runs synchronously on whichever thread subscribes, once per subscription; a
        // non-SUCCESS status becomes an IOException passed to onError.
        return Observable.fromCallable(() -> {
            HttpResult<AutoBtnTestBean> result = new HttpRequest<>("GET", "home_buttons", AutoBtnTestBean.class).call();
            if (result.getStatus() != HttpResult.Status.SUCCESS) throw new IOException("home_buttons failed");
            // The bean is emitted, not stored, so getAutoBtnTestBean returns null until
            // setAutoBtnTestBean is called.
            return result.getModel().getValue();
        });
    }

    public AutoBtnTestBean getAutoBtnTestBean() {
        return autoBtnTestBean;
    }

    public void setAutoBtnTestBean(AutoBtnTestBean autoBtnTestBean) {
        this.autoBtnTestBean = autoBtnTestBean;
    }
}
