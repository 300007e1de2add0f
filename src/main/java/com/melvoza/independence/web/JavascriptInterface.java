/*
 * Exposes methods that page script in a WebView calls by name, mapping each call to a native
 * action: opening job, filter, brand or login screens, showing a toast, returning stored login
 * data or preference flags, sharing through a selection board, and driving back navigation. These
 * methods are invoked on a WebView bridge thread, not the main thread. Most of them call the
 * activity or share helpers directly. The four that use the WebView or start login post a Runnable
 * to the main looper, and those that answer do so later by loading a javascript: URL that calls
 * the callback name the page supplied. The WebView is held weakly, so posted tasks skip their work
 * once it has been collected. The public fragment field, when set by the host, changes how MVP
 * details and back navigation are routed.
 */
package com.melvoza.independence.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duliday.dlrbase.bean.json.JsonBean;
import com.duliday.dlrbase.util.LogUtil;
import com.melvoza.independence.interfaces.SetStringPresenter;
import com.melvoza.independence.mode.request.sign.SignUp;
import com.melvoza.independence.module.brand.BrandDetailActivity;
import com.melvoza.independence.module.brand.BrandInfoResponse;
import com.melvoza.independence.module.home.screen.ScreenActivity;
import com.melvoza.independence.module.login.LoginActivity;
import com.melvoza.independence.module.work.general.DetailActivity;
import com.melvoza.independence.module.work.mvp.MvpDetailActivity;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.util.ShareUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * @功能: webview与js 交互类
 */

public class JavascriptInterface {
    /**
     * When non-null, MVP details are opened through this fragment so its result can come back, and
     * back() finishes the fragment's activity instead of mActivity.
     */
    public WebViewFragment fragment;
    /**
     * Receives URLs from setSharUrl; while null those calls are dropped.
     */
    private SetStringPresenter setStringPresenter = null;//传值方式指定
    private Activity mActivity;
    /**
     * Weak so that a task waiting on the main looper does not keep a closed WebView alive.
     */
    private WeakReference<WebView> webViewWeakReference;
    public JavascriptInterface(Activity activity, SetStringPresenter setStringPresenter, WebView webView) {
        this.mActivity = activity;
        this.setStringPresenter = setStringPresenter;
        webViewWeakReference = new WeakReference<>(webView);
    }

    @android.webkit.JavascriptInterface
    public void nativeShare(String json) {
        LogUtil.e(json);
        // The JSON is parsed once into a list of share entries before the board opens, and each
        // board choice then searches that same list.
        List<ShareMVPBean> shareMVPBeans = JSON.parseArray(json, ShareMVPBean.class);
        // Only four targets are handled; any other platform picked on the board shares nothing.
        ShareUtil.openBoard(mActivity, (platform, share_media) -> {
               if(SHARE_MEDIA.WEIXIN==share_media) {
                   setShareContent(shareMVPBeans, "wechat", SHARE_MEDIA.WEIXIN);
               }else if(SHARE_MEDIA.WEIXIN_CIRCLE==share_media) {

                   setShareContent(shareMVPBeans, "moments", SHARE_MEDIA.WEIXIN_CIRCLE);
               }else if(SHARE_MEDIA.QQ==share_media) {

                   setShareContent(shareMVPBeans, "qq", SHARE_MEDIA.QQ);
               }else if(SHARE_MEDIA.QZONE==share_media) {

                   setShareContent(shareMVPBeans, "qzone", SHARE_MEDIA.QZONE);
               }

        });
    }

    private void setShareContent(List<ShareMVPBean> shareMVPBeans, String type, SHARE_MEDIA share_media) {
        for(ShareMVPBean shareMVPBean : shareMVPBeans) {
            // Matching is by substring, so an entry typed "wechat,qq" serves both targets, and
            // only the first matching entry is shared because of the break below; with no match
            // nothing is shared.
            if(shareMVPBean.type.contains(type)) {//检索到匹配的分享类型
                UMWeb web = new UMWeb(shareMVPBean.url);
                web.setTitle(shareMVPBean.title);//标题
                web.setDescription(shareMVPBean.text);//描述
                // pic is a relative path appended to a fixed image host, for example "a.png"
                // becomes that host followed by "a.png".
                web.setThumb(new UMImage(mActivity, "https://images.app.example/"+shareMVPBean.pic));

                UMMin umMin = new UMMin(shareMVPBean.url);
                umMin.setThumb(new UMImage(mActivity, "https://images.app.example/"+shareMVPBean.miniPic));
                umMin.setTitle(shareMVPBean.title);
                umMin.setDescription(shareMVPBean.text);
                umMin.setPath(shareMVPBean.miniPath);
                // isMiniMvp equal to 1 selects the first mini-program id; any other value selects
                // the second.
                umMin.setUserName(shareMVPBean.isMiniMvp==1?"YOUR_MVP_MINI_PROGRAM_ID":"YOUR_MINI_PROGRAM_ID");

                // The WEIXIN target gets the mini-program card, while every other target gets the
                // plain web link built above.
                if(SHARE_MEDIA.WEIXIN==share_media) {
                    ShareUtil.share(mActivity, umMin, share_media);
                }else {
                    ShareUtil.share(mActivity, web, share_media);
                }

                break;
            }
        }
    }

