/*
 * Turns a forecast XML stream into a list of periods in one pull-parser pass followed by a join.
 * Each time element becomes a WeatherMetNo, and its child elements fill it through readFigure
 * until the closing time tag. Instants, where from equals to, go into a map keyed by start time;
 * six-hour spans go into the result list. A second loop then copies temperature, wind, clouds,
 * humidity, pressure and dew point from the instant that matches each period's start. The returned
 * list keeps document order.
 */
package com.j3.wetterduo;

import android.util.Xml;

import com.j3.wetterduo.model.WeatherMetNo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads met.no's locationforecastlts 1.3 XML. Each 6-hour period becomes one WeatherMetNo, joined
 * with the point forecast at the period's start; periods of other lengths are skipped.
 */
class XMLParserForecast {

    private String LOG_TAG = XMLParserForecast.class.getSimpleName();

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms; only spans of exactly this length are kept.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;

    /**
     * SimpleDateFormat keeps state while parsing, so one XMLParserForecast instance should not be
     * used by two threads at once.
     */
    private SimpleDateFormat timeFormat;

    XMLParserForecast() {
        timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The trailing Z is matched only as literal text, so this zone setting is what makes the
        // times read as UTC.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    List<WeatherMetNo> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);

        List<WeatherMetNo> periods = new ArrayList<>();
        // Keyed by epoch ms; a later instant with the same time replaces an earlier one.
        Map<Long, WeatherMetNo> points = new HashMap<>();
        // Non-null only between a time start tag and its end tag, so figure elements outside a
        // time block are ignored.
        WeatherMetNo current = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("time".equals(parser.getName())) {
                    long from = parseTime(parser.getAttributeValue(null, "from"));
                    long to = parseTime(parser.getAttributeValue(null, "to"));
                    current = new WeatherMetNo();
                    current.currentCondition.setEpochStart(from);
                    current.currentCondition.setEpochStop(to);
                    // Spans of other lengths still get an object, so their children are read into
                    // it, but it is then dropped.
                    if (from == to) {
                        points.put(from, current);
                    } else if (to - from == SIX_HOURS) {
                        periods.add(current);
                    }
                } else if (current != null) {
                    // Any element inside the block, wrappers included, reaches readFigure, which
                    // ignores names it does not know.
                    readFigure(parser, current);
                }
            } else if (eventType == XmlPullParser.END_TAG && "time".equals(parser.getName())) {
                current = null;
            }
            eventType = parser.next();
        }

        for (WeatherMetNo period : periods) {
            // Matched on the exact start in ms. A period with no instant at its start keeps only
            // the figures it read itself, for example no point temperature.
            WeatherMetNo point = points.get(period.currentCondition.getEpochStart());
            if (point != null) {
                period.temperature.setTemp(point.temperature.getTemp());
                // The new Wind and CloudsInPct objects are built with the period as their outer
                // instance, from the point's objects, and replace what the period had read.
                period.wind = period.new Wind(point.wind);
                period.clouds = period.new CloudsInPct(point.clouds);
                period.currentCondition.setHumidity(point.currentCondition.getHumidity());
                period.currentCondition.setPressure(point.currentCondition.getPressure());
                period.currentCondition.setDewPoint(point.currentCondition.getDewPoint());
            }
        }
        Log.d(LOG_TAG, "periods: " + periods.size() + ", points: " + points.size());
        return periods;
    }

    private long parseTime(String time) throws XmlPullParserException {
        try {
            // A missing attribute makes parse throw NullPointerException. That case and malformed
            // text both become XmlPullParserException, so the caller sees one failure type.
            return timeFormat.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new XmlPullParserException("bad time: " + time);
        }
    }

    /**
     * Sets the figure that one element of a time block carries. Unknown elements are ignored.
     */
    private void readFigure(XmlPullParser parser, WeatherMetNo w) {
        // Called only for start tags, where getName is not null.
        switch (parser.getName()) {
            case "temperature":
                w.temperature.setTemp(floatAttr(parser, "value"));
                break;
            case "windDirection":
                w.wind.setDeg(floatAttr(parser, "deg"));
                break;
            case "windSpeed":
                w.wind.setSpeedMeterPerSec(floatAttr(parser, "mps"));
                w.wind.setSpeedBeaufort(floatAttr(parser, "beaufort"));
                break;
            case "windGust":
                w.wind.setGustMeterPerSec(floatAttr(parser, "mps"));
                break;
            case "areaMaxWindSpeed":
                w.wind.setAreaMaxSpeedMeterPerSec(floatAttr(parser, "mps"));
                break;
            case "humidity":
                w.currentCondition.setHumidity(floatAttr(parser, "value"));
                break;
            case "pressure":
                w.currentCondition.setPressure(floatAttr(parser, "value"));
                break;
            case "dewpointTemperature":
                w.currentCondition.setDewPoint(floatAttr(parser, "value"));
                break;
            case "cloudiness":
                w.clouds.setCloudiness(floatAttr(parser, "percent"));
                break;
            case "fog":
                w.clouds.setFog(floatAttr(parser, "percent"));
                break;
            case "lowClouds":
                w.clouds.setLowClouds(floatAttr(parser, "percent"));
                break;
            case "mediumClouds":
                w.clouds.setMediumClouds(floatAttr(parser, "percent"));
                break;
            case "highClouds":
                w.clouds.setHighClouds(floatAttr(parser, "percent"));
                break;
            case "precipitation":
                // Absent minvalue or maxvalue attributes become 0 through floatAttr.
                w.rain.setAmount(floatAttr(parser, "value"));
                w.rain.setAmountMin(floatAttr(parser, "minvalue"));
                w.rain.setAmountMax(floatAttr(parser, "maxvalue"));
                break;
            case "minTemperature":
                w.temperature.setMinTemp(floatAttr(parser, "value"));
                break;
            case "maxTemperature":
                w.temperature.setMaxTemp(floatAttr(parser, "value"));
                break;
            case "symbol":
                w.currentCondition.setSymbolId(parser.getAttributeValue(null, "id"));
                // The number is read as a float and then truncated, so "3" gives 3.
                w.currentCondition.setSymbolNbr((int) floatAttr(parser, "number"));
                break;
        }
    }

    /**
     * An absent attribute reads 0.
     */
    private static float floatAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // A non-numeric value throws NumberFormatException, which parse passes on to its caller.
        return value == null ? 0f : Float.parseFloat(value);
    }
}
