package com.melvoza.independence.mode.request.sign;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melvoza.independence.util.PreferencesUtils;

/** The user's saved sign-up details, kept as JSON under "sign_up". */
public class SignUp {
    public String name;

    /** The saved SignUp, or null. */
    public static SignUp getSPbean(Context context) {
        return JSON.parseObject(PreferencesUtils.getString("sign_up"), SignUp.class);
    }
}
