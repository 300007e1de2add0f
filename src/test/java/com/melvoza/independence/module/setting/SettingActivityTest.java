package com.melvoza.independence.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.independence.AppTestBase;
import com.melvoza.independence.R;
import com.melvoza.independence.module.config.ConfigActivity;
import com.melvoza.independence.module.login.LoginActivity;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.web.WebActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SettingActivityTest extends AppTestBase {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void login(boolean havePassword) {
        PreferencesUtils.putString("token", "t0k3n");
        PreferencesUtils.putString("user_info", "{\"isHavePassword\":" + havePassword + "}");
    }

    /** A click, then the main looper runs as it would (ButterKnife lets the next click through). */
    private static void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView5)).getText().toString();
    }

    @Test
    public void screenShowsLoginStateAndBackCloses() {
        SettingActivity loggedOut = open();
        assertEquals("设置", loggedOut.getTitle());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.exit).getVisibility());
        assertEquals("设置密码", text(loggedOut));
        loggedOut.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(loggedOut.isFinishing());

        login(true);
        SettingActivity loggedIn = open();
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.exit).getVisibility());
        assertEquals("修改密码", text(loggedIn));
    }

    @Test
    public void twentyQuickTapsOpenConfigWhichChangesTheServer() throws Exception {
        SettingActivity activity = open();
        View debug = activity.findViewById(R.id.debug);
        for (int i = 0; i < 19; i++) debug.performClick();
        ShadowLooper.idleMainLooper(201, TimeUnit.MILLISECONDS);
        debug.performClick();
        assertNull(nextStarted());
        for (int i = 0; i < 19; i++) debug.performClick();
        Intent config = nextStarted();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());

        String backend = PreferencesUtils.getServerUrl();
        PreferencesUtils.putString(PreferencesUtils.SERVER_URL, "http://127.0.0.1:9/");
        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class, config).setup().get();
        EditText server = screen.findViewById(R.id.et_server);
        assertEquals("http://127.0.0.1:9/", server.getText().toString());
        server.setText(backend);
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(backend, PreferencesUtils.getServerUrl());
    }

    @Test
    public void versionRowOpensVersionNotes() {
        SettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.version_d).getVisibility());
        click(activity, R.id.version_r);
        Intent version = nextStarted();
        assertEquals(VersionActivity.class.getName(), version.getComponent().getClassName());
        assertFalse(version.hasExtra("versionNameStr"));
    }

    @Test
    public void logoutClearsStateTellsServerAndCloses() throws Exception {
        CountDownLatch told = new CountDownLatch(1);
        server.createContext("/logout", exchange -> {
            told.countDown();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        login(true);
        PreferencesUtils.putBoolean("serverFillStatus", true);
        SettingActivity activity = open();
        click(activity, R.id.exit_id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(PreferencesUtils.getString("token"));
        assertFalse(PreferencesUtils.getBoolean("serverFillStatus", true));
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(told.await(5, TimeUnit.SECONDS));
        assertFalse(activity.isFinishing());
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        await(activity::isFinishing);
    }

    @Test
    public void passwordRowOpensLoginOrPasswordScreen() {
        click(open(), R.id.edit_password);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login(true);
        click(open(), R.id.edit_password);
        Intent change = nextStarted();
        assertEquals(UpdatePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(101, change.getIntExtra("from", 0));

        login(false);
        click(open(), R.id.edit_password);
        assertEquals(100, nextStarted().getIntExtra("from", 0));
    }

    @Test
    public void aboutAndPrivacyOpenTheirPages() {
        SettingActivity activity = open();
        click(activity, R.id.about_linear);
        Intent about = nextStarted();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于晨星", about.getStringExtra("title"));
        click(activity, R.id.private_protocal_linear);
        Intent privacy = nextStarted();
        assertEquals("https://static.app.example/app/privacy-agreement.html", privacy.getStringExtra("url"));
        assertTrue(privacy.getBooleanExtra("canZoom", false));
    }

    @Test
    public void businessRowOpensMarketOrTellsThereIsNone() {
        SettingActivity activity = open();
        click(activity, R.id.phone_business);
        assertEquals("market://details?id=com.duliday.business_steering", nextStarted().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.phone_business);
        assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }
}
