package com.j3.wetterduo;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.j3.wetterduo.sql.OneLocationDataSource;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the app to a LocalServer as its settings do, and waits for work done off the UI thread.
 */
class TestSupport {

    /** A LocalServer for one test, storing uploads in its own folder, with the app pointed at it. */
    static class ServerRule extends ExternalResource {
        private final TemporaryFolder tmp = new TemporaryFolder();
        File uploads;
        LocalServer server;

        @Override
        protected void before() throws Throwable {
            tmp.create();
            uploads = tmp.newFolder("uploads");
            server = LocalServer.start(0, uploads);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("metNoServerKey", server.getUrl())
                    .putString("crashLogServerKey", server.getUrl())
                    .commit();
        }

        @Override
        protected void after() {
            server.stop();
            tmp.delete();
        }
    }

    /** Stores a place as the add-a-place flow does and returns its sql id. */
    static long storePlace(String name, String country, double lat, double lon, String timezone) {
        OneLocationDataSource datasource = new OneLocationDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        long id = datasource.createOneLocationDataSet(name, 0, "", "", country, lat, lon, timezone);
        datasource.close();
        return id;
    }

    static <T extends AppCompatActivity> T start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI thread's tasks until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }
}
