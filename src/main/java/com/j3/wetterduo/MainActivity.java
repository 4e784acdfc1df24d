/*
 * Keeps the stored places in spinner0 and the selected place's forecast in dayList up to date.
 * onCreate installs the crash handler, opens the location database and wires the list, the spinner
 * and the plus button. Each spinner selection starts a background fetch, and its result is applied
 * on the UI thread only if that place is still the shown one; showDays then groups the periods
 * into day rows. Adding a place passes through the name dialog, a GeoNames search thread, the
 * candidate list, the map confirmation and finally yesBtnPushed, which stores the row and
 * reselects it. The static unit and server fields are refreshed from the preferences on each
 * onResume.
 */
package com.j3.wetterduo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j3.wetterduo.model.WeatherMetNo;
import com.j3.wetterduo.sql.OneLocation;
import com.j3.wetterduo.sql.OneLocationDataSource;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.io.File;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the saved places in spinner0 and the chosen place's forecast, one row a day. A tapped day
 * opens DayDetailsActivity; plus_button adds a place.
 */
public class MainActivity extends AppCompatActivity implements MapDialogFragment.dialogMapFragmentInterface {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    // Read by the other classes; the units and servers come from the preferences on resume.
    static float density = 1f;
    /**
     * Like density, this is a default that onCreate overwrites with the display's real width in
     * pixels.
     */
    static int screenWidthPx = 1080;
    static String tempUnit = "C";
    static String windUnit = "kmh";
    static String precUnit = "mm";
    static String adPreference = "bottom";
    static boolean ignoreCache = false;
    static String metNoServer = "https://api.met.no";
    static String crashLogServer = "https://crashlogs.example";

    /**
     * Opened in onCreate and closed in onDestroy. The activity's database reads and writes go
     * through it, including the background time zone update started by yesBtnPushed.
     */
    private OneLocationDataSource datasource;
    /**
     * This instance is bound to the activity and serves the startup crash log check and the upload
     * menu item. It is not the one installed as the default handler.
     */
    private CustomExceptionHandler crashHandler;
    private CustomSpinner spinner0;
    private ListView dayList;
    /**
     * Parallel to the spinner entries: position i in spinner0 is locations.get(i), so
     * showLocations replaces both together.
     */
    private List<OneLocation> locations = new ArrayList<>();
    /**
     * The place whose forecast is wanted now. loadForecast sets it before the fetch starts and
     * compares it when the result returns. showDays only reads it while forecast is set, which
     * never happens before this is.
     */
    private OneLocation shownLocation;
    /**
     * Periods of shownLocation. It is null before the first fetch returns and after a failed
     * fetch. It is kept as an ArrayList because showDayDetails hands it whole to
     * DayDetailsActivity as an extra.
     */
    private ArrayList<WeatherMetNo> forecast;
    /**
     * Candidate picked in the list. It is kept here because the map callback and yesBtnPushed
     * receive only a name and an id, yet need its coordinates and region names.
     */
    private OneLocation pickedCandidate;
    /**
     * Makes the icon list fetch start at most once per activity instance, although onResume runs
     * on every return to the activity.
     */
    private boolean iconListRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Overwrites the static defaults with this display's values before any view is filled.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidthPx = metrics.widthPixels;

