package com.melvoza.independence.module.login;

import com.duliday.dlrbase.base.BaseActivity;

/** The login screen. */
public class LoginActivity extends BaseActivity {
}
