/*
 * The timer or the tap, whichever comes first, leads to next, which starts the following screens
 * and finishes this one.
 */
package com.melvoza.independence.module.start;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.duliday.dlrbase.base.BaseActivity;
import com.melvoza.independence.module.main.MainActivity;
import com.melvoza.independence.other.FileUploadTool;
import com.melvoza.independence.web.WebActivity;

/**
 * Shows the splash advert's downloaded image for three seconds, then MainActivity. A tap on the
 * image opens the advert's page over MainActivity.
 */
public class AdActivity extends BaseActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashAdvertsBean data = (SplashAdvertsBean) getIntent().getSerializableExtra("data");
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The file comes from FileUploadTool.imageFile, the same location that loadImg writes to.
        image.setImageBitmap(BitmapFactory.decodeFile(FileUploadTool.imageFile(this, data.imageUrl).getPath()));
        image.setOnClickListener(v -> {
            Intent web = new Intent(this, WebActivity.class);
            // The base class of WebActivity turns this "title" extra into the screen title.
            web.putExtra("title", data.title);
            web.putExtra("url", data.url);
            next(web);
        });
        setContentView(image);
        handler.postDelayed(() -> next(null), 3000);
    }

    private void next(Intent over) {
        // Stops a second start when both the tap and the timer fire.
        if (isFinishing()) return;
        // Drops the pending timer after a tap.
        handler.removeCallbacksAndMessages(null);
        Intent main = new Intent(this, MainActivity.class);
        // MainActivity goes first in the stack, so leaving the web page returns to it.
        startActivities(over == null ? new Intent[]{main} : new Intent[]{main, over});
        finish();
    }
}
