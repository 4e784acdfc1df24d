/*
 * Holds one metNo weather reading as five groups: current condition, temperature, wind, rain and
 * clouds. Each group is a non-static inner class with plain getters and setters, reached through a
 * public field of the outer object. A caller fills the groups through their setters. The copy
 * constructor builds a fresh set of group objects, so a snapshot can be changed without touching
 * its source. Only minTemp, maxTemp and areaMaxSpeedMeterPerSec can be null; every other number is
 * a primitive that reads 0 until set, and toString joins the groups' own output line by line.
 */
package com.j3.wetterduo.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;

/**
 * das sind die Wetterdaten vom metNo
 */

public class WeatherMetNo implements Serializable {

    /**
     * The groups are created eagerly, so a new instance never has a null group. Because these
     * fields are public, callers can still assign null to one, and then the copy constructor
     * throws NullPointerException and toString prints "null" for it.
     */
    public CurrentCondition currentCondition = new CurrentCondition();
    public Temperature temperature = new Temperature();
    public Wind wind = new Wind();
    public RainInMm rain = new RainInMm();
    public CloudsInPct clouds = new CloudsInPct();

    /**
     * das ist der Konstruktor
     */
    public WeatherMetNo() {
        // Boxed Floats start as null anyway. Setting them here makes plain that a fresh reading
        // has no min, max or area-wide wind until a setter supplies one, so readers of those
        // getters must check for null.
        temperature.minTemp = null;
        temperature.maxTemp = null;
        wind.areaMaxSpeedMeterPerSec = null;
    }

    /**
     * Copy Constructor
     */
    public WeatherMetNo(WeatherMetNo weatherMetNo) {
        // The field initialisers run first and create groups that these lines replace with copies.
        // Each copy is created inside this new object, so it belongs to the new reading and not to
        // the source. Strings and Float values are shared, and both types are immutable. A null
        // argument throws NullPointerException.
        this.currentCondition = new CurrentCondition(weatherMetNo.currentCondition);
        this.temperature = new Temperature(weatherMetNo.temperature);
        this.wind = new Wind(weatherMetNo.wind);
        this.rain = new RainInMm(weatherMetNo.rain);
        this.clouds = new CloudsInPct(weatherMetNo.clouds);
    }

    /**
     * Inner, non-static class: every instance holds a hidden reference to its WeatherMetNo, so it
     * can only be created through one. Serialising a group on its own also writes the enclosing
     * reading.
     */
    public class CurrentCondition implements Serializable {
        // Vom metno bekomme ich diese Zusatzinfos zur aktuellen Wetterlage
        private long epochStart;                        // speichert die Startzeit in ms seit 1970 (1.1. 0:00 = 0 ms)
        /**
         * Milliseconds on the same scale as epochStart; nothing here checks that stop lies after
         * start.
         */
        private long epochStop;                         // stopzeit in ms seit 1970 als long
        private String symbolId;
        /**
         * symbolId and symbolNbr are set separately, and nothing here keeps the two in step.
         */
        private int symbolNbr;
        /**
         * Primitive floats: an unset pressure, humidity or dew point reads as 0, not as missing.
         */
        private float pressure;
        private float humidity;
        private float dewPoint;

        /**
         * das ist der Konstruktor
         */
        public CurrentCondition() {}

        /**
         * Copy Konstruktor
         * @param currentCondition
         */
        public CurrentCondition(CurrentCondition currentCondition) {
            // Copies each field by hand, so a field added to this class must also be added here or
            // copies will lose it.
            this.epochStart = currentCondition.epochStart;
            this.epochStop = currentCondition.epochStop;
            this.symbolId = currentCondition.symbolId;
            this.symbolNbr = currentCondition.symbolNbr;
            this.pressure = currentCondition.pressure;
            this.humidity = currentCondition.humidity;
            this.dewPoint = currentCondition.dewPoint;
        }


        public long getEpochStart() {
            return epochStart;
        }

        /**
         * Accepts any value without a check; toString reads it as milliseconds since 1970.
         */
        public void setEpochStart(long epochStart) {
            this.epochStart = epochStart;
        }

        public long getEpochStop() {
            return epochStop;
        }

        public void setEpochStop(long epochStop) {
            this.epochStop = epochStop;
        }

        public String getSymbolId() {
            return symbolId;
        }

        public void setSymbolId(String symbolId) {
            this.symbolId = symbolId;
        }

