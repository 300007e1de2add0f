package com.melvoza.independence.other;

import android.content.Context;

import com.duliday.dlrbase.util.LogUtil;
import com.melvoza.independence.util.PreferencesUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUploadTool {

    /** The address of an uploaded photo: the server address and the photo key. */
    public String getFileURL(String photo, int width, int height) {
        return PreferencesUtils.getServerUrl() + photo;
    }

    /** Where the image of a url is kept in the app's cache. */
    public static File imageFile(Context context, String url) {
        return new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
    }

    /** Downloads the image off the main thread; calls back only once it is stored. */
    public static void loadImg(String url, String photo, Context context, Runnable callback) {
        Schedulers.io().scheduleDirect(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(imageFile(context, url))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                LogUtil.e("FileUploadTool", photo + ": " + e);
                return;
            }
            callback.run();
        });
    }
}
