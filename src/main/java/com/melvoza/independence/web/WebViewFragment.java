/*
 * Builds a JavaScript-enabled WebView from its arguments, keeps the link to share, and adds a
 * share menu item that offers that link through ShareUtil.
 */
package com.melvoza.independence.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvoza.independence.interfaces.SetStringPresenter;
import com.melvoza.independence.util.ShareUtil;
import com.umeng.socialize.media.UMWeb;

/**
 * The WebView of the web screens, with the page's JavaScript bridge under the name "android".
 * The page's share link (its url until the page sets one) is shared from the 分享 menu item.
 */
public class WebViewFragment extends Fragment implements SetStringPresenter {

    private String shareUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are WebActivity's extras: "url" to load, and "canZoom", which is false
        // when absent.
        Bundle args = getArguments();
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(args.getBoolean("canZoom"));
        // A plain WebViewClient keeps clicked links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        JavascriptInterface bridge = new JavascriptInterface(getActivity(), this, webView);
        bridge.fragment = this;
        webView.addJavascriptInterface(bridge, "android");
        // Set before loading, so a share made before any setUrl call uses the opened url.
        shareUrl = args.getString("url");
        webView.loadUrl(shareUrl);
        // Without this call, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        return webView;
    }

    @Override
    public void setUrl(String url) {
        shareUrl = url;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add("分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity handles the back arrow before fragments see it, so the item that arrives
        // here is the share item.
        ShareUtil.openBoard(getActivity(), (name, platform) -> {
            // shareUrl is read when a platform is picked, so a setUrl call between opening the
            // board and picking a platform still counts.
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(String.valueOf(getActivity().getTitle()));
            ShareUtil.share(getActivity(), web, platform);
        });
        return true;
    }
}
