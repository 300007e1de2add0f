/*
 * Drives the settings screen under Robolectric with the helpers inherited from AppTestBase,
 * checking what each row or button starts and what it leaves in preferences. Each test builds a
 * fresh SettingActivity through open. open writes the login state to preferences before the
 * activity is built, so the screen reads that state during setup. Row taps go through click, which
 * idles the main looper and returns the next started intent, so one activity can take several
 * tap-and-check steps. The logout test also registers a /logout handler on the inherited server
 * and waits for the app's request.
 */
package com.melvoza.independence.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * A null userInfo writes null for both token and user_info, which is the logged-out case. Any
     * other string stores a fixed token beside it, so the JSON passed decides fields such as
     * isHavePassword. setup() takes the activity to resumed and visible, so the views already show
     * this state when open returns.
     */
    private static SettingActivity open(String userInfo) {
        PreferencesUtils.putString("token", userInfo == null ? null : "t0k3n");
        PreferencesUtils.putString("user_info", userInfo);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A click, then the main looper runs as it would (ButterKnife lets the next click through). */
    private static Intent click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work posted by the tap before the next started intent is read;
        // nextStarted gives null when nothing started, which the debug test relies on.
        ShadowLooper.idleMainLooper();
        return nextStarted();
    }

    @Test
    public void screenShowsLoginStateAndBackCloses() {
        SettingActivity loggedOut = open(null);
        // A null user_info gives the logged-out layout: the exit row is hidden and the password
        // row shows its set label.
        assertEquals("设置", loggedOut.getTitle());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.exit).getVisibility());
        assertEquals("设置密码", ((TextView) loggedOut.findViewById(R.id.textView5)).getText().toString());
        // Back in the action bar goes through onOptionsItemSelected, so passing a RoboMenuItem
        // with android.R.id.home is enough to trigger it.
        loggedOut.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(loggedOut.isFinishing());

        // Any non-null user_info counts as logged in; isHavePassword true switches the password
        // row to its change label.
        SettingActivity loggedIn = open("{\"isHavePassword\":true}");
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.exit).getVisibility());
        assertEquals("修改密码", ((TextView) loggedIn.findViewById(R.id.textView5)).getText().toString());
    }

    @Test
    public void twentyQuickTapsOpenConfigWhichChangesTheServer() {
        View debug = open(null).findViewById(R.id.debug);
        // Nineteen taps, then a 201 ms pause, then one more tap: the count is expected to restart
        // after the pause, so nothing opens yet. That tap counts as the first of a new run, and
        // the nineteen below make twenty.
        for (int i = 0; i < 19; i++) debug.performClick();
        ShadowLooper.idleMainLooper(201, TimeUnit.MILLISECONDS);
        debug.performClick();
        assertNull(nextStarted());
        for (int i = 0; i < 19; i++) debug.performClick();
        Intent config = assertStarted(ConfigActivity.class, nextStarted());

        // The current server URL is kept and a known local address is stored, so the config field
        // can be checked against it; saving the kept URL puts the setting back for later tests.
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
    public void logoutClearsStateTellsServerAndCloses() throws Exception {
        CountDownLatch told = new CountDownLatch(1);
        // Counts the latch down when the app calls /logout and answers 200; a length of -1 means
        // no response body.
        server.createContext("/logout", exchange -> {
            told.countDown();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Preset to true so that logout must clear it; the read below defaults to true, so only a
        // stored false passes.
        PreferencesUtils.putBoolean("serverFillStatus", true);
        SettingActivity activity = open("{}");
        click(activity, R.id.exit_id);
        // The exit row asks for confirmation first; the positive button of the latest dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(PreferencesUtils.getString("token"));
        assertFalse(PreferencesUtils.getBoolean("serverFillStatus", true));
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        // The request may still be in flight, so the latch waits up to five seconds for it.
        assertTrue(told.await(5, TimeUnit.SECONDS));
        // Advancing the inherited timers by a second before waiting lets a delayed close take
        // place.
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        await(activity::isFinishing);
    }

    @Test
    public void passwordRowOpensLoginOrPasswordScreen() {
        // Logged out, the row opens login. Logged in, it opens UpdatePasswordActivity with from
        // 101 when a password exists, and 100 for {}, which has no isHavePassword. The default 0
        // keeps a missing extra from passing.
        assertStarted(LoginActivity.class, click(open(null), R.id.edit_password));
        Intent change = click(open("{\"isHavePassword\":true}"), R.id.edit_password);
        assertEquals(101, assertStarted(UpdatePasswordActivity.class, change).getIntExtra("from", 0));
        assertEquals(100, click(open("{}"), R.id.edit_password).getIntExtra("from", 0));
    }

    @Test
    public void rowsOpenVersionPagesAndMarket() {
        SettingActivity activity = open(null);
        // Without a version given, the version_d row stays hidden and VersionActivity gets no
        // versionNameStr extra.
        assertEquals(View.GONE, activity.findViewById(R.id.version_d).getVisibility());
        assertFalse(assertStarted(VersionActivity.class, click(activity, R.id.version_r)).hasExtra("versionNameStr"));
        assertEquals("关于晨星", assertStarted(WebActivity.class, click(activity, R.id.about_linear)).getStringExtra("title"));
        assertTrue(click(activity, R.id.private_protocal_linear).getBooleanExtra("canZoom", false));
        assertEquals("market://details?id=com.duliday.business_steering", click(activity, R.id.phone_business).getDataString());
        // checkActivities(true) makes startActivity throw when no installed activity resolves the
        // intent, so the second tap on the store row takes the no-market branch and shows its
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.phone_business);
        assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }
}
