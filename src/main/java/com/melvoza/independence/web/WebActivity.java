/*
 * Hosts a WebViewFragment, which gets this screen's extras as its arguments.
 */
package com.melvoza.independence.web;

import android.os.Bundle;

import com.melvoza.independence.base.TitleBackActivity;

/** A web page ("url") under its "title"; "canZoom" lets it zoom. */
public class WebActivity extends TitleBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack();
        // On recreation the fragment manager restores the fragment, so adding one again would
        // stack a second; commitNow adds it before onCreate returns.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
