// Stand-in for the GeoNames client's Timezone: a country code and a time zone id.
// The called client version is not served and its server is unreachable, so it is replaced here.
package org.geonames;

public class Timezone {

    private String timezoneId;
    private String countryCode;

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