    // 2.js调用安卓方法并传值
    @android.webkit.JavascriptInterface
    public void jsCallWebView(String jsCallMsg) {
        // The toast is built with the activity context and then also passed to VdsAgent.
        Toast toast = Toast.makeText(mActivity, jsCallMsg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    // 1.2js跳转到兼职筛选页
    @android.webkit.JavascriptInterface
    public void jobScreen(int jobtype, String title) {
        Intent intent = new Intent(mActivity, ScreenActivity.class);
        intent.putExtra("jobtype", jobtype);
        intent.putExtra("title", title);
        mActivity.startActivity(intent);
    }

    // 3.js传值到安卓跳转兼职详情和广告详情
    @android.webkit.JavascriptInterface
    public void jobDetails(int recommendBeanJobId) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        // The numeric id travels as a string extra, so 1024 arrives in the detail screen as
        // "1024".
        intent.putExtra("jobId", recommendBeanJobId + "");
        mActivity.startActivity(intent);
    }

    // 3.js传值到安卓跳转兼职详情和广告详情
    @android.webkit.JavascriptInterface
    public void jobMvpDetails(int recommendBeanJobId) {
        Intent intent = new Intent(mActivity, MvpDetailActivity.class);
        intent.putExtra("jobId", recommendBeanJobId + "");
        if (fragment != null) {
            // Request code 9001 lets the fragment tell this result apart in its own result
            // callback; without a fragment no result is returned.
            fragment.startActivityForResult(intent, 9001);
        } else {
            mActivity.startActivity(intent);
        }
    }

    // 4.js传值到品牌详情页跳转到品牌详情页
    @android.webkit.JavascriptInterface
    public void organizationsDetails(String organizationsDetail) {
        // JsonBean parses the JSON text into a BrandInfoResponse, which goes to the brand screen
        // as a Serializable under the key "bean".
        JsonBean<BrandInfoResponse> jsonBean = new JsonBean<>(organizationsDetail, BrandInfoResponse.class);
        Intent intent = new Intent(mActivity, BrandDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", jsonBean.getBean());
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    //6 给js返回登录信息
    @android.webkit.JavascriptInterface
    public String toSign() {
        // The stored sign-in bean is read twice, once for the check and once to serialize; when
        // none is stored, the script receives null.
        if (SignUp.getSPbean(mActivity) != null) {

            return JSON.toJSONString(SignUp.getSPbean(mActivity));
        } else {
            return null;
        }

    }

    // 7.设置分享的跳转地址
    @android.webkit.JavascriptInterface
    public void setSharUrl(String url) {

        if (setStringPresenter != null) {
            setStringPresenter.setUrl(url);
        }

    }

    // 5.分享（空实现）
    @android.webkit.JavascriptInterface
    public void shar(String bean, String jsCallbackID) {

    }

    //js跳转到兼职详情并关闭兼职列表页
    @android.webkit.JavascriptInterface
    public void jobDetailWithClose(int recommendBeanJobId) {
        // Opens the same detail screen as jobDetails, then finishes the current activity so going
        // back skips the list page.
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("jobId", recommendBeanJobId + "");
        mActivity.startActivity(intent);
        if (mActivity instanceof Activity) {
            mActivity.finish();
        }
    }

    //获取app本地token，通过js回调方法返回
    @android.webkit.JavascriptInterface
    public void getNativeToken(final String callback) {
        // A zero-delay post still queues the work on the main thread, where the WebView must be
        // used, so the token reaches the page after this method has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (webViewWeakReference.get() != null) {
                    String token = PreferencesUtils.getString("token");
                    //调用JS的方法
                    WebView webView = webViewWeakReference.get();
                    // With callback "onToken" and a stored token "abc" the URL is
                    // javascript:onToken('abc'); a missing or empty token gives
                    // javascript:onToken('').
                    String url = String.format(Locale.CHINA, "javascript:%s('%s');", callback, TextUtils.isEmpty(token) ? "" : token);
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }

            }
        }, 0);

    }


    //h5调用后跳转到LoginActivity登陆页面
    @android.webkit.JavascriptInterface
    public void clearToken() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only starts LoginActivity on the main thread; the current activity is not
                // finished and no stored value is changed here.
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            }
        }, 0);

    }

    /**
     * 全职保母流程步骤状态：
     * serverFillStatus 或 isClickUpload 为 true 时返回 "1"，否则返回 "0"，通过js回调方法返回
     */
    @android.webkit.JavascriptInterface
    public void getNativeKeeperStepStatus(final String callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (webViewWeakReference.get() != null) {

                    String keeperStepStatus="0";
                    boolean serverFillStatus = PreferencesUtils.getBoolean("serverFillStatus", false);
                    if(serverFillStatus){
                        keeperStepStatus="1";
                    }else{

                       boolean isClickUpload = PreferencesUtils.getBoolean("isClickUpload", false);
                       if(isClickUpload){
                           keeperStepStatus="1";
                       }

                    }

                    //调用JS的方法
                    WebView webView = webViewWeakReference.get();
                    // With callback "cb", serverFillStatus false and isClickUpload true, this
                    // loads javascript:cb('1'); if both flags are false it loads
                    // javascript:cb('0').
                    String url = String.format(Locale.CHINA, "javascript:%s('%s');", callback,keeperStepStatus);
                    webView.loadUrl(url);
                    VdsAgent.loadUrl(webView, url);
                }

            }
        }, 0);




    }


    /**
     * On the main thread, steps back through the WebView's own history first and finishes the
     * hosting activity only when no page is left to return to; if the WebView has been collected,
     * nothing happens.
     */
    @android.webkit.JavascriptInterface
    public void back(){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (webViewWeakReference.get() != null) {
                   if(webViewWeakReference.get().canGoBack()){
                       webViewWeakReference.get().goBack();
                   }else{

                       if(fragment!=null) {
                           fragment.getActivity().finish();
                       }else{
                           mActivity.finish();
                       }
                   }
                }

            }
        }, 0);

    }

    /**
     * Returns a fixed version string, the same literal the crash report writes, rather than
     * reading it from the installed package.
     */
    @android.webkit.JavascriptInterface
    public String getNativeVersion(){

        return "3.8.9";
    }


}
