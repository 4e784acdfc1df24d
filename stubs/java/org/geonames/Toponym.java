// Stand-in for the GeoNames client's Toponym: one place of the list in Places.
// The called client version is not served and its server is unreachable, so it is replaced here.
package org.geonames;

public class Toponym {

    private final int geoNameId;
    private final String name;
    private final String countryCode;
    private final String countryName;
    private final String featureCode;
    private final double latitude;
    private final double longitude;
    private final Timezone timezone;
    private final String adminName1;
    private final String adminName2;
    private final String adminName3;
    private final Long population;
    private final Integer elevation;

    /** Reads one line of Places.LINES: the fields separated by '|', empty fields become null. */
    Toponym(String line) {
        String[] f = line.split("\\|", -1);
        geoNameId = Integer.parseInt(f[0]);
        name = f[1];
        countryCode = f[2];
        countryName = f[3];
        featureCode = f[4];
        latitude = Double.parseDouble(f[5]);
        longitude = Double.parseDouble(f[6]);
        timezone = new Timezone();
        timezone.setTimezoneId(f[7]);
        timezone.setCountryCode(f[2]);
        adminName1 = emptyToNull(f[8]);
        adminName2 = emptyToNull(f[9]);
        adminName3 = emptyToNull(f[10]);
        population = f[11].isEmpty() ? null : Long.valueOf(f[11]);
        elevation = f[12].isEmpty() ? null : Integer.valueOf(f[12]);
    }

    private static String emptyToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    public String getName() {
        return name;
    }

    public int getGeoNameId() {
        return geoNameId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public String getAdminName1() {
        return adminName1;
    }

    public String getAdminName2() {
        return adminName2;
    }

    public String getAdminName3() {
        return adminName3;
    }

    /**
     * Always null here, because the list has no fourth administrative level. The GeoNames client
     * returns whatever value its server sent.
     */
    public String getAdminName4() {
        return null;
    }

    /**
     * Always null here as well, unlike the GeoNames client, which returns the server's value.
     */
    public String getAdminName5() {
        return null;
    }

    public Long getPopulation() {
        return population;
    }

    public Integer getElevation() {
        return elevation;
    }
}
