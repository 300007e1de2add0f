/*
 * All state lives in PreferencesUtils, so only the method that opens LoginActivity needs a
 * Context.
 */
package com.melvoza.independence.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melvoza.independence.module.login.LoginActivity;
import com.melvoza.independence.module.login.http.LoginModel;

/**
 * Login state: the token under "token" and the user as JSON under "user_info".
 */
public class LoginUtils {

    public static boolean isLogin() {
        // TextUtils.isEmpty treats a missing token and an empty token alike as logged out.
        return !TextUtils.isEmpty(PreferencesUtils.getString("token"));
    }

    /** Opens LoginActivity when logged out. */
    public static boolean isLogin(Context context) {
        if (isLogin()) return true;
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    public static LoginModel getUserInfo() {
        return JSON.parseObject(PreferencesUtils.getString("user_info"), LoginModel.class);
    }

    public static void logout() {
        // Putting null removes the key, so isLogin returns false afterwards.
        PreferencesUtils.putString("token", null);
        PreferencesUtils.putString("user_info", null);
    }
}
