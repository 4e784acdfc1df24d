/*
 * Plain holder for one location row of the location table, with a getter and setter for each
 * field. The ten-argument constructor fills it from a stored row, and the no-argument one gives
 * empty defaults. Nothing validates the values. toString prints every field except admNamesAll and
 * featureCode.
 */
package com.j3.wetterduo.sql;

public class OneLocation {

    private final static String LOG_TAG = "OneLocation";

    //Das sind die Variablen
    private long sqlId;                         // Primärer Schlüssel
    private String name;                        // der Name des Standortes
    private long locationId;                    // Standort ID des Wetterdienstes
    /**
     * admName1 and admName2 are stored as given. admNamesAll is not derived from them: both
     * constructors set it to an empty string, and only setAdmNamesAll changes it.
     */
    private String admName1;
    private String admName2;
    private String admNamesAll;
    private String country;
    /**
     * Coordinates as doubles. An unset location also reads 0, so 0/0 cannot be told apart from a
     * real point at 0°, 0°.
     */
    private double jLatitude;
    private double jLongitude;
    private String timeZone;                // TimeZone des Standortes
    /**
     * The no-argument constructor does not set this field, so there it stays null while the other
     * strings start empty.
     */
    private String featureCode;


    /**
     *
     * @param id
     * @param name
     * @param locationId
     * @param adminn1
     * @param adminn2
     * @param country
     * @param lat
     * @param lon
     * @param timezonef
     * @param featureCode
     */

    public OneLocation(long id, String name, long locationId, String adminn1, String adminn2,
                       String country, double lat, double lon, String timezonef, String featureCode) {
        // admNamesAll is reset to an empty string whatever the other arguments hold. featureCode
        // is taken as given and may be null, as the data source passes it.
        super();
        this.sqlId = id;
        this.name = name;
        this.locationId = locationId;
        this.admName1 = adminn1;
        this.admName2 = adminn2;
        this.admNamesAll = "";
        this.country = country;
        this.jLatitude = lat;
        this.jLongitude = lon;
        this.timeZone = timezonef;
        this.featureCode = featureCode;
    }

    /**
     * Konstruktor der Class
     */
    public OneLocation() {
        // Gives empty strings and zero numbers, so every getter except getFeatureCode returns a
        // non-null value on a fresh object.
        super();
        this.sqlId = 0;
        this.name = "";
        this.locationId = 0;
        this.admName1 = "";
        this.admName2 = "";
        this.admNamesAll = "";
        this.country = "";
        this.jLatitude = 0;
        this.jLongitude = 0;
        this.timeZone = "";
    }

    /** Alle GETTER und SETTER*/

    /**
     *
     * @return sqlId
     */
    public long getSqlId() {
        return sqlId;
    }

    /**
     *
     * @param id
     */
    public void setSqlId(long id) {
        this.sqlId = id;
    }

    /**
     *
     * @return name
     */
    public String getName() {
        return name;
    }


    /**
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return timezone
     */
    public String getTimeZone() {
        return timeZone;
    }


    /**
     *
     *@param timezone
     */
    public void setTimeZone(String timezone) {
        this.timeZone = timezone;
    }


    /**
     *
     * @return locationId
     */
    public long getLocationId() {
        return locationId;
    }

    /**
     *
     * @param id
     */
    public void setLocationId(long id) {
        this.locationId = id;
    }

    /**
     *
     * @return land
     */
    public String getCountry() {
        return country;
    }

    /**
     *
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     *
     * @return admName2
     */
    public String getAdmName2() {
        return admName2;
    }

    /**
     *
     * @param admname2
     */
    public void setAdmName2(String admname2) {
        this.admName2 = admname2;
    }

    /**
     *
     * @return admNamesAll
     */
    public String getAdmNamesAll() {
        return admNamesAll;
    }

    /**
     * The only way to fill admNamesAll; neither constructor nor the data source sets it.
     */
    public void setAdmNamesAll(String admNamesAll) {
        this.admNamesAll = admNamesAll;
    }


    /**
     *
     * @return admName1
     */
    public String getAdmName1() {
        return admName1;
    }

    /**
     *
     * @param admname1
     */
    public void setAdmName1(String admname1) {
        this.admName1 = admname1;
    }


    /**
     *
     * @return latitude
     */
    public double getjLatitude() {
        return jLatitude;
    }

    /**
     * Takes any double; there is no range check on latitude or longitude.
     */
    public void setjLatitude(double j) {
        this.jLatitude = j;
    }

    /**
     *
     * @return longitude
     */
    public double getjLongitude() {
        return jLongitude;
    }

    public void setjLongitude(double j) {
        this.jLongitude = j;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    /**
     *
     * @param featureCode
     */
    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }


    @Override
    public String toString() {
        // Leaves out admNamesAll and featureCode, so two objects that differ only there print
        // alike.
        return "OneLocation{" +
                "sqlId=" + sqlId +
                ", name='" + name + '\'' +
                ", locationId=" + locationId +
                ", admName1='" + admName1 + '\'' +
                ", admName2='" + admName2 + '\'' +
                ", country='" + country + '\'' +
                ", jLatitude=" + jLatitude +
                ", jLongitude=" + jLongitude +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }



}   // Ende der LocationClass
