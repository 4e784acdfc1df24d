/*
 * Drives MainActivity under Robolectric against a LocalServer that ServerRule starts for each test
 * and points the app's settings at. setUp stores two places, and daysShown polls until the day
 * list has rows, because forecasts load off the UI thread. The tests also reach the forecast
 * client directly through HttpClientMetNo, and build DayDetailsActivity from the intent that a tap
 * on a day fires. MainActivity.ignoreCache and metNoServer are static and outlive a test. tearDown
 * resets ignoreCache, and the cache test restores metNoServer itself.
 */
package com.j3.wetterduo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.j3.wetterduo.model.WeatherMetNo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, switching place, the forecast with its cache, the day details and the icon list, as
 * MainActivity joins them, against LocalServer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestSupport.ServerRule serverRule = new TestSupport.ServerRule();

    /**
     * Short name for the rule's server, whose request counters the tests check.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = serverRule.server;
        // Sydney is stored first, yet Bern is listed and loaded first, because the spinner orders
        // places by name.
        TestSupport.storePlace("Sydney", "AU", -33.86785, 151.20732, "Australia/Sydney");
        TestSupport.storePlace("Bern", "CH", 46.94809, 7.44744, "Europe/Zurich");
    }

    @After
    public void tearDown() {
        // Leaving the static flag on would make every later test download a fresh forecast and
        // change its request counts.
        MainActivity.ignoreCache = false;
    }

    /**
     * Returns the day list once its adapter holds any row; the number of rows is not waited on.
     */
    private static ListView daysShown(MainActivity activity) throws Exception {
        final ListView dayList = (ListView) activity.findViewById(R.id.dayList);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dayList.getCount() > 0;
            }
        });
        return dayList;
    }

    @Test
    public void startListsPlacesByNameAndShowsTheFirstOnesDays() throws Exception {
        MainActivity activity = TestSupport.start(MainActivity.class);

        CustomSpinner spinner = (CustomSpinner) activity.findViewById(R.id.spinner0);
        assertEquals(2, spinner.getCount());
        assertEquals("Bern", spinner.getItemAtPosition(0));
        assertEquals("Sydney", spinner.getItemAtPosition(1));
        assertNotNull(activity.findViewById(R.id.plus_button));

        ListView dayList = daysShown(activity);
        // Exactly one forecast request on start; the icon list has its own counter.
        assertEquals(1, server.getForecastRequests());
        // 7 days of 6-hour periods from the current one touch 8 calendar days at most
        assertTrue(dayList.getCount() >= 7 && dayList.getCount() <= 8);
        // Each row is a weekday, a comma and further text, then a maximum and a minimum in °C
        // separated by a slash; either value may be negative.
        assertTrue(((String) dayList.getItemAtPosition(0)).matches("\\w+, .+ -?\\d+°C / +-?\\d+°C"));
        // Both statics are filled during start from the display metrics.
        assertTrue(MainActivity.density > 0 && MainActivity.screenWidthPx > 0);
    }

    @Test
    public void pickingAnotherPlaceLoadsItsForecast() throws Exception {
        MainActivity activity = TestSupport.start(MainActivity.class);
        final ListView dayList = daysShown(activity);
        // Picking a place installs a new adapter, so comparing adapter identity tells Sydney's
        // rows apart from Bern's still-filled list.
        final Object bernDays = dayList.getAdapter();

        ((CustomSpinner) activity.findViewById(R.id.spinner0)).setSelection(1, false);
        // Waits for both a new adapter and at least one row, because the new adapter may be empty
        // while the download runs.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dayList.getAdapter() != bernDays && dayList.getCount() > 0;
            }
        });
        assertEquals(2, server.getForecastRequests());

        // Tapping a day passes the selected place's name, time zone and latitude on to the details
        // screen.
        dayList.performItemClick(dayList.getChildAt(0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("Sydney", details.getStringExtra("title"));
        assertEquals("Australia/Sydney", details.getStringExtra("timezone"));
        assertEquals(-33.86785, details.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void forecastIsCachedForTenMinutesUnlessIgnoreCache() throws Exception {
        MainActivity activity = TestSupport.start(MainActivity.class);
        daysShown(activity);
        LatLng bern = new LatLng(46.94809, 7.44744);

        // Same coordinates as Bern, so the file cached at start is used and the request count
        // stays at 1.
        List<WeatherMetNo> cached = new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(bern);
        assertEquals(1, server.getForecastRequests());
        assertTrue(cached.size() >= 27);

        // With the flag set, the cache is bypassed and a second download gives the same number of
        // entries.
        MainActivity.ignoreCache = true;
        assertEquals(cached.size(), new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(bern).size());
        assertEquals(2, server.getForecastRequests());

        // a file older than ten minutes is not used, and at most 10 files are kept
        File cacheDir = new File(activity.getFilesDir(), "CacheDir");
        MainActivity.ignoreCache = false;
        for (File file : cacheDir.listFiles()) {
            // Replaces the first 13 characters of each name, the time-stamp part, with an old one
            // so the file counts as older than ten minutes; the rest of the name is kept.
            assertTrue(file.renameTo(new File(cacheDir, "20200101_0000" + file.getName().substring(13))));
        }
        new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(bern);
        assertEquals(3, server.getForecastRequests());
        // Twelve new coordinates each add a cache file, yet only 10 files remain.
        for (int i = 0; i < 12; i++) {
            new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(new LatLng(i, i));
        }
        assertEquals(10, cacheDir.listFiles().length);

        // a download that breaks off leaves nothing that passes as fresh cache
        LatLng oslo = new LatLng(59.91, 10.75);
        // Points the client at a server that breaks off; the fetch must give null rather than a
        // partial list.
        MainActivity.metNoServer = droppingServer(oslo);
        assertNull(new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(oslo));
        // With the real server back, the same place loads in full, so the broken download left no
        // file that passed as fresh cache.
        MainActivity.metNoServer = server.getUrl();
        assertTrue(new HttpClientMetNo(activity).metNorwayGetWeatherDataExtract(oslo).size() >= 27);
    }

    /** Answers one request with half a forecast in one chunk, then drops the connection. */
    private static String droppingServer(final LatLng latLng) throws IOException {
        // Port 0 lets the system pick a free port; the backlog of 1 and the loopback address suit
        // a single local request.
        final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            public void run() {
                // Try-with-resources closes the socket and the listening socket right after the
                // half body, so the chunked reply never gets its closing zero-size chunk.
                try (ServerSocket s = serverSocket; Socket socket = s.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                        // the request's head
                    }
                    String xml = LocalServer.forecastXml(latLng.latitude, latLng.longitude, System.currentTimeMillis());
                    // The text is cut in half by characters and then encoded; the chunk size is
                    // taken from the byte count, so the one chunk is well formed and only the end
                    // of the stream is missing.
                    byte[] half = xml.substring(0, xml.length() / 2).getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(half.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(half);
                    out.flush();
                } catch (IOException ignored) {
                    // the test fails on what the app did
                }
            }
        }).start();
        // Built from the listening socket's actual port, for the caller to store in
        // MainActivity.metNoServer.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    @Test
    public void tappingADayShowsItsSixHourBlocks() throws Exception {
        MainActivity activity = TestSupport.start(MainActivity.class);
        ListView dayList = daysShown(activity);

        // Position 1 is the second day, the first that is whole.
        dayList.performItemClick(dayList.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getByteExtra("dayNbr", (byte) 0));
        assertEquals("Bern", intent.getStringExtra("title"));
        // LIST holds the forecast entries for all days, not only the tapped one.
        ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra("LIST");
        assertTrue(list.size() >= 27);

        DayDetailsActivity details = Robolectric.buildActivity(DayDetailsActivity.class, intent).setup().get();
        TestSupport.idle();
        LinearLayout days = (LinearLayout) details.findViewById(R.id.parent_layout_daily_details);
        // per day: divider, day length, the row of blocks
        assertEquals(dayList.getCount() * 3, days.getChildCount());
        TextView divider = (TextView) days.getChildAt(3).findViewById(R.id.dividerTxt);
        // The divider repeats the day row's text up to the first run of three spaces.
        assertEquals(((String) dayList.getItemAtPosition(1)).split("   ")[0], divider.getText().toString());
        assertNotNull(((ImageView) days.getChildAt(3).findViewById(R.id.moonImgXml)).getDrawable());
        assertTrue(((TextView) days.getChildAt(4)).getText().toString().startsWith("Day length: "));

        // the second day is whole: the label column and four filled blocks
        LinearLayout secondDay = (LinearLayout) days.getChildAt(5);
        // Five children: the label column, then one block for each of four 6-hour periods.
        assertEquals(5, secondDay.getChildCount());
        View block = secondDay.getChildAt(1);
        assertTrue(((TextView) block.findViewById(R.id.tempMax)).getText().toString().endsWith("°C"));
        assertTrue(((TextView) block.findViewById(R.id.wind)).getText().toString().endsWith("km/h"));
        assertNotNull(((ImageView) block.findViewById(R.id.condIcon)).getDrawable());

        // blocks with a maximum but no minimum show their one temperature
        for (Object w : list) {
            ((WeatherMetNo) w).temperature.setMinTemp(null);
        }
        // A second details screen is built from the same intent after every minimum has been
        // cleared.
        days = (LinearLayout) Robolectric.buildActivity(DayDetailsActivity.class, intent).setup().get()
                .findViewById(R.id.parent_layout_daily_details);
        block = ((LinearLayout) days.getChildAt(5)).getChildAt(1);
        assertEquals(View.GONE, block.findViewById(R.id.tempMin).getVisibility());

        // Half a second of idle lets the delayed scroll to the tapped day run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ScrollView scrollView = (ScrollView) details.findViewById(R.id.dayDetailScrollView);
        scrollView.computeScroll(); // what the next frame's draw does
        // The scroll offset equals the distance from the first child to the tapped day's divider,
        // so that divider is at the top.
        assertEquals(days.getChildAt(3).getTop() - days.getChildAt(0).getTop(), scrollView.getScrollY());
        assertTrue(scrollView.getScrollY() > 0);
        // With the default ad setting, the bottom banner shows; SettingsTest checks that inline
        // banners hide it.
        assertEquals(View.VISIBLE, details.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void unreachableServerToastsAndShowsNoDays() throws Exception {
        // Stopped before the start, so the forecast download fails to connect.
        server.stop();
        final MainActivity activity = TestSupport.start(MainActivity.class);
        // Waits for the toast, because the failure is reported off the UI thread.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.no_forecast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.dayList)).getCount());
    }

    @Test
    public void iconListIsFetchedAndRead() throws Exception {
        daysShown(TestSupport.start(MainActivity.class));
        // The icon list is requested in the background after start, so the test waits for the
        // server to count a request.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getIconListRequests() > 0;
            }
        });

        // Parses the server's icon list directly; each entry is a symbol number and a name, e.g.
        // "1 Sun".
        List<String> symbols = new XMLExtractMetNoIcons().parse(
                new URL(server.getUrl() + "/weatherapi/weathericon/1.1/available").openStream());
        assertEquals(9, symbols.size());
        assertEquals("1 Sun", symbols.get(0));
        assertNotEquals(symbols.get(0), symbols.get(8));
    }
}
