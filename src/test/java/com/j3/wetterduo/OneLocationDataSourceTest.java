/*
 * Checks OneLocationDataSource on one open connection: creating places, listing them by name,
 * updating country and time zone by sql id, reading one back, deleting and counting. create
 * returns the sql id that later calls use. update returns the number of rows changed, and a read
 * of a deleted id gives null.
 */
package com.j3.wetterduo;

import com.j3.wetterduo.sql.OneLocation;
import com.j3.wetterduo.sql.OneLocationDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OneLocationDataSourceTest {

    @Test
    public void savedPlacesAreListedByNameUpdatedDeletedAndCounted() {
        OneLocationDataSource datasource = new OneLocationDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        // Stored with empty country and time zone, to be filled in later by an update.
        long zug = datasource.createOneLocationDataSet("Zug", 2657908, "Zug", "", "", 47.17, 8.52, "");
        long aachen = datasource.createOneLocationDataSet("aachen", 3247449, "NRW", "", "DE", 50.78, 6.08, "Europe/Berlin");
        long bern = datasource.createOneLocationDataSet("Bern", 2661552, "Bern", "", "CH", 46.95, 7.45, "Europe/Zurich");

        // binary text order: capitals first
        List<OneLocation> all = datasource.getAllLocationDataSets();
        assertEquals("Bern", all.get(0).getName());
        assertEquals("Zug", all.get(1).getName());
        assertEquals("aachen", all.get(2).getName());
        // The id returned by create is the one the listed entry reports.
        assertEquals(aachen, all.get(2).getSqlId());

        // Returns the rows changed: 1 for a stored id, 0 for an unknown one, with no exception.
        assertEquals(1, datasource.updateCountryAndTimeZone(zug, "CH", "Europe/Zurich"));
        assertEquals(0, datasource.updateCountryAndTimeZone(9999, "CH", "Europe/Zurich"));
        OneLocation stored = datasource.getLocationDataSet(zug);
        assertEquals("CH", stored.getCountry());
        assertEquals("Europe/Zurich", stored.getTimeZone());
        // The place's own location id is stored apart from its sql id and survives the update.
        assertEquals(2657908, stored.getLocationId());
        assertEquals(47.17, stored.getjLatitude(), 1e-9);

        datasource.deleteOneEntry(bern);
        assertNull(datasource.getLocationDataSet(bern));
        // Three places created, one deleted, leaves two.
        assertEquals(2, datasource.getCount());
        datasource.close();
    }
}
