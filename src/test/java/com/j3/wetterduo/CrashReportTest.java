/*
 * Checks the crash-report cycle under Robolectric. Each test gets a fresh LocalServer through
 * ServerRule. setUp puts a recording handler in place of the process-wide default, so a test can
 * see whether the handler MainActivity installs at start passes each throwable on. The report
 * files that handler writes under the app's files folder are offered on the next start, or sent
 * from the menu, and end up in the server's upload folder. Uploads finish off the UI thread, so
 * tests poll that folder instead of asserting straight away.
 */
package com.j3.wetterduo;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports: written by the handler MainActivity installs, offered on the next start and
 * uploaded to LocalServer.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Rule
    public TestSupport.ServerRule serverRule = new TestSupport.ServerRule();

    /**
     * Holds the default handler found before each test, so tearDown can put it back and the app's
     * handler does not outlive the test.
     */
    private Thread.UncaughtExceptionHandler before;
    /**
     * Every throwable the app's handler passes down, in order, so a test can check that it chains
     * on rather than swallowing the crash.
     */
    private final List<Throwable> handedOn = new ArrayList<>();

    @Before
    public void setUp() {
        // Must run before any start, because starting MainActivity replaces the default handler
        // and the recorder must sit below it.
        before = Thread.getDefaultUncaughtExceptionHandler();
        // stands for the platform's handler that the app's one hands on to
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * Same folder name the app writes to; if the app's name changes, this must change too.
     */
    private static File crashDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "CrashLogs");
    }

    /**
     * Polls until the upload folder holds exactly count files; an overshoot never matches, so
     * waitFor fails after 10 s.
     */
    private void waitForUploads(final int count) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return serverRule.uploads.list().length == count;
            }
        });
    }

    @Test
    public void crashIsOfferedOnTheNextStartAndYesUploadsIt() throws Exception {
        TestSupport.start(MainActivity.class);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler);
        IllegalStateException crash = new IllegalStateException("boom");
        // Calls the handler directly instead of throwing, so no thread dies and the test keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList((Throwable) crash), handedOn);
        String[] reports = crashDir().list();
        assertEquals(1, reports.length);
        // Report names are the crash time as YYYY-MM-DD_hh-mm-ss with a .stacktrace suffix.
        assertTrue(reports[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.stacktrace"));

        MainActivity next = TestSupport.start(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(next.getString(R.string.upload_anonymous_report),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Reading with a default of true means a missing key would fail here, so the offer must
        // have stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(next).getBoolean("newcrashfile", true));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        waitForUploads(1);

        Map<String, String> upload = serverRule.server.getLastUpload();
        assertEquals("1.14 28Jun2018", upload.get("appver"));
        assertEquals("14", upload.get("appverint"));
        // The date string comes from the file name: the first 10 characters, a space, then
        // characters 11 to 18 with dashes turned into colons, e.g. YYYY-MM-DD_hh-mm-ss gives
        // YYYY-MM-DD hh:mm:ss.
        assertEquals(reports[0].substring(0, 10) + " " + reports[0].substring(11, 19).replace("-", ":"),
                upload.get("crashdatestring"));
        // The server stores each upload as crashLog_ plus the report name without its suffix, plus
        // .txt.
        String stored = new String(Files.readAllBytes(new File(serverRule.uploads, "crashLog_"
                + reports[0].replace(".stacktrace", "") + ".txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.startsWith("File Name: " + reports[0].replace(".stacktrace", "")
                + "\n\nApp. Version code: 14 ; App. Version: 1.14 28Jun2018\n"));
        assertTrue(stored.contains("java.lang.IllegalStateException: boom"));
        assertEquals(next.getString(R.string.crashlogs_uploaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAllSendsEveryReport() throws Exception {
        // The reports are written straight to disk without setting the newcrashfile flag, and the
        // start that follows shows no offer dialog.
        crashDir().mkdirs();
        for (String name : new String[]{"2026-01-01_10-00-00", "2026-01-02_10-00-00"}) {
            Files.write(new File(crashDir(), name + ".stacktrace").toPath(),
                    "App. Version code: 14 ; App. Version: 1.14\nDevice: x ; Android Ver.: 15\n\nboom\n".getBytes());
        }
        MainActivity activity = TestSupport.start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        // The menu action sends every report in the folder, so two uploads are awaited.
        shadowOf(activity).clickMenuItem(R.id.action_upload_crash_logs);
        waitForUploads(2);
        assertTrue(new File(serverRule.uploads, "crashLog_2026-01-01_10-00-00.txt").exists());
        assertEquals(activity.getString(R.string.crashlogs_uploaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAllWithNoReportsSaysSo() {
        MainActivity activity = TestSupport.start(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_upload_crash_logs);
        // With no report folder at all, the menu action only shows a toast.
        assertEquals(activity.getString(R.string.no_crash_logs_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheNewestTwentyReportsAreKept() throws Exception {
        crashDir().mkdirs();
        // Creates 23 empty reports whose names end in seconds 10 to 32, so name order is time
        // order.
        for (int i = 10; i < 33; i++) {
            new File(crashDir(), "2026-01-01_10-00-" + i + ".stacktrace").createNewFile();
        }
        // Sets the flag so the start handles reports; pruning happens on that start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("newcrashfile", true).commit();

        TestSupport.start(MainActivity.class);
        String[] kept = crashDir().list();
        Arrays.sort(kept);
        assertEquals(20, kept.length);
        // 23 reports minus 20 kept means the three oldest (seconds 10, 11 and 12) are deleted, so
        // the oldest left ends in 13.
        assertEquals("2026-01-01_10-00-13.stacktrace", kept[0]);
    }
}
