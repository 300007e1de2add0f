package com.duliday.dlrbase.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls ok() after count clicks, each within interval ms of the one before; a longer gap starts
 * the count again.
 */
public class CountClick implements View.OnClickListener {

    public interface ClickCallBack {
        void ok();
    }

    private final int count;
    private final long interval;
    private final ClickCallBack callBack;
    private int clicks;
    private long lastTime;

    public CountClick(int count, long interval, ClickCallBack callBack) {
        this.count = count;
        this.interval = interval;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        clicks = clicks > 0 && now - lastTime <= interval ? clicks + 1 : 1;
        lastTime = now;
        if (clicks >= count) {
            clicks = 0;
            callBack.ok();
        }
    }
}
