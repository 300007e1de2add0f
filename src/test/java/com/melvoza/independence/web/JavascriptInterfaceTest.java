/*
 * Calls the JavaScript bridge's methods directly from Java and checks what they cause: started
 * screens, dialogs, toasts and the javascript: URLs loaded back into the page. openPage builds a
 * fresh WebActivity for each test, takes the WebView from its first fragment and fetches the
 * object registered under the name android. Work that the bridge posts to the main looper runs
 * only when a helper idles it, so started and script idle first.
 */
package com.melvoza.independence.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melvoza.independence.module.brand.BrandDetailActivity;
import com.melvoza.independence.module.home.screen.ScreenActivity;
import com.melvoza.independence.module.login.LoginActivity;
import com.melvoza.independence.module.work.general.DetailActivity;
import com.melvoza.independence.module.work.mvp.MvpDetailActivity;
import com.melvoza.independence.util.PreferencesUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each call goes to the bridge that WebActivity's page registered on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptInterfaceTest {
    private WebActivity activity;
    private WebView webView;
    private JavascriptInterface bridge;

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("title", "活动").putExtra("url", "https://static.app.example/event.html");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is the root view of the activity's first fragment; the test depends on that
        // layout.
        webView = (WebView) activity.getFragmentManager().getFragments().get(0).getView();
        bridge = (JavascriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private Intent started(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks a platform on the open share board; gives what reaches the system share sheet. */
    private Intent pick(int platform) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        // The share board starts a chooser, so the send intent itself sits in the chooser's
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** What the bridge last handed to the page's JavaScript. */
    private String script() {
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge answers the page by loading a javascript: URL, which is the last URL loaded.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void nativeShareSharesTheEntryOfThePickedPlatform() {
        // The second entry lists two platforms in its type, separated by a comma.
        String entries = "[{\"type\":\"wechat\",\"title\":\"微信\",\"url\":\"https://a.example/w\"},"
                + "{\"type\":\"qq,qzone\",\"title\":\"扣扣\",\"text\":\"q\",\"url\":\"https://a.example/q\"}]";
        bridge.nativeShare(entries);
        // These two entries give a board with four rows.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // Row 2 is expected to map to the qq,qzone entry; its text and url reach EXTRA_TEXT joined
        // by a newline.
        Intent qq = pick(2);
        assertEquals("扣扣", qq.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("q\nhttps://a.example/q", qq.getStringExtra(Intent.EXTRA_TEXT));
        // A new board is opened for the second share, and row 0 takes the wechat entry.
        bridge.nativeShare(entries);
        assertEquals("微信", pick(0).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void setSharUrlIsWhatTheShareMenuShares() {
        bridge.setSharUrl("https://static.app.example/share/1");
        shadowOf(activity).clickMenuItem(0);
        // With no text set, the shared text is the URL alone, here picked on row 3 after the first
        // menu item opens the board.
        assertEquals("https://static.app.example/share/1", pick(3).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenCallsOpenTheirScreens() {
        bridge.jsCallWebView("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        bridge.jobScreen(3, "日结");
        assertEquals(3, started(ScreenActivity.class).getIntExtra("jobtype", 0));
        bridge.jobDetails(42);
        // jobDetails takes an int, but jobId arrives as a String.
        assertEquals("42", started(DetailActivity.class).getStringExtra("jobId"));
        bridge.jobMvpDetails(43);
        ShadowActivity.IntentForResult mvp = shadowOf(activity).getNextStartedActivityForResult();
        // Class name and request code are compared as one string: MvpDetailActivity must be
        // started for a result with code 9001.
        assertEquals(MvpDetailActivity.class.getName() + 9001, mvp.intent.getComponent().getClassName() + mvp.requestCode);
        bridge.organizationsDetails("{\"name\":\"星巴克\"}");
        Intent brand = started(BrandDetailActivity.class);
        // The brand JSON reaches the detail screen, which shows its name as the title.
        assertEquals("星巴克", Robolectric.buildActivity(BrandDetailActivity.class, brand).setup().get().getTitle());
        bridge.clearToken();
        started(LoginActivity.class);
        // jobDetailWithClose opens the detail screen and finishes the web screen too.
        bridge.jobDetailWithClose(44);
        started(DetailActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeValuesAreHandedToThePageAndBackGoesBackElseCloses() {
        // toSign gives the sign_up preference as stored, or null when it is unset.
        assertNull(bridge.toSign());
        PreferencesUtils.putString("sign_up", "{\"name\":\"李雷\"}");
        assertEquals("{\"name\":\"李雷\"}", bridge.toSign());
        assertEquals("3.8.9", bridge.getNativeVersion());
        PreferencesUtils.putString("token", "t0k3n");
        bridge.getNativeToken("onToken");
        // The token is passed in quotes to the callback named by the page.
        assertEquals("javascript:onToken('t0k3n');", script());
        bridge.getNativeKeeperStepStatus("onStep");
        // Step status is '0' until isClickUpload is stored as true, and '1' after that.
        assertEquals("javascript:onStep('0');", script());
        PreferencesUtils.putBoolean("isClickUpload", true);
        bridge.getNativeKeeperStepStatus("onStep");
        assertEquals("javascript:onStep('1');", script());
        shadowOf(webView).setCanGoBack(true);
        bridge.back();
        // script() is called here only to idle the looper; back goes back in the WebView when it
        // can, and otherwise finishes the activity.
        script();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        bridge.back();
        script();
        assertTrue(activity.isFinishing());
    }
}
