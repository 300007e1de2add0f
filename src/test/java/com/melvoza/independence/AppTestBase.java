/*
 * Base class for Robolectric tests. Before each test it redirects Rx computation timers, starts
 * BackendStub on a temporary folder and points the server address at it; after each test it stops
 * the server and resets Rx. Tests put files under data with write and wait with await.
 */
package com.melvoza.independence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendStub;
import com.melvoza.independence.util.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Each test has the backend stand-in on an empty data folder, and Rx timers on a TestScheduler. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final TestScheduler timers = new TestScheduler();
    protected HttpServer server;
    protected Path data;

    @Before
    public void startBackend() throws Exception {
        // Computation timers now fire only when timers is advanced; io work still runs on real
        // threads.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        data = Files.createTempDirectory("backend");
        // Port 0 lets the system choose a free port.
        server = BackendStub.start(0, data);
        PreferencesUtils.putString(PreferencesUtils.SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopBackend() {
        server.stop(0);
        RxJavaPlugins.reset();
    }

    protected void write(String path, String content) throws Exception {
        Files.createDirectories(data.resolve(path).getParent());
        Files.write(data.resolve(path), content.getBytes("UTF-8"));
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds with 25 ms sleeps, about five seconds; each round runs the queued
        // main-looper tasks, where HttpRequest delivers its results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    protected static Intent assertStarted(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
