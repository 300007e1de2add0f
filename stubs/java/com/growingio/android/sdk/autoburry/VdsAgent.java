// Stand-in for GrowingIO analytics, which no registry here serves: its hooks record nothing.
package com.growingio.android.sdk.autoburry;

import android.webkit.WebView;
import android.widget.Toast;

public class VdsAgent {

    public static void showToast(Toast toast) {
    }

    public static void loadUrl(WebView webView, String url) {
    }
}
