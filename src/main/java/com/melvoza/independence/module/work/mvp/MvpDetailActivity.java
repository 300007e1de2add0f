package com.melvoza.independence.module.work.mvp;

import com.duliday.dlrbase.base.BaseActivity;

/** The MVP job of "jobId". */
public class MvpDetailActivity extends BaseActivity {
}
