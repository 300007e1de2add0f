package com.melvoza.independence.module.home.screen;

import com.duliday.dlrbase.base.BaseActivity;

/** Jobs of one "jobtype", under its "title". */
public class ScreenActivity extends BaseActivity {
}
