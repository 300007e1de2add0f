package com.melvoza.independence.module.main;

import com.duliday.dlrbase.base.BaseActivity;

/** The main screen, reached with the link in the "path" extra. */
public class MainActivity extends BaseActivity {
}
