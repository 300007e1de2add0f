/*
 * Titles the screen with the name of the brand it receives.
 */
package com.melvoza.independence.module.brand;

import android.os.Bundle;

import com.duliday.dlrbase.base.BaseActivity;

/** The brand of the "bean" extra, under its name. */
public class BrandDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is null when absent; otherwise its name replaces any title that super.onCreate
        // set from the "title" extra.
        BrandInfoResponse bean = (BrandInfoResponse) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            setTitle(bean.name);
        }
    }
}
