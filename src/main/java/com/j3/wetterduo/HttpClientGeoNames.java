/*
 * Wraps two GeoNames web-service calls. One looks up the time zone and country code for a stored
 * location by its coordinates and writes them back through the data source. The other searches
 * populated places for a "city, country" query and turns each hit into an OneLocation candidate.
 * Both set the service user name before calling, and both report failure through their return
 * value: an empty string or null.
 */
package com.j3.wetterduo;

import com.j3.wetterduo.sql.OneLocation;
import com.j3.wetterduo.sql.OneLocationDataSource;

import java.io.IOException;
import java.util.Locale;

import org.geonames.Style;
import org.geonames.Timezone;
import org.geonames.Toponym;
import org.geonames.ToponymSearchResult;
import org.geonames.WebService;

class HttpClientGeoNames {

    private static final String LOG_TAG = "HttpClientGeoNames";


    /**
     * Returns the GeoNames time zone id; the empty string means the lookup failed and the database
     * row was not changed.
     */
    static String geonamesUpdateTimezoneAndCtryInSql(OneLocationDataSource datasource, long locationId) {

        Log.d(LOG_TAG, "!!!!!!!!!!!!! geonamesUpdateTimezoneAndCtryInSql !!!!!!!!!!!!!!!!!!");

        // The user name is static state on WebService and is set before each request.
        org.geonames.WebService.setUserName("YOUR_GEONAMES_USERNAME");

        OneLocation rec = datasource.getLocationDataSet(locationId);
        Timezone timezoneObj = null;
        try {

            // Network call; it must not run on the UI thread on Android.
            timezoneObj = org.geonames.WebService.timezone(rec.getjLatitude(), rec.getjLongitude());

        } catch (IOException e) {
            Log.d(LOG_TAG, "WebService.timezone(), IOException: " + e.toString());
        } catch (Exception e) {
            Log.d(LOG_TAG, "WebService.timezone(), Exception: " + e.toString());
        }

        String jReturn = "";
        if (timezoneObj != null) {
            // The country code and time zone id are written together, only after a successful
            // lookup.
            datasource.updateCountryAndTimeZone(locationId, timezoneObj.getCountryCode(), timezoneObj.getTimezoneId());
            jReturn = timezoneObj.getTimezoneId();
        }

        return jReturn;
    }


    /*
        Search GeoNames for populated places matching "city[, countryCode]"
         */
    static OneLocation[] getCityCandidates(String jLocation) {

        String countryBias = null;
        String asciiCityName = jLocation;

        // Text after the first comma becomes the country bias, so "Berlin, DE" searches "Berlin"
        // with bias " DE" passed through Tools.stripSurroundingSpaces. Without a comma the bias
        // stays null and the whole text is the name.
        if (jLocation.contains(",")) {
            countryBias = jLocation.substring(jLocation.indexOf(",") + 1);
            countryBias = Tools.stripSurroundingSpaces(countryBias);
            asciiCityName = jLocation.substring(0, jLocation.indexOf(","));
        }

        Log.d(LOG_TAG, "cityName: " + asciiCityName + " - countryCode: " + countryBias);
        org.geonames.WebService.setUserName("YOUR_GEONAMES_USERNAME");
        ToponymSearchResult result;
        try {
            // The device language is sent in upper case, e.g. "de" becomes "DE", to request
            // localized place names.
            String userLangauge = Locale.getDefault().getLanguage().toUpperCase();

            // The string array restricts results to GeoNames populated-place feature codes plus
            // "STLMT".
            result = org.geonames.WebService.search("", countryBias, asciiCityName,
                    new String[]{"PPL", "PPLA", "PPLA2", "PPLA3", "PPLA4", "PPLC", "PPLCH", "PPLF", "PPLG", "PPLH",
                            "PPLL", "PPLQ", "PPLR", "PPLS", "PPLW", "PPLX", "STLMT"},
                    0, userLangauge, Style.FULL, "");

        } catch (Exception e) {
            Log.d(LOG_TAG, "WebService.search() failed: " + e.toString());
            // Any failure, network or parsing, returns null; an empty result instead returns an
            // empty array.
            return null;
        }

        Log.d(LOG_TAG, "result.getTotalResultsCount(): " + result.getTotalResultsCount());
        Log.d(LOG_TAG, "result.getToponyms().size(): " + result.getToponyms().size());

        OneLocation[] candidates = new OneLocation[result.getToponyms().size()];

        for (int i = 0; i < result.getToponyms().size(); i++) {

            candidates[i] = new OneLocation();
            candidates[i].setName(result.getToponyms().get(i).getName());
            candidates[i].setLocationId(result.getToponyms().get(i).getGeoNameId());
            candidates[i].setjLatitude(result.getToponyms().get(i).getLatitude());
            candidates[i].setjLongitude(result.getToponyms().get(i).getLongitude());
            candidates[i].setCountry(result.getToponyms().get(i).getCountryCode());
            candidates[i].setFeatureCode(result.getToponyms().get(i).getFeatureCode());


            Log.d(LOG_TAG,
                    "Nm: " + candidates[i].getName() +
                            ", Ctry: " + candidates[i].getCountry() +
                            ", Id: " + candidates[i].getLocationId() +
                            ", featClass: " + result.getToponyms().get(i).getFeatureCode() +
                            ", Lat: " + candidates[i].getjLatitude() +
                            ", Long: " + candidates[i].getjLongitude());
            String jResult = "";
            String adminNames = "";
            try {
                // The time zone is read first; a toponym without one throws here, so the admin
                // names stay unset and only the exception text is stored.
                candidates[i].setTimeZone(result.getToponyms().get(i).getTimezone().getTimezoneId());
                Log.d(LOG_TAG, "TimeZone: " + candidates[i].getTimeZone());

                candidates[i].setAdmName1(result.getToponyms().get(i).getAdminName1());
                candidates[i].setAdmName2(result.getToponyms().get(i).getAdminName2());

                adminNames =
                        String.format("%s, %s, %s, %s, %s, %s",
                                result.getToponyms().get(i).getAdminName1(),
                                result.getToponyms().get(i).getAdminName2(),
                                result.getToponyms().get(i).getAdminName3(),
                                result.getToponyms().get(i).getAdminName4(),
                                result.getToponyms().get(i).getAdminName5(),
                                result.getToponyms().get(i).getCountryName());

                jResult =
                        String.format("%s\nPopulation: %s\n TimeZone: %s\nElevation: %s m",
                                adminNames,
                                result.getToponyms().get(i).getPopulation() != null ?
                                        result.getToponyms().get(i).getPopulation().toString() : "unknown",
                                result.getToponyms().get(i).getTimezone().getTimezoneId(),
                                result.getToponyms().get(i).getElevation() != null
                                        ?
                                        result.getToponyms().get(i).getElevation().toString() :
                                        "unknown");

            } catch (Exception e) {
                // Appending the exception text keeps the failure visible in the stored admin
                // names.
                adminNames += " - Exception: " + e.toString();
            }

            // Remove "null," left by missing admin names
            adminNames = adminNames.replaceAll("null,", "");
            candidates[i].setAdmNamesAll(adminNames);

            // jResult, with population and elevation, is only logged; the candidate keeps just the
            // admin names.
            Log.d(LOG_TAG, "admString: " + jResult);
        }

        return candidates;
    }


}
