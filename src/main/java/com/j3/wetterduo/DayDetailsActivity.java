/*
 * Shows a detailed forecast screen: the forecast entries passed in the launching Intent are
 * grouped by calendar day in the location's time zone. Each day gets a divider with weekday, date
 * and moon phase, a day-length line, an icon legend column, and one column per entry, padded with
 * empty columns toward four six-hour slots. onCreate reads the extras and prepares the date
 * formatters and today's sunrise and sunset hours. onResume then builds the whole view tree
 * through displayDateDetails, which fills each column and finally scrolls to the requested day.
 * Unit, ad and density settings are read from static fields on MainActivity.
 */
package com.j3.wetterduo;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.j3.wetterduo.model.WeatherMetNo;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DayDetailsActivity extends AppCompatActivity {

    /**
     * Forecast entries from the Intent, read by index in the fill helpers; onCreate sets it and
     * displayDateDetails walks it in list order.
     */
    private List<WeatherMetNo> xmlExtract;

    private String LOG_TAG = DayDetailsActivity.class.getSimpleName();

    private String timeZone = "";

    private String activityTitle = "";

    private LatLng latLng = new LatLng(0,0);

    /**
     * Index of the day to scroll to, counted like the dividers built in displayDateDetails, so 0
     * is the first day in xmlExtract.
     */
    private byte dayNbr = 0;

    private Calendar cal;

    private DateFormat fmtTimeOnlyS;
    private DateFormat fmtDateOnlyM;
    private DateFormat fmtDateTimeSS;
    private String[] dayNamesSunSat;

    private AssetManager assetManager;
    /**
     * Hours of today's sunrise and sunset in the location time zone; displayIconFromAssets uses
     * them for every day shown to pick night icons.
     */
    private int sunUpHour;
    private int sunDownHour;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read directly from the Intent; a missing "LIST" extra leaves xmlExtract null, and
        // displayDateDetails calls size() on it without a check.
        xmlExtract = (List<WeatherMetNo>)getIntent().getSerializableExtra("LIST");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityTitle = extras.getString("title");
            timeZone = extras.getString("timezone");
            dayNbr = extras.getByte("dayNbr");
            latLng = new LatLng(extras.getDouble("lat"), extras.getDouble("long"));
        }

        // Sunrise and sunset are computed once for the current date; index 0 is sunrise and index
        // 1 is sunset, as the hour fields below read them.
        long sunriseAndSunset[] = MainActivity.getSunriseSunset(latLng, Calendar.getInstance());

        cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(timeZone));

        // cal already carries the location time zone, so HOUR_OF_DAY gives local hours; cal is
        // reused later as the per-entry date cursor.
        cal.setTimeInMillis(sunriseAndSunset[0]);
        sunUpHour = cal.get(Calendar.HOUR_OF_DAY);

        cal.setTimeInMillis(sunriseAndSunset[1]);
        sunDownHour = cal.get(Calendar.HOUR_OF_DAY);

        fmtTimeOnlyS = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        Log.d(LOG_TAG, "fmtTimeOnlyS with Locale: " + Locale.getDefault().toString());
        fmtTimeOnlyS.setTimeZone(TimeZone.getTimeZone(timeZone));

        fmtDateOnlyM = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        fmtDateOnlyM.setTimeZone(TimeZone.getTimeZone(timeZone));

        fmtDateTimeSS = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        fmtDateTimeSS.setTimeZone(TimeZone.getTimeZone(timeZone));

        dayNamesSunSat = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set again on each resume, so displayDateDetails starts from empty
        // containers and does not add views twice.
        setContentView(R.layout.activity_day_details);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false); // disable the button
            actionBar.setDisplayHomeAsUpEnabled(false); // remove the left caret
            actionBar.setDisplayShowHomeEnabled(false); // remove the icon
        }

        // The title extra can hold HTML markup, which is rendered rather than shown as text.
        this.setTitle(Html.fromHtml(activityTitle));

        assetManager = getAssets();

        displayDateDetails(dayNbr);

        werbungBottom();
    }


    /**
     * Diplay advertising at bottom of activity
     */
    void werbungBottom() {

        // Display advertisement (if relevant)
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // The build flavor is fixed at compile time; only the free version shows ads
        if (("FreeVersion".equals("ProVersion") ||
                ! MainActivity.adPreference.equals("bottom"))) {

            // The bottom banner shows only when the ad preference is "bottom"; with any other
            // value, displayDateDetails may insert banners between days.
            mAdView.setVisibility(View.GONE);
        }
        else{
            AdRequest adBottom = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E6C6EE350FE37BC28EEECBC0F91362CD")
                    .build();

            // Start loading the ad in the background.
            if (mAdView != null) {
                mAdView.loadAd(adBottom);
            } else {
                Log.d(LOG_TAG, "ERROR: mAdView == null");
            }
        }
    }


    /**
     * Fill the data into a 6-hour block
     *
     * @param linView View to display results in
     * @param index   index number in xmlExtract used as data source
     */
    private void fillSubBlockWithData(View linView, int index) {
        ((TextView) linView.findViewById(R.id.timeOfDayFrom))
                .setText(fmtTimeOnlyS.format(xmlExtract.get(index).currentCondition.getEpochStart()));
        ((TextView) linView.findViewById(R.id.timeOfDayTo))
                .setText("- " + fmtTimeOnlyS.format(xmlExtract.get(index).currentCondition.getEpochStop()));

        // The unit label is chosen first; all values below stay in Celsius until the color is
        // worked out.
        String tempUnitS = (getString(MainActivity.tempUnit.equals("C") ? R.string.degreesC : R.string.degreesF));

        Float minTempC = xmlExtract.get(index).temperature.getMinTemp();
        Float maxTempC = xmlExtract.get(index).temperature.getMaxTemp();
        Float tempC = xmlExtract.get(index).temperature.getTemp();
        int colorTxtMin;
        int colorTxtMax;

        // Gradient colors for max and min temp (blue to orange)
        int colorTS = getResources().getColor(R.color.temp_hot_orange);
        int colorQS = getResources().getColor(R.color.temp_cold_blue);

        // Colors are computed from Celsius before any conversion, so the 0 to 25 gradient always
        // refers to Celsius. If min or max is absent, the single temperature is used for the
        // color.
        colorTxtMax = Tools.calcColorGradient((maxTempC != null ? maxTempC : tempC), 0f, 25f, colorQS, colorTS);
        colorTxtMin = Tools.calcColorGradient((minTempC != null ? minTempC : tempC), 0f, 25f, colorQS, colorTS);

        // Each value is converted on its own because min and max can be null while the plain
        // temperature is converted unconditionally.
        if (minTempC != null && ! MainActivity.tempUnit.equals("C")) {
            minTempC = Tools.celToFahr(minTempC);
        }
        if (maxTempC != null && ! MainActivity.tempUnit.equals("C")) {
            maxTempC = Tools.celToFahr(maxTempC);
        }
        if (! MainActivity.tempUnit.equals("C")) {
            tempC = Tools.celToFahr(tempC);
        }

        if (minTempC != null && maxTempC != null) {

            String tempMinC = String.format(Locale.getDefault(), "%2.0f%s", minTempC,  tempUnitS);
            TextView tmpTmp = (TextView) linView.findViewById(R.id.tempMin);
            tmpTmp.setText(tempMinC);
            tmpTmp.setTextColor(colorTxtMin);
            String tempMaxC = String.format(Locale.getDefault(), "%2.0f%s", maxTempC,  tempUnitS);
            tmpTmp = (TextView) linView.findViewById(R.id.tempMax);
            tmpTmp.setText(tempMaxC);
            tmpTmp.setTextColor(colorTxtMax);
        }
        else {
            String tempC2 = String.format(Locale.getDefault(), "%2.0f%s",  tempC, tempUnitS);
            TextView tmpTmp = (TextView) linView.findViewById(R.id.tempMax);
            tmpTmp.setText(Html.fromHtml(tempC2));
            tmpTmp.setTextColor(colorTxtMax);
            linView.findViewById(R.id.tempMin).setVisibility(View.GONE);
        }

        ((TextView) linView.findViewById(R.id.cloudiness))
                .setText(String.format(Locale.getDefault(), "%1.0f %%",
                        xmlExtract.get(index).clouds.getCloudiness()));

        TextView txtTemp = (TextView) linView.findViewById(R.id.precipitation);
        // "mm" shows the millimeter string and "l" shows litres per square metre, both with the
        // same number. Any other value is shown in inches.
        String precUnit = ( (MainActivity.precUnit.equals("mm") ? getString(R.string.millimeter) :
                (MainActivity.precUnit.equals("l") ? "l/m\u00B2" : "in")));

        float preAmt = xmlExtract.get(index).rain.getAmount();
        // Inches are millimetres divided by 25.4, e.g. 12.7 mm gives 0.5, shown as "0.50 in" by
        // the two-decimal format below.
        preAmt = (MainActivity.precUnit.equals("mm") || MainActivity.precUnit.equals("l") ? preAmt : preAmt/25.4f);

        // Inches get two decimals, since their values are about 25 times smaller; the other units
        // get one.
        String prec = MainActivity.precUnit.equals("in") ? "%2.2f %s" : "%2.1f %s";
        txtTemp.setText(String.format(Locale.getDefault(), prec, preAmt, precUnit));

        ((TextView) linView.findViewById(R.id.wind)).setText(getWindString(xmlExtract.get(index)));

        ((TextView) linView.findViewById(R.id.humidity))
                .setText(String.format(Locale.getDefault(), "%2.0f %%",
                        xmlExtract.get(index).currentCondition.getHumidity()));

        // The midpoint of the interval decides day or night for the icon. For example, 00:00 to
        // 06:00 gives 03:00.
        long epochMidOfSixHrIntv = (xmlExtract.get(index).currentCondition.getEpochStart() +
                xmlExtract.get(index).currentCondition.getEpochStop())/2;

        displayIconFromAssets((ImageView) linView.findViewById(R.id.condIcon),
                xmlExtract.get(index).currentCondition.getSymbolNbr(), epochMidOfSixHrIntv);
    }

    private String getWindString(WeatherMetNo weatherMetNo) {

        float windSpeed = 0f;
        String windUnit = getString(R.string.windUnit_bft);

        // Beaufort comes straight from the model; every other unit scales the metres-per-second
        // speed.
        if (MainActivity.windUnit.equals("bf")) {
            windSpeed = weatherMetNo.wind.getSpeedBeaufort();
        }
        else {
            float mul = 1f;
            // The factors convert m/s: 10 m/s gives 19 kn, 22 mph or 36 km/h after rounding. "ms"
            // keeps factor 1. Any other value also keeps factor 1 and the Beaufort label set
            // above.
            switch (MainActivity.windUnit) {
                case "kn":
                    mul = 1.9438444f;
                    windUnit = getString(R.string.windUnit_kn);
                    break;

                case "ms":
                    windUnit = getString(R.string.windUnit_ms);
                    break;

                case "mph":
                    mul = 2.2369418f;
                    windUnit = getString(R.string.windUnit_mph);
                    break;

                case "kmh":
                    mul = 3.6f;
                    windUnit = getString(R.string.windUnit_kmh);
                    break;
            }
            // The result is rounded to a whole number by the "%1.0f" format on return.
            windSpeed = weatherMetNo.wind.getSpeedMeterPerSec() * mul;
        }

        return String.format(Locale.getDefault(),"%1.0f %s", windSpeed, windUnit);
    }

    /**
     * Display an empty block in day-view
     *
     * @param lp                    : LayoutParams used for the widget
     * @param linearLayoutOneDayPar : parent Linear Layout for this block
     */
    private void addEmptySixHourBlock(LinearLayout.LayoutParams lp, LinearLayout linearLayoutOneDayPar) {
        // The data-only layout is inflated but left unfilled, so it keeps the column width of a
        // real six-hour block without showing values.
        View linView = getLayoutInflater().inflate(R.layout.weather_item_vertical_data_only, linearLayoutOneDayPar, false);
        lp.weight = 1;
        linView.setLayoutParams(lp);
        if (linearLayoutOneDayPar == null) {
            Log.d(LOG_TAG, "addEmptySixHourBlock, parent==null: ");
        } else {
            linearLayoutOneDayPar.addView(linView);
        }
    }

    /**
     * Write labels for each data to the sub-block for the first data-block in each day
     *
     * @param linView View to display results in
     */
    private void fillSubBlockWithIcons(View linView, int index) {
        // The legend column reuses the data layout's icon slots with fixed asset names, and puts a
        // text label in the humidity field because there is no humidity icon.
        displayIconFromAssets((ImageView) linView.findViewById(R.id.timeIcon), "time");
        displayIconFromAssets((ImageView) linView.findViewById(R.id.condIcon),
                "003_newcolor");
        displayIconFromAssets((ImageView) linView.findViewById(R.id.tempIcon),
                "temperature");
        displayIconFromAssets((ImageView) linView.findViewById(R.id.cloudiness_icon),
                "03d");
        displayIconFromAssets((ImageView) linView.findViewById(R.id.precipation_icon),
                "09d");

        ((ImageView) linView.findViewById(R.id.wind_icon)).setImageResource(R.drawable.wind_public_domain_200);

        TextView txt = ((TextView) linView.findViewById(R.id.humidity));
        txt.setTextSize(14);
        txt.setText(R.string.hum);
    }

    /**
     * Display the given icon (png) in the ImageView
     *
     * @param iv       ImageView used for the icon
     * @param fileName Base file name used for icon from assets folder
     */
    private void displayIconFromAssets(ImageView iv, String fileName) {
        displayIconFromAssets (iv, fileName, null);
    }

    private void displayIconFromAssets(ImageView iv, int symbolNumber, long epochMillis) {

        // Symbol numbers are zero-padded to three digits in Locale.US, so 4 becomes "004", giving
        // the file name "004_newcolor".
        String iconNbr = new Formatter(Locale.US).format("%03d", symbolNumber).toString();

        String fileName = iconNbr + "_newcolor";
        displayIconFromAssets (iv, fileName, epochMillis);
    }

    private void displayIconFromAssets(ImageView iv, String fileName, Long epochMillis) {
        String fileName2 = fileName;

        // A null time skips the night check; the legend icons take this path.
        if (epochMillis != null) {

            // Night Icon
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone(timeZone));
            cal.setTimeInMillis(epochMillis);
            int hourOfday = cal.get(Calendar.HOUR_OF_DAY);
            // The night window is before the sunrise hour or more than one hour after the sunset
            // hour. With sunrise 6 and sunset 20, hours 0 to 5 and 22 to 23 are night, while 21
            // still shows the day icon.
            if (hourOfday < sunUpHour  ||  hourOfday > (sunDownHour + 1)) {
                // The first three characters are the zero-padded symbol number, so "004_newcolor"
                // becomes "004_night_newcolor".
                fileName2 = fileName.substring(0, 3) + "_night_newcolor";
            }
        }

        InputStream istr = null;
        Bitmap bitmapIcon = null;

        try {
            istr = assetManager.open(fileName2 + ".png");
        } catch (IOException e) {
            Log.d(LOG_TAG, fileName2 + ".png not found in assets");
        }

        // Not every symbol has a night asset; if the night file fails, the day file name passed in
        // is tried instead.
        if (istr == null && fileName2.contains("_night")) {
            Log.d(LOG_TAG, "night icon failed, we might be able to use the day icon");
            try {
                istr = assetManager.open(fileName + ".png");
            } catch (IOException e) {
                Log.d(LOG_TAG, fileName + ".png also not found in assets");
            }
        }
        // The stream is decoded and then closed here; a close failure is only logged because the
        // bitmap has already been read.
        if (istr != null) {
            bitmapIcon = BitmapFactory.decodeStream(istr);
            try {
                istr.close();
            } catch (IOException e) {
                Log.d(LOG_TAG, "istr.close(), IOException: " + e.toString());
            }
        }
        // If neither file opened or decoding failed, the ImageView keeps whatever image its layout
        // gave it.
        if (bitmapIcon != null) {
            iv.setImageBitmap(bitmapIcon);
        }
    }

    /**
     * Display Weather for one day.
     * <p/>
     * Total  number of day depends on number of data provided
     *
     * @param dayNumber : Day number to display, 0 is the first day ("Today")
     */
    private void displayDateDetails(int dayNumber) {
        // Holds the generated view id of each day's divider, indexed by day counter k; there is
        // room for 15 days.
        int lvDividerId[] = new int[15];

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeZone(TimeZone.getTimeZone(timeZone));

        LinearLayout linearLayoutOneDay = null;
        LinearLayout linView;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.parent_layout_daily_details);
        long sunriseAndSunset[];

        Moon moon = new Moon();
        Moon.moonPhase mp;

        int sixHourIntv = 6;

        /* Comment
         * ------------------------------------------------------------------------------------------------
         * Layout for each LinearLayout with six-hour data
         * This is the lLyout const. applied to all blocks with forcasted weather
         */
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        ll.setMargins(5, 5, 5, 5);

        // -1 is never a day of month, so the first entry always starts a new day.
        int dayNbrPrev = -1;
        int blocksInDay = 0;

        Log.d(LOG_TAG, "xmlExtract.size(): " + xmlExtract.size());

        AdView mAdView = null;
        AdRequest adMob = null;
        // The literal string comparison is always false, so only the ad preference decides.
        // Banners between days are prepared unless the bottom banner was chosen.
        if (! "FreeVersion".equals("ProVersion") &&
                ! MainActivity.adPreference.equals("bottom")) {

                // Display advertisement (if relevant)
            adMob = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("E6C6EE350FE37BC28EEECBC0F91362CD")
            .build();

        }

        // k counts the days started so far; it indexes lvDividerId and spaces the inline banners.
        int k = 0;
        for (int index = 0; index < xmlExtract.size(); index++) {

            cal.setTimeInMillis(xmlExtract.get(index).currentCondition.getEpochStart());

            // A new day starts whenever the day of month in the location time zone differs from
            // the previous entry's, which relies on entries arriving in time order.
            if (cal.get(Calendar.DAY_OF_MONTH) != dayNbrPrev) {
                // New day starts when the date changes

                dayNbrPrev = cal.get(Calendar.DAY_OF_MONTH);

                // Display advertisement (if relevant)
                if (adMob != null && (k > 0 && k % 3 == 0)) {

                    // Inserted before days 3, 6, 9 and so on (counting from 0), i.e. after every
                    // third day, ahead of that day's divider.
                    mAdView = (AdView) getLayoutInflater().inflate(R.layout.banner_ad_layout, linearLayout, false);
                    linearLayout.addView(mAdView);
                    mAdView.loadAd(adMob);
                }

                /* Comment
                * ------------------------------------------------------------------------------------------------
                * Add a divider line between one day and the next
                */
                linView = (LinearLayout) getLayoutInflater().inflate(R.layout.day_divider_box_linear, linearLayout, false);

                // A generated id lets the scroll step at the end find this divider again by day
                // index.
                lvDividerId[k] = View.generateViewId();
                linView.setId(lvDividerId[k]);

                ((TextView) linView.findViewById(R.id.dividerTxt))
                        .setText(String.format("%s, %s",
                                    dayNamesSunSat[cal.get(Calendar.DAY_OF_WEEK)],
                                    fmtDateOnlyM.format(cal.getTime())));

                // The moon phase is taken at the start time of the day's first entry. Phases 0 and
                // 14 also show the time of phaseEpoch; other phases hide the text.
                mp = moon.getMoonPhase28(cal.getTimeInMillis(), TimeZone.getTimeZone(timeZone));
                moon.displayMoonXml(this, (ImageView) linView.findViewById(R.id.moonImgXml), mp.phase);
                TextView tvDivTxtAdd = (TextView) linView.findViewById(R.id.moonTxt);

                if (mp.phase == 14 || mp.phase == 0) {
                    tvDivTxtAdd.setText(fmtTimeOnlyS.format(mp.phaseEpoch));
                }
                else {
                    tvDivTxtAdd.setVisibility(View.GONE);
                }
                linearLayout.addView(linView);

                /* Comment
                * ------------------------------------------------------------------------------------------------
                * Show day length and time for sunset and sunup
                */
                TextView tvt = new TextView(this);
                // cal2 is a separate calendar so the sunrise lookup cannot move cal, which still
                // holds this entry's time for the empty-block count below.
                cal2.setTimeInMillis(cal.getTimeInMillis());
                sunriseAndSunset = MainActivity.getSunriseSunset(latLng, cal2);

                tvt.setText(Html.fromHtml(String.format("<b>%s: %s</b> (%s\u2013%s)",
                        getString(R.string.dayduration),
                        Tools.minutesToHhMm((sunriseAndSunset[1] - sunriseAndSunset[0]) / 60000d),
                        fmtTimeOnlyS.format(sunriseAndSunset[0]),
                        fmtTimeOnlyS.format(sunriseAndSunset[1]))));

                tvt.setTextSize(14f);
                // Padding scales with screen density: 3 dp on top and right, 15 dp on the left.
                int pad = (int) (3f * MainActivity.density);
                tvt.setPadding(5 * pad, pad, pad, 0);
                tvt.setTextColor(0xFF333333);
                linearLayout.addView(tvt);

                /* Comment
                * ------------------------------------------------------------------------------------------------
                * Add a horizontal LinearLayout as parent for each day
                */
                linearLayoutOneDay = (LinearLayout) getLayoutInflater().inflate(R.layout.day_no_horizontal_scroll, linearLayout, false);
                linearLayout.addView(linearLayoutOneDay);

                FrameLayout.LayoutParams laypar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                laypar.setMargins(10, 3, 10, 15);

                /* Comment
                 * ------------------------------------------------------------------------------------------------
                 * Icons to left of day columns
                 */
                LinearLayout sum = (LinearLayout) getLayoutInflater().inflate(R.layout.weather_item_vertical_icons_only, linearLayoutOneDay, false);
                // ll is the same LayoutParams object given to every data block. Its weight is set
                // to 0 here at each day start and back to 1 after the next data block takes it.
                ll.weight = 0f;
                fillSubBlockWithIcons(sum, index);
                if (linearLayoutOneDay != null) {
                    linearLayoutOneDay.addView(sum);
                }

                /* Comment
                 * ------------------------------------------------------------------------------------------------
                 * Show empty block(s) if first data in new day doesn't start at 00:00
                 */
                blocksInDay = 0;
                // Leading empty blocks fill the six-hour slots before the first entry. For
                // example, a first entry starting at 12:00 gives 12 / 6 = 2 empty blocks.
                for (byte emptyBlock = 0; emptyBlock < (cal.get(Calendar.HOUR_OF_DAY) / sixHourIntv); emptyBlock++) {

                    blocksInDay++;
                    addEmptySixHourBlock(ll, linearLayoutOneDay);
                }

                k++;
            }

            /* Comment
             * ------------------------------------------------------------------------------------------------
             * Main sub-block for display weather
             */
            linView = (LinearLayout) getLayoutInflater().inflate(R.layout.weather_item_vertical_data_only, linearLayoutOneDay, false);
            // The data block is attached before it is filled; fillSubBlockWithData only looks up
            // child views of linView, so the order does not affect the result.
            linView.setLayoutParams(ll);
            ll.weight = 1;

            if (linearLayoutOneDay != null) {
                linearLayoutOneDay.addView(linView);
            }
            fillSubBlockWithData(linView, index);

            blocksInDay++;
        }

        Log.d(LOG_TAG, "loop finished, oneDayParent: " + (linearLayoutOneDay ==null ? "null" : linearLayoutOneDay.toString()));

        // Only the last day is padded at the end, because blocksInDay is reset at each day start.
        // If that day has one block, three empty blocks follow it.
        for (byte emptyBlock = 0; emptyBlock < (4 - blocksInDay); emptyBlock++) {

            addEmptySixHourBlock(ll, linearLayoutOneDay);
        }

        // Get main ScrollView
        final ScrollView sv1 = (ScrollView) findViewById(R.id.dayDetailScrollView);

        // v1 is the requested day's divider and v2 the first day's divider; their on-screen y
        // difference is the scroll offset needed.
        final LinearLayout v1 = (LinearLayout) findViewById(lvDividerId[dayNumber]);
        final LinearLayout v2 = (LinearLayout) findViewById(lvDividerId[0]);

        Handler h = new Handler();
        // The 50 ms delay lets the new views be laid out first; before layout, getLocationOnScreen
        // would not give final positions.
        h.postDelayed(new Runnable() {
            public void run() {
                int[] pos1 = new int[2];
                int[] pos2 = new int[2];
                v1.getLocationOnScreen(pos1);
                v2.getLocationOnScreen(pos2);
                sv1.smoothScrollTo(0, pos1[1] - pos2[1]); // requested day, first entry
            }
        }, 50);
    }
}
