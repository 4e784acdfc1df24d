/*
 * Drives the add-place flow under Robolectric against the server that TestSupport.ServerRule
 * provides. Each test starts MainActivity, clicks plus_button, types a name into the dialog and
 * confirms it. Helpers find the edit field, wait for the candidate list, pick its single row and
 * return the map dialog fragment. The tests check storage and selection after yes, no storage
 * after no, and the toasts for an empty name and for a name without a match.
 */
package com.j3.wetterduo;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.j3.wetterduo.sql.OneLocation;
import com.j3.wetterduo.sql.OneLocationDataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Adding a place through plus_button, the GeoNames search, the candidate list and the map dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {

    /**
     * The rule's server answers the app's requests, and one test reads its count of forecast
     * requests.
     */
    @Rule
    public TestSupport.ServerRule serverRule = new TestSupport.ServerRule();

    private MainActivity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test; storedPlaces reads the database behind it.
        activity = TestSupport.start(MainActivity.class);
    }

    /**
     * Depth-first search of the dialog's views, since the EditText created in askForPlaceName has
     * no id to look up.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the name into the dialog that plus_button opens and confirms it. */
    private void search(String name) {
        activity.findViewById(R.id.plus_button).performClick();
        // Runs pending UI work so the dialog exists before it is read.
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling does not wait for the background search thread, so callers wait for its result
        // themselves.
        TestSupport.idle();
    }

    /** Picks the first candidate of the list and returns the map dialog shown for it. */
    private MapDialogFragment pickFirstCandidate(String expectedLabel) throws Exception {
        // The search runs on its own thread, so this polls until the latest dialog is the
        // candidate list; the name dialog has no list view.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null;
            }
        });
        ListView candidates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each query used here is expected to give exactly one candidate.
        assertEquals(1, candidates.getCount());
        // Builds the row through the adapter to read its label, then clicks that same row.
        View row = candidates.getAdapter().getView(0, null, candidates);
        assertEquals(expectedLabel, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        candidates.performItemClick(row, 0, 0);
        TestSupport.idle();
        // Found by the tag under which showCityCandidates shows the fragment.
        return (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mapDialog");
    }

    private List<OneLocation> storedPlaces() {
        // Opens a separate connection, so the activity's own connection stays open.
        OneLocationDataSource datasource = new OneLocationDataSource(activity);
        datasource.open();
        List<OneLocation> places = datasource.getAllLocationDataSets();
        datasource.close();
        return places;
    }

    @Test
    public void yesStoresThePickedPlaceWithItsTimeZoneAndSelectsIt() throws Exception {
        search("Bern, CH");
        MapDialogFragment mapDialog = pickFirstCandidate(" 1: Bern, Bern, Bern-Mittelland, Bern,   Switzerland");
        // The confirmation text is the place name followed by a question mark.
        assertEquals("Bern?", ((TextView) mapDialog.getView().findViewById(R.id.locationNameCfm)).getText().toString());

        // the map got a marker at the candidate and its camera moved there
        SupportMapFragment mapFragment = (SupportMapFragment) mapDialog.getChildFragmentManager().getFragments().get(0);
        final GoogleMap[] map = new GoogleMap[1];
        // A second getMapAsync registration receives the same map that MainActivity's callback set
        // up.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        TestSupport.idle();
        // The camera target must equal the candidate's coordinates from the search answer.
        assertEquals(46.94809, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(7.44744, map[0].getCameraPosition().target.longitude, 1e-9);

        mapDialog.getView().findViewById(R.id.yesBtn).performClick();
        final CustomSpinner spinner = (CustomSpinner) activity.findViewById(R.id.spinner0);
        // Waits for both the background update with the spinner refill and the forecast request
        // that the new selection starts.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getCount() == 1 && serverRule.server.getForecastRequests() == 1;
            }
        });
        assertEquals("Bern", spinner.getSelectedItem());
        OneLocation bern = storedPlaces().get(0);
        assertEquals(2661552, bern.getLocationId());
        assertEquals(46.94809, bern.getjLatitude(), 1e-9);
        assertEquals("CH", bern.getCountry());
        // Country and time zone come from the update thread that yesBtnPushed starts.
        assertEquals("Europe/Zurich", bern.getTimeZone());
    }

    @Test
    public void noStoresNothing() throws Exception {
        search("Paris, us");
        MapDialogFragment mapDialog = pickFirstCandidate(" 1: Paris, Texas, Lamar County,    United States");
        mapDialog.getView().findViewById(R.id.noBtn).performClick();
        TestSupport.idle();

        // A null lookup by tag shows that the map dialog is gone.
        assertTrue(storedPlaces().isEmpty());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mapDialog"));
    }

    @Test
    public void emptyNameToastsWithoutSearching() {
        search("  ");
        // No wait is needed: the empty check and its toast run on the UI thread before any thread
        // starts.
        assertEquals(activity.getString(R.string.empty_place_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameWithNoMatchToasts() throws Exception {
        search("Atlantis");
        // Polls because the no-match toast appears only after the background search returns.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.no_place_found), ShadowToast.getTextOfLatestToast());
    }
}