        // The handler is installed once for the whole app; this activity's own instance shows the
        // crash dialogs.
        File crashDir = new File(getFilesDir(), "CrashLogs");
        // The instanceof check keeps a recreated activity from installing another default handler.
        // The installed handler gets the application context rather than this activity.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), crashDir));
        }
        crashHandler = new CustomExceptionHandler(this, crashDir);
        crashHandler.checkCrashLogs();

        datasource = new OneLocationDataSource(this);
        // Must be open before showLocations below reads the stored places.
        datasource.open();

        dayList = (ListView) findViewById(R.id.dayList);
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is the day number, because showDays adds one row per day in
                // time order.
                showDayDetails(position);
            }
        });

        spinner0 = (CustomSpinner) findViewById(R.id.spinner0);
        spinner0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs both for the selection that showLocations makes and for picks by the user.
                // Each call starts a new fetch.
                loadForecast(locations.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With 0, the first entry is selected unless a stored place has sql id 0.
        showLocations(0);

        findViewById(R.id.plus_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPlaceName();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults equal the fields' initial values, so preferences that were never set leave
        // the units as they were.
        tempUnit = sharedPrefs.getString("tempUnitKey", "C");
        windUnit = sharedPrefs.getString("windUnitKey", "kmh");
        precUnit = sharedPrefs.getString("precipitationUnitKey", "mm");
        adPreference = sharedPrefs.getString("adPrefKey", "bottom");
        metNoServer = sharedPrefs.getString("metNoServerKey", "https://api.met.no");
        crashLogServer = sharedPrefs.getString("crashLogServerKey", "https://crashlogs.example");
        Log.d(LOG_TAG, "units: " + tempUnit + ", " + windUnit + ", " + precUnit + ", ads: " + adPreference);

        // the day rows show the temperatures in the chosen unit
        showDays();

        if (!iconListRequested) {
            iconListRequested = true;
            final HttpClientMetNo httpClientMetNo = new HttpClientMetNo(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread so the UI thread does not wait for it.
                    httpClientMetNo.metNorwayExtractIcons();
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the open call in onCreate.
        datasource.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsGeneral.class));
                return true;
            case R.id.action_upload_crash_logs:
                crashHandler.uploadAllCrashLogs();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns {sunrise, sunset} in epoch ms for the calendar's date in the calendar's zone.
     */
    static long[] getSunriseSunset(LatLng latLng, Calendar cal) {
        // The calculator gets the calendar's own zone, so cal's date is read as a local date in
        // that zone and both results are instants on that day.
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
                new Location(latLng.latitude, latLng.longitude), cal.getTimeZone());
        return new long[]{
                calculator.getOfficialSunriseCalendarForDate(cal).getTimeInMillis(),
                calculator.getOfficialSunsetCalendarForDate(cal).getTimeInMillis()};
    }

    /**
     * Fills spinner0 with the saved places, sorted by name, and selects the one with the given
     * sql id (the first one if none has it). The selection then loads its forecast.
     */
    private void showLocations(long selectedSqlId) {
        // Replaces the list that the spinner listener indexes. The adapter below is rebuilt from
        // the same list, so positions stay aligned.
        locations = datasource.getAllLocationDataSets();
        String[] names = new String[locations.size()];
        // Stays 0 when no stored place has the requested id.
        int selected = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = locations.get(i).getName();
            if (locations.get(i).getSqlId() == selectedSqlId) {
                selected = i;
            }
        }
        spinner0.setAdapter(new CustomArrayAdapterForSpinner(this, R.layout.custom_simple_spinner_item,
                R.id.spinner_item_text, names, selected));
        // This selection fires the item listener, which loads the forecast.
        spinner0.setSelection(selected, false);
    }

    private void loadForecast(final OneLocation location) {
        // Set first, on the UI thread, so the callback below can tell whether a newer selection
        // has replaced this one.
        shownLocation = location;
        final LatLng latLng = new LatLng(location.getjLatitude(), location.getjLongitude());
        final HttpClientMetNo httpClientMetNo = new HttpClientMetNo(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking call on the worker thread. A null result is treated as failure and
                // leads to the no_forecast toast.
                final List<WeatherMetNo> result = httpClientMetNo.metNorwayGetWeatherDataExtract(latLng);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // a place picked meanwhile keeps its own forecast
                        if (location != shownLocation) {
                            return;
                        }
                        // Copied into an ArrayList so showDayDetails can put it into the Intent as
                        // a Serializable extra.
                        forecast = (result == null ? null : new ArrayList<>(result));
                        if (forecast == null) {
                            Toast.makeText(MainActivity.this, R.string.no_forecast, Toast.LENGTH_LONG).show();
                        }
                        // Also runs after a failure; with forecast null it empties the day list.
                        showDays();
                    }
                });
            }
        }).start();
    }

    /**
     * One row a day: weekday, date, lowest and highest temperature. Days are split in the place's
     * time zone, the same way DayDetailsActivity numbers them.
     */
    private void showDays() {
        // Stays empty when there is no forecast, and that clears the list view.
        List<String> days = new ArrayList<>();
        if (forecast != null) {
            TimeZone zone = TimeZone.getTimeZone(shownLocation.getTimeZone());
            Calendar cal = Calendar.getInstance(zone);
            DateFormat fmtDateOnlyM = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            fmtDateOnlyM.setTimeZone(zone);
            // getWeekdays is indexed by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday,
            // so the value from cal indexes it directly.
            String[] dayNamesSunSat = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
            // Any unit other than "C" is shown as Fahrenheit.
            String tempUnitS = getString(tempUnit.equals("C") ? R.string.degreesC : R.string.degreesF);

            List<String> dayNames = new ArrayList<>();
            List<float[]> minMax = new ArrayList<>();
            // Only the day of month is compared, and -1 makes the first period always open a row.
            // For example, periods starting at 00:00, 06:00, 12:00 and 18:00 local time on the 5th
            // share one row, and the period at 00:00 on the 6th opens the next.
            int dayNbrPrev = -1;
            for (WeatherMetNo weatherMetNo : forecast) {
                cal.setTimeInMillis(weatherMetNo.currentCondition.getEpochStart());
                if (cal.get(Calendar.DAY_OF_MONTH) != dayNbrPrev) {
                    dayNbrPrev = cal.get(Calendar.DAY_OF_MONTH);
                    dayNames.add(String.format("%s, %s", dayNamesSunSat[cal.get(Calendar.DAY_OF_WEEK)],
                            fmtDateOnlyM.format(cal.getTime())));
                    // Starts at the opposite extremes so the day's first period replaces both
                    // bounds.
                    minMax.add(new float[]{Float.MAX_VALUE, -Float.MAX_VALUE});
                }
                // A period without its own minimum or maximum falls back to its temperature, which
                // the parser copies from the instant at the period's start.
                Float minTemp = weatherMetNo.temperature.getMinTemp();
                Float maxTemp = weatherMetNo.temperature.getMaxTemp();
                float[] day = minMax.get(minMax.size() - 1);
                // For example, periods with min 3 / max 9 and min 5 / max 12 give the day 3 / 12.
                day[0] = Math.min(day[0], minTemp != null ? minTemp : weatherMetNo.temperature.getTemp());
                day[1] = Math.max(day[1], maxTemp != null ? maxTemp : weatherMetNo.temperature.getTemp());
            }
            for (int i = 0; i < dayNames.size(); i++) {
                float[] day = minMax.get(i);
                // Converted after aggregation, which gives the same result because the conversion
                // is increasing. For example, 10 °C becomes 10 * 9 / 5 + 32 = 50 °F.
                if (!tempUnit.equals("C")) {
                    day[0] = Tools.celToFahr(day[0]);
                    day[1] = Tools.celToFahr(day[1]);
                }
                // %2.0f rounds to whole degrees and pads to two characters.
                days.add(String.format(Locale.getDefault(), "%s   %2.0f%s / %2.0f%s",
                        dayNames.get(i), day[0], tempUnitS, day[1], tempUnitS));
            }
        }
        dayList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, days));
    }

    private void showDayDetails(int dayNbr) {
        Intent intent = new Intent(this, DayDetailsActivity.class);
        // Only the position is passed with the whole forecast. The receiver finds that day within
        // the forecast using the given time zone.
        intent.putExtra("LIST", forecast);
        intent.putExtra("title", shownLocation.getName());
        intent.putExtra("timezone", shownLocation.getTimeZone());
        intent.putExtra("dayNbr", (byte) dayNbr);
        intent.putExtra("lat", shownLocation.getjLatitude());
        intent.putExtra("long", shownLocation.getjLongitude());
        startActivity(intent);
    }

    /**
     * Asks for a place name such as "Bern" or "Bern, CH" and searches it off the UI thread.
     */
    private void askForPlaceName() {
        final EditText input = new EditText(this);
        input.setHint(R.string.add_place_hint);
        input.setSingleLine();
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.J3AlertDialog)
                .setTitle(R.string.add_place)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed so that input made only of spaces counts as empty in
                        // searchPlace.
                        searchPlace(Tools.stripSurroundingSpaces(input.getText().toString()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new MapDialogFragment.OnShowListenerMultiple(this));
        dialog.show();
    }

    private void searchPlace(final String placeName) {
        // Checked on the UI thread, so an empty name never reaches the network and no thread
        // starts.
        if (placeName.isEmpty()) {
            Toast.makeText(this, R.string.empty_place_name, Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result means the search failed and an empty array means no match;
                // showCityCandidates shows a different toast for each.
                final OneLocation[] candidates = HttpClientGeoNames.getCityCandidates(placeName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCityCandidates(candidates);
                    }
                });
            }
        }).start();
    }

    /**
     * Lists the candidates; the picked one is shown on the map for confirmation.
     */
    private void showCityCandidates(final OneLocation[] candidates) {
        if (candidates == null) {
            Toast.makeText(this, R.string.place_search_failed, Toast.LENGTH_LONG).show();
            return;
        }
        if (candidates.length == 0) {
            Toast.makeText(this, R.string.no_place_found, Toast.LENGTH_LONG).show();
            return;
        }
        List<String> cityNames = new ArrayList<>();
        for (OneLocation candidate : candidates) {
            // Row label: the name followed by the candidate's region names.
            cityNames.add(candidate.getName() + ", " + candidate.getAdmNamesAll());
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.J3AlertDialog)
                .setTitle(R.string.pick_place)
                .setAdapter(new AdapterCityArray(this, cityNames), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickedCandidate = candidates[which];
                        new MapDialogFragment().newInstance(pickedCandidate.getName(), pickedCandidate.getLocationId())
                                .show(getSupportFragmentManager(), "mapDialog");
                    }
                })
                .create();
        dialog.setOnShowListener(new MapDialogFragment.OnShowListenerMultiple(this));
        dialog.show();
    }

    @Override
    public void getMapAsync(SupportMapFragment fragment) {
        // Copied into a final local so the callback keeps this candidate even if another is picked
        // before the map is ready.
        final OneLocation candidate = pickedCandidate;
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLng position = new LatLng(candidate.getjLatitude(), candidate.getjLongitude());
                googleMap.addMarker(new MarkerOptions().position(position).title(candidate.getName()));
                // Centres the map on the place at zoom 10.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 10));
            }
        });
    }

    /**
     * Stores the picked place, then fetches its country and time zone off the UI thread and
     * selects it in spinner0.
     */
    @Override
    public void yesBtnPushed(String locationName, long cityid) {
        // The row is stored at once with the candidate's data. The thread below then updates its
        // time zone and country in the database before spinner0 is rebuilt.
        final OneLocation candidate = pickedCandidate;
        final long sqlId = datasource.createOneLocationDataSet(locationName, cityid,
                candidate.getAdmName1(), candidate.getAdmName2(), candidate.getCountry(),
                candidate.getjLatitude(), candidate.getjLongitude(), candidate.getTimeZone());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClientGeoNames.geonamesUpdateTimezoneAndCtryInSql(datasource, sqlId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the update, so the rebuilt list holds the updated row and
                        // selects the new place, which starts its forecast fetch.
                        showLocations(sqlId);
                    }
                });
            }
        }).start();
    }

    @Override
    public void noBtnPushed() {
        // nothing is stored
        Log.d(LOG_TAG, "place not confirmed");
    }
}
