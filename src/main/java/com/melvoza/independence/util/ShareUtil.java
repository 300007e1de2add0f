/*
 * Thin wrappers over the share library's ShareBoard.
 */
package com.melvoza.independence.util;

import android.app.Activity;

import com.umeng.socialize.ShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareUtil {

    /** The share board with WeChat, Moments, QQ and QZone. */
    public static void openBoard(Activity activity, ShareBoard.Listener listener) {
        // Only these four platforms are offered; the listener receives the one the user picks.
        ShareBoard.open(activity, listener, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void share(Activity activity, UMWeb media, SHARE_MEDIA platform) {
        // Sends media to the chosen platform; WebViewFragment calls this from the board's
        // listener.
        ShareBoard.share(activity, media, platform);
    }
}
