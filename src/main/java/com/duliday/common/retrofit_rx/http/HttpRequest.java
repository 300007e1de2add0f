/*
 * Sends one HTTP request with HttpURLConnection and wraps the outcome in an HttpResult. call
 * builds the address from the saved server address and the path on every run, so an address saved
 * in ConfigActivity applies to the next call. execute runs call on the Rx io scheduler and hands
 * the result to the listener on the main thread.
 */
package com.duliday.common.retrofit_rx.http;

import com.alibaba.fastjson.JSON;
import com.duliday.common.http.HttpBaseListener;
import com.duliday.dlrbase.util.LogUtil;
import com.melvoza.independence.util.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the server address kept in the settings. The body of a 2xx answer is parsed as
 * JSON into the model type.
 */
public class HttpRequest<T> {

    private final String method;
    private final String path;
    private final Class<T> type;

    public HttpRequest(String method, String path, Class<T> type) {
        this.method = method;
        this.path = path;
        this.type = type;
    }

    /** Runs the request on the calling thread; never throws. */
    public HttpResult<T> call() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PreferencesUtils.getServerUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Integer division keeps only the status class: 204 / 100 = 2 succeeds, while 304 /
            // 100 = 3 and 500 / 100 = 5 fail without the body being read.
            if (connection.getResponseCode() / 100 != 2) {
                return new HttpResult<>(HttpResult.Status.ERROR, null);
            }
            try (InputStream in = connection.getInputStream()) {
                return new HttpResult<>(HttpResult.Status.SUCCESS, JSON.parseObject(in, type));
            }
        } catch (Exception e) {
            // Connection, timeout and JSON parse errors all end here, so callers see them only as
            // an ERROR status with a null value.
            LogUtil.e("HttpRequest", path + ": " + e);
            return new HttpResult<>(HttpResult.Status.ERROR, null);
        }
    }

    public void execute() {
        execute(null);
    }

    public void execute(HttpBaseListener<T> listener) {
        Observable.fromCallable(this::call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // With a null listener the request is still sent and the result is dropped.
                    if (listener != null) listener.onNext(result);
                });
    }
}
