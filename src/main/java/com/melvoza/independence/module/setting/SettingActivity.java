/*
 * Settings screen that binds its views with ButterKnife, shows the logout card only when logged
 * in, labels the password row by whether the stored user has a password, and shows a version
 * indicator when the upgrade library reports upgrade info. Click handlers open the password,
 * about, privacy, version and config screens or an app-store page. The password screen is started
 * for result with request code 101, so onActivityResult can refresh the label. Logout clears local
 * state, sends a server logout and finishes the screen one second later.
 */
package com.melvoza.independence.module.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.duliday.dlrbase.listener.CountClick;
import com.melvoza.independence.R;
import com.melvoza.independence.base.TitleBackActivity;
import com.melvoza.independence.module.config.ConfigActivity;
import com.melvoza.independence.module.login.http.LoginApi;
import com.melvoza.independence.module.login.http.LoginModel;
import com.melvoza.independence.util.DialgTools;
import com.melvoza.independence.util.LoginUtils;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.util.ToastUtil;
import com.melvoza.independence.web.WebActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SettingActivity extends TitleBackActivity {

    /**
     * Shown only when testVersion finds upgrade info.
     */
    @BindView(R.id.version_d)
    ImageView version_d;
    @BindView(R.id.textView5)
    TextView passwordLabel;
    private CardView cardView;
    /**
     * Version name from the upgrade info; stays null when none is reported, and version() then
     * sends no extra.
     */
    private String versionNameStr;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView and come before init(), which reads the bound views.
        ButterKnife.bind(this);
        init();
    }

    void init() {
        setTitle("设置");
        setBack();
        testVersion();
        cardView = findViewById(R.id.exit);
        if (!LoginUtils.isLogin()) {
            cardView.setVisibility(View.GONE);
        } else {
            cardView.setVisibility(View.VISIBLE);
        }
        // ConfigActivity opens only when CountClick invokes ok(); the arguments 20 and 200 are
        // passed to it as given.
        findViewById(R.id.debug).setOnClickListener(new CountClick(20, 200, new CountClick.ClickCallBack() {
            @Override
            public void ok() {
                startActivity(new Intent(SettingActivity.this, ConfigActivity.class));
            }
        }));

        pullText();
    }

    private void pullText(){
        LoginModel loginModel= LoginUtils.getUserInfo();
        // A null user model falls through to the set-password label, the same as a user without a
        // password.
        if(loginModel != null && loginModel.isHavePassword){
            passwordLabel.setText("修改密码");
        }else{
            passwordLabel.setText("设置密码");
        }
    }

    /**
     * 跳转应用市场
     */
    public static void shareAppShop(Activity context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app handles the market URI, startActivity throws and the toast is shown
            // instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 查询版本信息
     */
    private void testVersion() {
        Beta.getUpgradeInfo();
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // No upgrade info hides the indicator and leaves versionNameStr unchanged, which is null
        // on first load.
        if (upgradeInfo == null) {
            version_d.setVisibility(View.GONE);
            return;
        }
        version_d.setVisibility(View.VISIBLE);
        versionNameStr = upgradeInfo.versionName;

    }

    @OnClick({R.id.exit_id})
    void exit() {
        new DialgTools().baseOkNoDialog(this, "提示", "是否退出程序", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button logs out; any other button just dismisses.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    logout();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void logout() {
        // Local flag and login state are cleared first; the server logout request is then sent
        // with no result listener.
        PreferencesUtils.putBoolean("serverFillStatus",false);
        LoginUtils.logout();
        ToastUtil.show(this, "您已退出登录");
        new LoginApi(this).getLogout().execute();
        // finish runs one second later on the main thread.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> finish());

    }

    @OnClick(R.id.edit_password)
    void edit_password(){
        // Stops here when the user is not logged in.
        if (!LoginUtils.isLogin(this)) return;
        Intent intent=new Intent(this, UpdatePasswordActivity.class);
        LoginModel loginModel= LoginUtils.getUserInfo();
        if(loginModel != null && loginModel.isHavePassword){
            // from is 101 when the user already has a password and 100 otherwise, the same
            // condition pullText uses for the label.
            intent.putExtra("from",101);
        }else{
            intent.putExtra("from",100);
        }
        startActivityForResult(intent, 101);
    }

    /**
     * 关于应用
     */
    @OnClick({R.id.about_linear})
    public void about() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "关于晨星");
        intent.putExtra("url", "http://mp.weixin.qq.com/s?__biz=MzAxNzM3NDk2OQ==&mid=208856985&idx=1&sn=0c45192285e51d08d705716f6e163c65&scene=1&srcid=0327QxDwBD68tbU7idsQb4XJ#rd");
        startActivity(intent);
    }

    /**
     * 隐私政策
     */
    @OnClick({R.id.private_protocal_linear})
    public void privateProtocal() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "用户服务及隐私保护协议");
        intent.putExtra("canZoom", true);
        intent.putExtra("url", "https://static.app.example/app/privacy-agreement.html");
        startActivity(intent);
    }

    /**
     * 手机商家版
     */
    @OnClick(R.id.phone_business)
    void business() {
        shareAppShop(this, "com.duliday.business_steering");
    }

    /**
     * 版本说明
     */
    @OnClick({R.id.version_r})
    public void version() {
        Intent intent = new Intent(this, VersionActivity.class);
        // The extra is added only for a non-empty name, so a null versionNameStr reaches
        // VersionActivity as an absent extra.
        if (this.versionNameStr != null && !this.versionNameStr.equals("")){
            intent.putExtra("versionNameStr",this.versionNameStr);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult( final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101, the password screen, is handled; resultCode is not checked, and
        // pullText re-reads the stored user so the label follows a newly set password.
        switch (requestCode){
            case 101:
                pullText();
                break;
        }

    }


}
