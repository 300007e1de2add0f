// Stand-in for Umeng share, which no registry here serves: the board is a list dialog of the
// platforms, and a share hands title, text and url to the system share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareBoard {

    public interface Listener {
        void onclick(String name, SHARE_MEDIA platform);
    }

    public static void open(Activity activity, Listener listener, SHARE_MEDIA... platforms) {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].label;
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names, (dialog, which) -> listener.onclick(names[which], platforms[which]))
                .show();
    }

    public static void share(Activity activity, UMWeb media, SHARE_MEDIA platform) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.title)
                .putExtra(Intent.EXTRA_TEXT, media.description == null ? media.url : media.description + "\n" + media.url);
        activity.startActivity(Intent.createChooser(send, platform.label));
    }
}
