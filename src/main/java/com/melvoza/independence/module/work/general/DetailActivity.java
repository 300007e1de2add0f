package com.melvoza.independence.module.work.general;

import com.duliday.dlrbase.base.BaseActivity;

/** The job of "jobId". */
public class DetailActivity extends BaseActivity {
}
