/*
 * Receives a request's HttpResult; HttpRequest.execute calls it on the main thread.
 */
package com.duliday.common.http;

import com.duliday.common.retrofit_rx.http.HttpResult;

public interface HttpBaseListener<T> {
    void onNext(HttpResult<T> result);
}
