package com.melvoza.independence.module.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.independence.AppTestBase;
import com.melvoza.independence.R;
import com.melvoza.independence.module.main.MainActivity;
import com.melvoza.independence.module.main.home_auto_button.HomeButtonManage;
import com.melvoza.independence.util.PreferencesUtils;
import com.melvoza.independence.web.WebActivity;
import com.melvoza.independence.web.WebNewActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class StartActivityTest extends AppTestBase {
    private static final String ADVERT = "{\"id\":7,\"photo\":\"images/ad.png\",\"start_at\":%d,\"end_at\":%d,"
            + "\"parameters\":{\"url\":\"https://static.app.example/ad/7.html\",\"title\":\"新年\"}}";

    @Before
    public void buttons() throws Exception {
        HomeButtonManage.getInstance().setAutoBtnTestBean(null);
        write("home_buttons.json", "{\"title\":\"附近兼职\"}".getBytes("UTF-8"));
        PreferencesUtils.putLong("permission_time", System.currentTimeMillis());
    }

    private void advert(long startAt, long endAt) throws Exception {
        write("splash/1.json", String.format(ADVERT, startAt, endAt).getBytes("UTF-8"));
    }

    private void image() throws Exception {
        write("images/ad.png", Files.readAllBytes(Paths.get("stubs/data/images/ad.png")));
    }

    private StartActivity launch(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private static void assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void linkOrPathIsForwardedToMain() {
        StartActivity start = launch(new Intent().setData(Uri.parse("app://job/7")).putExtra("path", "job/8"));
        Intent main = nextStarted();
        assertStarted(MainActivity.class, main);
        assertEquals("app://job/7", main.getStringExtra("path"));
        assertTrue(start.isFinishing());

        launch(new Intent().putExtra("path", "job/8"));
        assertEquals("job/8", nextStarted().getStringExtra("path"));
    }

    @Test
    public void agreementLineOpensPageAndDeclineExits() {
        StartActivity start = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agreement).performClick();
        Intent page = nextStarted();
        assertStarted(WebNewActivity.class, page);
        assertEquals("https://static.app.example/app/privacy-agreement.html", page.getStringExtra("url"));

        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(start.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PreferencesUtils.getBoolean("main_first_in"));
    }

    @Test
    public void agreeLoadsButtonsThenShowsAdvertInItsWindow() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        advert(now - 60, now + 60);
        image();
        StartActivity start = launch(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(PreferencesUtils.getBoolean("main_first_in"));
        await(start::isFinishing);
        assertEquals("附近兼职", HomeButtonManage.getInstance().getAutoBtnTestBean().title);

        Intent ad = nextStarted();
        assertStarted(AdActivity.class, ad);
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        ImageView image = (ImageView) ((ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        Intent page = nextStarted();
        assertStarted(WebActivity.class, page);
        assertEquals("新年", page.getStringExtra("title"));
        assertEquals("https://static.app.example/ad/7.html", page.getStringExtra("url"));
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void advertOutsideItsWindowOrFailedGoesToMain() throws Exception {
        PreferencesUtils.putBoolean("main_first_in", true);
        long now = System.currentTimeMillis() / 1000;
        advert(now, now + 60);
        image();
        StartActivity start = launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        await(start::isFinishing);
        assertStarted(MainActivity.class, nextStarted());

        Files.delete(data.resolve("splash/1.json"));
        start = launch(null);
        await(start::isFinishing);
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void timerGoesToMainWhenTheAdvertNeverLoads() throws Exception {
        PreferencesUtils.putBoolean("main_first_in", true);
        long now = System.currentTimeMillis() / 1000;
        advert(now - 60, now + 60);
        StartActivity start = launch(null);
        await(() -> HomeButtonManage.getInstance().getAutoBtnTestBean() != null);
        assertNull(nextStarted());
        timers.advanceTimeBy(10, TimeUnit.SECONDS);
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(start.isFinishing());
    }

    @Test
    public void permissionsAskedEveryTwoDaysAndDenialOpensSettings() throws Exception {
        PreferencesUtils.putBoolean("main_first_in", true);
        PreferencesUtils.putLong("permission_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1000);
        StartActivity start = launch(null);
        await(start::isFinishing);
        assertEquals(555, shadowOf(start).getLastRequestedPermission().requestCode);
        start.onRequestPermissionsResult(555, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.melvoza.independence", settings.getDataString());

        StartActivity again = launch(null);
        await(again::isFinishing);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
