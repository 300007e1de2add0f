package com.duliday.dlrbase.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of every screen. A screen opened with a "title" extra shows it as its title.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }
}
