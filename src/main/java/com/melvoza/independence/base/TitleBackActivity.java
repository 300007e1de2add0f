package com.melvoza.independence.base;

import android.view.MenuItem;

import com.duliday.dlrbase.base.BaseActivity;

/** A screen whose action bar has a back arrow that closes it. */
public class TitleBackActivity extends BaseActivity {

    protected void setBack() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
