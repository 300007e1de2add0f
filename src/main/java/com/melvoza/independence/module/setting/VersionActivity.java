package com.melvoza.independence.module.setting;

import com.duliday.dlrbase.base.BaseActivity;

/** The version notes, with "versionNameStr" when an upgrade is known. */
public class VersionActivity extends BaseActivity {
}
