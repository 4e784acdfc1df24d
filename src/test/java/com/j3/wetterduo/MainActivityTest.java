package com.j3.wetterduo;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubs.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0, tmp.newFolder("uploads"));
        TestSupport.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startListsPlacesAndLoadsTheFirstForecast() throws Exception {
        TestSupport.storePlace("Zürich", "CH", 47.36667, 8.55, "Europe/Zurich");
        TestSupport.storePlace("Bern", "CH", 46.94809, 7.44744, "Europe/Zurich");
        MainActivity activity = TestSupport.start(MainActivity.class);

        CustomSpinner spinner = (CustomSpinner) activity.findViewById(R.id.spinner0);
        assertEquals(2, spinner.getCount());
        assertEquals("Bern", spinner.getItemAtPosition(0));
        final ListView dayList = (ListView) activity.findViewById(R.id.dayList);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dayList.getCount() > 0;
            }
        });
        System.out.println(dayList.getItemAtPosition(0));
        assertEquals(1, server.getForecastRequests());
    }
}