        public float getPressure() {
            return pressure;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public float getHumidity() {
            return humidity;
        }

        public void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        public float getDewPoint() {
            return dewPoint;
        }

        public void setDewPoint(float dewPoint) {
            this.dewPoint = dewPoint;
        }

        public int getSymbolNbr() {
            return symbolNbr;
        }

        public void setSymbolNbr(int symbolNbr) {
            this.symbolNbr = symbolNbr;
        }


        @Override
        public String toString() {
            // A new SHORT date and time format is built on every call, using the default locale
            // and time zone. The long epochs are boxed, and DateFormat.format takes a Number as
            // milliseconds. So epochStart 0 prints 1 January 1970 0:00 shifted into the local
            // zone, and an unset epoch shows that date rather than nothing.
            java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, Locale.getDefault());
            return  "CurrentCondition{" +
                    "epochStart=" + dateFormat.format(epochStart) +          // time der Ausgabe
                    ", epochStop=" + dateFormat.format(epochStop) +          // time der Ausgabe
                    ", symbolId='" + symbolId + '\'' +
                    ", symbolNbr=" + symbolNbr +
                    ", pressure=" + pressure +
                    ", humidity=" + humidity +
                    ", dewPoint=" + dewPoint +
                    '}';
        }

    }

    public class Temperature implements Serializable {
        private float temp;
        /**
         * Boxed so that a missing min or max can be null; temp is a primitive and reads 0 when
         * unset.
         */
        private Float minTemp;
        private Float maxTemp;

        /**
         * das ist der Konstruktor
         */
        public Temperature() {}

            /**
             * Copy Konstruktor
             * @param temperature
             */
        public Temperature(Temperature temperature) {
            // Copying the Float references is enough, since a Float value cannot change.
            this.temp = temperature.temp;
            this.minTemp = temperature.minTemp;
            this.maxTemp = temperature.maxTemp;
        }

        public float getTemp() {
            return temp;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        public Float getMinTemp() {
            return minTemp;
        }

        public void setMinTemp(Float minTemp) {
            this.minTemp = minTemp;
        }

        public Float getMaxTemp() {
            return maxTemp;
        }

        public void setMaxTemp(Float maxTemp) {
            this.maxTemp = maxTemp;
        }

        @Override
        public String toString() {
            // String concatenation prints a null minTemp or maxTemp as "null".
            return "Temperature{" +
                    "temp=" + temp +
                    ", minTemp=" + minTemp +
                    ", maxTemp=" + maxTemp +
                    '}';
        }
    }

    public class Wind implements Serializable {
        private float speedMeterPerSec;
        private float speedBeaufort;
        /**
         * es kann sein, das wir die areaMaxSpeedMeterPerSec nicht bekommen.
         * Deshalb ist das hier das Object Float, das kann immer
         * den Wert null bekommen
         */
        private Float areaMaxSpeedMeterPerSec;
        private float gustMeterPerSec;
        private float deg;

        /**
         * das ist der Konstruktor
         */
        public Wind() {}

        /**
         * Copy Konstruktor
         * @param wind
         */
        public Wind(Wind wind) {
            // areaMaxSpeedMeterPerSec may be null and is copied as it is; the primitive speeds,
            // gust and direction copy their values, which are 0 if never set.
            this.speedMeterPerSec = wind.speedMeterPerSec;
            this.speedBeaufort = wind.speedBeaufort;
            this.areaMaxSpeedMeterPerSec = wind.areaMaxSpeedMeterPerSec;
            this.gustMeterPerSec = wind.gustMeterPerSec;
            this.deg = wind.deg;
        }

        public float getSpeedMeterPerSec() {
            return speedMeterPerSec;
        }

        public void setSpeedMeterPerSec(float speedMeterPerSec) {
            this.speedMeterPerSec = speedMeterPerSec;
        }

        public float getSpeedBeaufort() {
            return speedBeaufort;
        }

        public void setSpeedBeaufort(float speedBeaufort) {
            this.speedBeaufort = speedBeaufort;
        }

        /**
         * Returns null on a freshly built WeatherMetNo, so unboxing the result into a float
         * without a check throws NullPointerException.
         */
        public Float getAreaMaxSpeedMeterPerSec() {
            return areaMaxSpeedMeterPerSec;
        }

