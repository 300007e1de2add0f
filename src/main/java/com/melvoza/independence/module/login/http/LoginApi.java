/*
 * Builds the logout request, a POST to "logout", whose body parses into a plain Object.
 */
package com.melvoza.independence.module.login.http;

import android.content.Context;

import com.duliday.common.retrofit_rx.http.HttpRequest;

public class LoginApi {

    public LoginApi(Context context) {
    }

    public HttpRequest<Object> getLogout() {
        return new HttpRequest<>("POST", "logout", Object.class);
    }
}
