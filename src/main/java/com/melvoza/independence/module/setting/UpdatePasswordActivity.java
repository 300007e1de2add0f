package com.melvoza.independence.module.setting;

import com.duliday.dlrbase.base.BaseActivity;

/** Sets ("from" 100) or changes ("from" 101) the password. */
public class UpdatePasswordActivity extends BaseActivity {
}
