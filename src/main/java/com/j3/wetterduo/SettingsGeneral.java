/*
 * Settings screen that loads the general preferences and keeps the summaries of list and checkbox
 * preferences in step with their stored values. onCreate fills the summaries once by calling the
 * change handler for each known key. Afterwards the listener registered with the shared
 * preferences updates a summary whenever its value changes while the activity is resumed.
 */
package com.j3.wetterduo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Settings screen for the general preferences. Each list and checkbox
 * preference shows its current value as summary.
 */

public class SettingsGeneral extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private String LOG_TAG = SettingsGeneral.class.getSimpleName();

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(LOG_TAG, "onCreate SettingsGeneral");

    SharedPreferences sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(this);
    addPreferencesFromResource(R.xml.preferences_general);

    PreferenceScreen preferenceScreen = this.getPreferenceScreen();

    // get Version that is running
    String version = "FreeVersion";

    // in the pro version remove the ad preference
    if(version.equals("ProVersion")){
        PreferenceCategory adCategory = (PreferenceCategory) findPreference("MainCategory");
        ListPreference pref = (ListPreference) findPreference("adPrefKey");
        adCategory.removePreference(pref);
    }

    // The colour's alpha byte is zero, so the list background is fully transparent.
    getListView().setBackgroundColor(0x00ff00ff);
    preferenceScreen.getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
    // call onSharedPreferenceChanged to set the summary
    onSharedPreferenceChanged(sharedPrefs, "iconCountKey");
    onSharedPreferenceChanged(sharedPrefs, "tempUnitKey");
    onSharedPreferenceChanged(sharedPrefs, "windUnitKey");
    onSharedPreferenceChanged(sharedPrefs, "precipitationUnitKey");
    onSharedPreferenceChanged(sharedPrefs, "adPrefKey");

}

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregistering on pause stops summary updates while the screen is not in the foreground;
     * onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Keys without a preference on this screen are logged and ignored. A list preference shows the
     * label of its current entry as summary; a checkbox shows one of two fixed texts by its
     * checked state.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        Preference pref = findPreference(key);

        if (pref == null) {
            Log.d(LOG_TAG, "ERROR !!!!! pref == null , key: " + key);
            return;
        }

        Log.d(LOG_TAG, "findPreference: " + pref.toString() + ", Key: " + key);

        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            Log.d(LOG_TAG, "findPreference: " + pref.toString()
                    + ", Key: " + key + " , Value: " + listPref.getValue());
            pref.setSummary(listPref.getEntry());
            Log.d(LOG_TAG, "ListPreference now modified to : " + pref.getSummary());
        }
        if (pref instanceof CheckBoxPreference) {
            CheckBoxPreference chkBoxPref = (CheckBoxPreference) pref;
            pref.setSummary((chkBoxPref.isChecked()) ? "Aktiviert" : "Deaktiviert");
            Log.d(LOG_TAG, "Chkbox pref.setSummary: " + chkBoxPref.getSummary());
        }
    }
}
