/*
 * Goes from the settings screen to the day details. It starts MainActivity with Bern stored, opens
 * settings from the menu, chooses Fahrenheit, knots, inches and inline banners, and resumes
 * MainActivity so that it reads them. Then it opens the second day's details and compares one
 * block with values converted from the forecast entry behind it. It also checks where inline
 * banners fall among the day views.
 */
package com.j3.wetterduo;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.j3.wetterduo.model.WeatherMetNo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen, its summaries, and the units and ad placement it sets for the day details.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TestSupport.ServerRule serverRule = new TestSupport.ServerRule();

    /**
     * Sets a list preference and checks that its summary shows the label of the chosen value.
     */
    private static void choose(SettingsGeneral settings, String key, String value, String label) {
        ListPreference pref = (ListPreference) settings.findPreference(key);
        pref.setValue(value);
        assertEquals(label, pref.getSummary());
    }

    @Test
    public void chosenUnitsAndInlineAdsShowInTheDayDetails() throws Exception {
        TestSupport.storePlace("Bern", "CH", 46.94809, 7.44744, "Europe/Zurich");
        // The controller is kept so MainActivity can be paused and resumed later and pick up the
        // new settings.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        final ListView dayList = (ListView) activity.findViewById(R.id.dayList);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dayList.getCount() > 0;
            }
        });

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // summaries follow the choices after the screen has been left and resumed
        SettingsGeneral settings = Robolectric.buildActivity(SettingsGeneral.class, intent).setup().pause().resume().get();
        assertEquals("Celsius (°C)", settings.findPreference("tempUnitKey").getSummary());
        choose(settings, "tempUnitKey", "F", "Fahrenheit (°F)");
        choose(settings, "windUnitKey", "kn", "Knots");
        choose(settings, "precipitationUnitKey", "in", "Inches");
        choose(settings, "adPrefKey", "inline", "Banners between the days");

        // The resume reloads the preferences into MainActivity's statics, such as tempUnit.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals("F", MainActivity.tempUnit);
        dayList.performItemClick(dayList.getChildAt(1), 1, 1);
        intent = shadowOf(activity).getNextStartedActivity();
        DayDetailsActivity details = Robolectric.buildActivity(DayDetailsActivity.class, intent).setup().get();

        // the first block of the second day shows the forecast's values converted
        @SuppressWarnings("unchecked")
        List<WeatherMetNo> list = (List<WeatherMetNo>) intent.getSerializableExtra("LIST");
        // The day boundary is taken in Bern's time zone, as the details screen groups entries by
        // it.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich"));
        cal.setTimeInMillis(list.get(0).currentCondition.getEpochStart());
        int firstDay = cal.get(Calendar.DAY_OF_MONTH);
        int index = 0;
        // Steps to the first entry that starts on a new calendar day; e.g. entries at 12:00 and
        // 18:00 followed by one at 00:00 give index 2, the source of the second day's first block.
        while (cal.get(Calendar.DAY_OF_MONTH) == firstDay) {
            cal.setTimeInMillis(list.get(++index).currentCondition.getEpochStart());
        }
        WeatherMetNo w = list.get(index);

        LinearLayout days = (LinearLayout) details.findViewById(R.id.parent_layout_daily_details);
        View block = ((LinearLayout) days.getChildAt(5)).getChildAt(1);
        // Fahrenheit is C × 9/5 + 32 with no decimals; e.g. 20 °C gives "68°F".
        assertEquals(String.format(Locale.getDefault(), "%2.0f°F", w.temperature.getMaxTemp() * 9f / 5f + 32f),
                ((TextView) block.findViewById(R.id.tempMax)).getText().toString());
        // Knots are m/s × 1.9438444 with no decimals; e.g. 5 m/s gives about 9.7, shown as "10
        // kn".
        assertEquals(String.format(Locale.getDefault(), "%1.0f kn", w.wind.getSpeedMeterPerSec() * 1.9438444f),
                ((TextView) block.findViewById(R.id.wind)).getText().toString());
        // Inches are mm / 25.4 with two decimals; e.g. 2.54 mm gives "0.10 in".
        assertEquals(String.format(Locale.getDefault(), "%2.2f in", w.rain.getAmount() / 25.4f),
                ((TextView) block.findViewById(R.id.precipitation)).getText().toString());

        // a banner before every third day, none at the bottom
        int banners = 0;
        // Each banner follows three days of three views, so banners sit at indexes 9, 19, 29 and
        // so on.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i) instanceof AdView) {
                banners++;
                assertEquals(9, i % 10); // after three days of three views each
            }
        }
        // E.g. 7 days give (7 − 1) / 3 = 2 banners, and 6 days give 1, so no banner follows the
        // last group.
        assertEquals((dayList.getCount() - 1) / 3, banners);
        // Inline banners hide the bottom banner.
        assertEquals(View.GONE, details.findViewById(R.id.adView).getVisibility());
    }
}
