/*
 * Checks that the app has CrashHandler installed as the default uncaught-exception handler, and
 * that handling a crash writes a crash_ report with the message under the external crash folder.
 * It also checks that the crash is passed on to the handler that was the default when the
 * CrashHandler was built.
 */
package com.melvoza.independence.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.melvoza.independence.module.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsSavedThenHandedOnWhileActivitiesLive() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        Throwable[] handed = new Throwable[1];
        // The recording lambda is set before the new CrashHandler is built so that it becomes the
        // handler passed on to; the app's handler is put back right after the call so later tests
        // keep it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        // External files are only written when storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeException crash = new RuntimeException("boom");
        new CrashHandler(app).uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(installed);

        File[] files = app.getExternalFilesDir("crash").listFiles();
        assertTrue(files[0].getName().startsWith("crash_"));
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("Exception message:boom"));
        assertSame(crash, handed[0]);
    }
}
