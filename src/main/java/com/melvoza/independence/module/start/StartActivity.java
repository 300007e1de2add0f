/*
 * Launch screen that decides where the app goes first. A data URI or a path extra is forwarded to
 * the main route and the screen closes; otherwise the privacy agreement is shown on first run,
 * then home-button data is loaded, then a splash advert is requested. A 10-second timer and the
 * advert callback race to leave the screen: startAdActivity and startAppActivity both dispose the
 * shared timer disposable and return early when it is null or already disposed, so only the first
 * to run navigates. Runtime permissions are requested on the way to the main screen when more than
 * two days have passed since the previous request check.
 */
package com.melvoza.independence.module.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.DulidayRouter;
import com.duliday.common.http.HttpBaseListener;
import com.duliday.common.retrofit_rx.http.HttpResult;
import com.duliday.dlrbase.base.BaseActivity;
import com.melvoza.independence.ApplicationI;
import com.melvoza.independence.R;
import com.melvoza.independence.module.home.BannerApi;
import com.melvoza.independence.module.main.MainActivity;
import com.melvoza.independence.module.main.home_auto_button.AutoBtnTestBean;
import com.melvoza.independence.module.main.home_auto_button.HomeButtonManage;
import com.melvoza.independence.other.FileUploadTool;
import com.melvoza.independence.router.RouterUtils;
import com.melvoza.independence.util.DialgTools;
import com.melvoza.independence.util.GetAddressInfo;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.web.WebNewActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class StartActivity extends BaseActivity {


    /**
     * Timer subscription from downloadSplashAdvert; it also marks that navigation has not happened
     * yet. Null or disposed makes both start methods return without navigating.
     */
    Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String path = getIntent().getStringExtra("path");
        // The data URI wins over the path extra; either one skips the agreement, the advert and
        // the permission requests.
        if (uri != null) {
            DulidayRouter.build(RouterUtils.ROUTER_MAIN).with("path", uri.toString()).go(this);
            finish();
        } else if (!TextUtils.isEmpty(path)) {
            DulidayRouter.build(RouterUtils.ROUTER_MAIN).with("path", path).go(this);
            finish();
        } else
            initAgreement();
    }

    //开屏广告
    private void downloadSplashAdvert() {
        new BannerApi(this).postSplashAdverts(GetAddressInfo.getCityId()).execute(new HttpBaseListener<SplashAdvertsModel>() {
            @Override
            public void onNext(HttpResult<SplashAdvertsModel> result) {
                SplashAdvertsModel data = result.getModel().getValue();
                // Any non-success status goes straight to the main screen; data is not read until
                // after this check.
                if (result.getStatus() != HttpResult.Status.SUCCESS) {
                    startAppActivity();//广告请求失败 直接 启动程序入口
                    return;
                }
                try {
                    // An empty photo name means no advert image, so the main screen opens.
                    if (!TextUtils.isEmpty(data.photo)) {
                        final String imageUrl = new FileUploadTool().getFileURL(data.photo, 0, 0);
                        // The outer Observable only wraps the loadImg call and its emitter is
                        // never used; loadImg's completion callback hops to the main thread before
                        // saving and navigating.
                        Observable.create(e -> FileUploadTool.loadImg(imageUrl, data.photo, ApplicationI.getBaseApplication(), () -> {
                            Observable.just(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(value -> {
                                        try {
                                            // The advert is saved before the time check, so it is
                                            // stored even when expired.
                                            SplashAdvertsBean dbData = new SplashAdvertsBean();
                                            dbData.id = data.id;
                                            if (data.parameters != null) {
                                                dbData.url = data.parameters.url;
                                                dbData.title = data.parameters.title;
                                                dbData.share_url = data.parameters.url;
                                            }
                                            dbData.imageUrl = imageUrl;
                                            dbData.view = data.view;
                                            dbData.start_at = data.start_at;
                                            dbData.end_at = data.end_at;
                                            dbData.save();
                                            // Seconds since the epoch, compared strictly with
                                            // start_at and end_at as seconds: with start 1000 and
                                            // end 2000 the advert shows only for times 1001 to
                                            // 1999.
                                            Long time = System.currentTimeMillis() / 1000;
                                            if (time > dbData.start_at && time < dbData.end_at && !TextUtils.isEmpty(dbData.imageUrl)) {//时效 没有过期
                                                Intent intent = new Intent(StartActivity.this, AdActivity.class);
                                                intent.putExtra("data", dbData);
                                                startAdActivity(intent);
                                            } else {
                                                startAppActivity();//跳到程序入口(时效 已过期  或 广告图片为空)
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            startAppActivity();
                                        }
                                    });
                        })).observeOn(Schedulers.io()).subscribe();
                    } else {
                        startAppActivity();
                    }
                } catch (Exception ex) {
                    // Any exception here, including a null data, falls back to the main screen.
                    startAppActivity();//data=null 跳到程序入口
                }
            }
        });
        // Fallback: if the advert path has not navigated within 10 seconds, the main screen opens.
        disposable = Observable
                .timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> startAppActivity());
    }

    private void start() {
        downloadSplashAdvert();
    }

    /**
     * 判断是否请求权限
     */
    private boolean checkSelfPermission() {
        // Before Android M permissions are granted at install, so true is returned. From M on, if
        // any of the three is missing, all three are requested with code 1000 and false is
        // returned; the outcome arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        1000);
                return false;
            }
        }
        return true;
    }

    private void initPermission() {

        Long permission_time = PreferencesUtils.getLong("permission_time");
        // Two days in milliseconds is 1000*60*60*24*2 = 172,800,000, within int range. The request
        // uses code 555.
        if ((System.currentTimeMillis() - permission_time) > 1000 * 60 * 60 * 24 * 2) {//两天请求一次权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        555);
            }
        }
        // Written on every call, not only when a request is made, so the two-day gap is counted
        // from the previous call.
        PreferencesUtils.putLong("permission_time", System.currentTimeMillis());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. If it was denied and the system would not show a
        // rationale for any one of camera, read storage or write storage, the app's settings page
        // opens.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSettingsActivity();
            }
        }
    }

    /**
     * 启动设置界面
     */
    private void startSettingsActivity() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Opens this app's details page in system settings with request code 100.
        startActivityForResult(intent, 100);
    }


    private void startAdActivity(Intent intent) {
        // Same guard as startAppActivity: the first caller disposes the timer and navigates, and
        // later calls return here.
        if (disposable == null || disposable.isDisposed()) return;
        disposable.dispose();
        startActivity(intent);
        finish();
    }

    private void startAppActivity() {
        if (disposable == null || disposable.isDisposed()) return;
        disposable.dispose();
        startActivity(new Intent(this, MainActivity.class));
        // Permissions are requested just before this screen finishes.
        initPermission();
        finish();
    }

    private void initAgreement() {
        // main_first_in is saved as true only after the user agrees, so the dialog shows on each
        // launch until then; declining exits the app.
        if (!PreferencesUtils.getBoolean("main_first_in")) {
            new DialgTools().agreementDialog(this, "用户服务及隐私保护协议" ,
                    "在此特别提醒您（用户）在注册成为用户之前，请认真阅读",
                    Html.fromHtml("确认报名表示同意<font color=\"#459bff\">《用户服务及隐私保护协议》</font>,确保您充分理解本协议中各条款。请您审慎阅读" +
                            "并选择接受或不接受本协议。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。"),
                    "同意", "暂不使用", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.btn_negative://暂不使用
                                    ApplicationI.getInstance().exit();
                                    break;
                                case R.id.btn_positive://同意
                                    // SDK setup runs only after consent, and the flag is saved
                                    // before data loading starts.
                                    ApplicationI.getInstance().initAppSdk();
                                    PreferencesUtils.putBoolean("main_first_in", true);
                                    initData();
                                    break;
                                case R.id.tv_agreement:// 用户协议
                                    Intent intent = new Intent(StartActivity.this, WebNewActivity.class);
                                    intent.putExtra("title", "用户服务及隐私保护协议");
                                    intent.putExtra("url", "https://static.app.example/app/privacy-agreement.html");
                                    startActivity(intent);
                                    break;
                            }
                        }
                    });
        }else {
            initData();
        }
    }

    private void initData() {
        // Home-button data loads on the io scheduler and is delivered on the main thread; success
        // stores it, and both success and error continue to the advert step, so a failed load does
        // not stop launch.
        HomeButtonManage.getInstance().init().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object -> {
                    HomeButtonManage.getInstance().setAutoBtnTestBean((AutoBtnTestBean) object);
                    start();
                }, error -> {
                    start();
                });
    }
}
