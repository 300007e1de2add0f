/*
 * Application entry point: keeps itself in a static field for code without a Context, installs the
 * crash handler and the activity tracker, and starts the SDK only once the user has agreed.
 */
package com.melvoza.independence;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.duliday.dlrbase.ActivityLifecycleCallbackImp;
import com.melvoza.independence.util.CrashHandler;
import com.melvoza.independence.util.PreferencesUtils;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;

public class ApplicationI extends Application {

    private static ApplicationI instance;

    public static ApplicationI getInstance() {
        return instance;
    }

    public static Application getBaseApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because PreferencesUtils reads the preferences through this instance, as the
        // check below does.
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackImp());
        // The SDKs start only once the user has agreed (StartActivity's agreement dialog).
        if (PreferencesUtils.getBoolean("main_first_in")) {
            initAppSdk();
        }
    }

    public void initAppSdk() {
        Bugly.init(this, getString(R.string.bugly_app_id), false);
    }

    /** Closes every open activity and ends the process. */
    public void exit() {
        // Iterates a copy because destroyed activities leave the shared list; killProcess then
        // ends the process without waiting for them.
        for (Activity activity : new ArrayList<>(ActivityLifecycleCallbackImp.activities)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