        public void setAreaMaxSpeedMeterPerSec(Float areaMaxSpeedMeterPerSec) {
            this.areaMaxSpeedMeterPerSec = areaMaxSpeedMeterPerSec;
        }

        public float getDeg() {
            return deg;
        }

        public void setDeg(float deg) {
            this.deg = deg;
        }

        public float getGustMeterPerSec() {
            return gustMeterPerSec;
        }

        public void setGustMeterPerSec(float gustMeterPerSec) {
            this.gustMeterPerSec = gustMeterPerSec;
        }

        @Override
        public String toString() {
            return "Wind{" +
                    "speedMeterPerSec=" + speedMeterPerSec +
                    ", speedBeaufort=" + speedBeaufort +
                    ", areaMaxSpeedMeterPerSec=" + areaMaxSpeedMeterPerSec +
                    ", gustMeterPerSec=" + gustMeterPerSec +
                    ", deg=" + deg +
                    '}';
        }
    }

    public class RainInMm implements Serializable {
        /**
         * Kept as the raw string it was set with; nothing here parses or checks it.
         */
        private String time;
        private float amount;
        private float amountMin;
        /**
         * amountMin, amount and amountMax are set independently; no check keeps amountMin <=
         * amount <= amountMax.
         */
        private float amountMax;

        /**
         * das ist der Konstruktor
         */
        public RainInMm() {}

        /**
         * Copy Konstruktor
         * @param rainInMm
         */
        public RainInMm(RainInMm rainInMm) {
            this.time = rainInMm.time;
            this.amount = rainInMm.amount;
            this.amountMin = rainInMm.amountMin;
            this.amountMax = rainInMm.amountMax;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public float getAmountMin() {
            return amountMin;
        }

        public void setAmountMin(float amountMin) {
            this.amountMin = amountMin;
        }

        public float getAmountMax() {
            return amountMax;
        }

        public void setAmountMax(float amountMax) {
            this.amountMax = amountMax;
        }

        @Override
        public String toString() {
            return "RainInMm{" +
                    "time='" + time + '\'' +
                    ", amount=" + amount +
                    ", amountMin=" + amountMin +
                    ", amountMax=" + amountMax +
                    '}';
        }
    }

    /**
     * All five figures are primitive floats, so an unset value reads 0. Nothing here limits them
     * to a percentage range.
     */
    public class CloudsInPct implements Serializable {
        private float cloudiness;
        private float lowClouds;
        private float mediumClouds;
        private float highClouds;
        private float fog;

        /**
         * Copy Konstruktor
         * @param cloudsInPct
         */
        public CloudsInPct(CloudsInPct cloudsInPct) {
            this.cloudiness = cloudsInPct.cloudiness;
            this.lowClouds = cloudsInPct.lowClouds;
            this.mediumClouds = cloudsInPct.mediumClouds;
            this.highClouds = cloudsInPct.highClouds;
            this.fog = cloudsInPct.fog;
        }

        /**
         * das ist der Konstruktor
         */
        public CloudsInPct() {}

        public float getCloudiness() {
            return cloudiness;
        }

        public void setCloudiness(float cloudiness) {
            this.cloudiness = cloudiness;
        }

        public float getLowClouds() {
            return lowClouds;
        }

        public void setLowClouds(float lowClouds) {
            this.lowClouds = lowClouds;
        }

        public float getMediumClouds() {
            return mediumClouds;
        }

        public void setMediumClouds(float mediumClouds) {
            this.mediumClouds = mediumClouds;
        }

        public float getHighClouds() {
            return highClouds;
        }

        public void setHighClouds(float highClouds) {
            this.highClouds = highClouds;
        }

        public float getFog() {
            return fog;
        }

        public void setFog(float fog) {
            this.fog = fog;
        }

        @Override
        public String toString() {
            return "CloudsInPct{" +
                    "cloudiness=" + cloudiness +
                    ", lowClouds=" + lowClouds +
                    ", mediumClouds=" + mediumClouds +
                    ", highClouds=" + highClouds +
                    ", fog=" + fog +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Each group's toString is called through concatenation. The "\n, " separators put every
        // group on its own line, so the result spans six lines, and a group field set to null
        // prints as "null".
        return "WeatherMetNo{" +
                "currentCondition=" + currentCondition +
                "\n, temperature=" + temperature +
                "\n, wind=" + wind +
                "\n, rain=" + rain +
                "\n, clouds=" + clouds +
                "\n}";
    }

}
