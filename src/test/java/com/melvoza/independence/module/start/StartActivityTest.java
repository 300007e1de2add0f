/*
 * Runs the launch screen under Robolectric against JSON and image files written into the inherited
 * data folder, then follows where StartActivity goes. While main_first_in is false an agreement
 * dialog appears, and the tests cover its link, decline and accept buttons. Once the user has
 * agreed, the screen goes on to the home buttons, the city 1 advert and the permission check. The
 * advert shows only when now falls between its start_at and end_at and its image can be loaded;
 * every other path ends at MainActivity.
 */
package com.melvoza.independence.module.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class StartActivityTest extends AppTestBase {
    /**
     * Unix seconds, the unit of the advert's start_at and end_at; it is fixed when JUnit builds
     * the instance for each test.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void backend() throws Exception {
        // The bean is reset to null so a test can tell that a fresh load happened when it becomes
        // non-null again.
        HomeButtonManage.getInstance().setAutoBtnTestBean(null);
        write("home_buttons.json", "{\"title\":\"附近兼职\"}");
        // A permission_time of now means the two-day interval has not passed, so the tests other
        // than the permission one see no request.
        PreferencesUtils.putLong("permission_time", System.currentTimeMillis());
    }

    /** The advert of city 1 with its window; with its image when the image is served. */
    private void advert(long startAt, long endAt, boolean image) throws Exception {
        write("splash/1.json", "{\"photo\":\"images/ad.png\",\"start_at\":" + startAt + ",\"end_at\":" + endAt
                + ",\"parameters\":{\"url\":\"https://static.app.example/ad/7.html\",\"title\":\"新年\"}}");
        // With image false the advert's JSON still exists but its picture does not, which is the
        // case of the timer test.
        if (image) Files.copy(Paths.get("stubs/data/images/ad.png"), Files.createDirectories(data.resolve("images")).resolve("ad.png"));
    }

    private StartActivity launch(Intent intent, boolean agreed) {
        PreferencesUtils.putBoolean("main_first_in", agreed);
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void linkOrPathIsForwardedToMain() {
        // A data URI and a path extra together: the URI reaches MainActivity as the path extra
        // even though main_first_in is false; with the path extra alone, that value is passed on.
        StartActivity start = launch(new Intent().setData(Uri.parse("app://job/7")).putExtra("path", "job/8"), false);
        assertEquals("app://job/7", assertStarted(MainActivity.class, nextStarted()).getStringExtra("path"));
        assertTrue(start.isFinishing());
        launch(new Intent().putExtra("path", "job/8"), false);
        assertEquals("job/8", nextStarted().getStringExtra("path"));
    }

    @Test
    public void agreementLineOpensPageAndDeclineExits() {
        StartActivity start = launch(null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement link opens WebNewActivity while the dialog stays open, so its decline
        // button can still be clicked afterwards.
        dialog.findViewById(R.id.tv_agreement).performClick();
        assertStarted(WebNewActivity.class, nextStarted());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(start.isFinishing());
        // Declining both finishes the screen and kills the app process, which ShadowProcess
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void agreeLoadsButtonsThenShowsAdvertInItsWindow() throws Exception {
        // A window from one minute before now to one minute after, with the image present: the
        // advert is due.
        advert(now - 60, now + 60, true);
        StartActivity start = launch(null, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Accepting stores main_first_in as true; by the time the screen finishes, the buttons
        // JSON written in backend has been parsed.
        assertTrue(PreferencesUtils.getBoolean("main_first_in"));
        await(start::isFinishing);
        assertEquals("附近兼职", HomeButtonManage.getInstance().getAutoBtnTestBean().title);

        // AdActivity is built from the intent it was started with, so its image and click can be
        // checked.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, assertStarted(AdActivity.class, nextStarted())).setup().get();
        ImageView image = (ImageView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // The image view is the first child of the content view, and its bitmap is expected to be
        // 90 pixels wide.
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        // A tap opens the advert's page with the title from its parameters and then MainActivity,
        // in that order.
        assertEquals("新年", assertStarted(WebActivity.class, nextStarted()).getStringExtra("title"));
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void advertNotYetInItsWindowOrFailedGoesToMain() throws Exception {
        // The window starts a minute from now, so the advert is not yet due; with main_first_in
        // true, no dialog shows.
        advert(now + 60, now + 120, true);
        StartActivity start = launch(null, true);
        assertNull(ShadowDialog.getLatestDialog());
        await(start::isFinishing);
        assertStarted(MainActivity.class, nextStarted());

        // With the advert JSON gone the load fails, and the screen still goes on to MainActivity.
        Files.delete(data.resolve("splash/1.json"));
        start = launch(null, true);
        await(start::isFinishing);
        assertStarted(MainActivity.class, nextStarted());
    }

    @Test
    public void timerGoesToMainWhenTheAdvertNeverLoads() throws Exception {
        // The advert is due, but its image is missing. Waiting for the buttons shows that the
        // launch has started. Then ten seconds on the inherited timers and an idle let the timer's
        // fallback to MainActivity run.
        advert(now - 60, now + 60, false);
        StartActivity start = launch(null, true);
        await(() -> HomeButtonManage.getInstance().getAutoBtnTestBean() != null);
        timers.advanceTimeBy(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(start.isFinishing());
    }

    @Test
    public void permissionsAskedEveryTwoDaysAndDenialOpensSettings() throws Exception {
        // Two days plus one second before now: 2 × 24 × 3600 × 1000 = 172,800,000 ms, plus 1,000
        // ms, so the interval has just passed and permissions are asked with request code 555.
        PreferencesUtils.putLong("permission_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1000);
        StartActivity start = launch(null, true);
        await(start::isFinishing);
        assertEquals(555, shadowOf(start).getLastRequestedPermission().requestCode);
        // A result of -1 means the permission was denied, which leads to the app's details page in
        // system settings.
        start.onRequestPermissionsResult(555, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());

        // A second launch in the same test is expected to ask for nothing, since the interval is
        // not due again yet.
        StartActivity again = launch(null, true);
        await(again::isFinishing);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
