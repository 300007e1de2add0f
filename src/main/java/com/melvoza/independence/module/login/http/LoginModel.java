/*
 * LoginUtils.getUserInfo parses this from the JSON saved under "user_info".
 */
package com.melvoza.independence.module.login.http;

public class LoginModel {
    public boolean isHavePassword;
}
