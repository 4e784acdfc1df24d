/*
 * Checks XMLParserForecast against small hand-built met.no-style documents. The parse helper wraps
 * <time> fragments in a weatherdata/product root and passes them to the parser as a UTF-8 byte
 * stream. The first test mixes a point forecast at 18:00 with periods of one and six hours. It
 * expects one WeatherMetNo per six-hour period, filled from that period and from the point
 * forecast at the period's start. The second test expects a malformed time attribute to fail with
 * XmlPullParserException.
 */
package com.j3.wetterduo;

import com.j3.wetterduo.model.WeatherMetNo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Robolectric supplies the Android framework classes on the plain JVM, so code built on Android
 * APIs can run in this unit test.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLParserForecastTest {

    /**
     * A point forecast has equal from and to. Every figure in it differs from the others, so each
     * assertion can only pass if the parser put that value in the right field.
     */
    private static final String POINT_18 = "<time datatype=\"forecast\" from=\"2026-12-17T18:00:00Z\" to=\"2026-12-17T18:00:00Z\">"
            + "<location altitude=\"540\" latitude=\"46.9481\" longitude=\"7.4474\">"
            + "<temperature id=\"TTT\" unit=\"celsius\" value=\"1.3\"/><windDirection id=\"dd\" deg=\"213.4\" name=\"SW\"/>"
            + "<windSpeed id=\"ff\" mps=\"3.1\" beaufort=\"2\" name=\"Svak vind\"/><windGust id=\"ff_gust\" mps=\"5.6\"/>"
            + "<areaMaxWindSpeed mps=\"6.0\"/><humidity value=\"81.0\" unit=\"percent\"/><pressure id=\"pr\" unit=\"hPa\" value=\"1018.2\"/>"
            + "<cloudiness id=\"NN\" percent=\"62.5\"/><fog id=\"FOG\" percent=\"0.5\"/><lowClouds id=\"LOW\" percent=\"12.0\"/>"
            + "<mediumClouds id=\"MEDIUM\" percent=\"30.1\"/><highClouds id=\"HIGH\" percent=\"50.0\"/>"
            + "<dewpointTemperature id=\"TD\" unit=\"celsius\" value=\"-1.5\"/></location></time>";

    /**
     * Only the times and the symbol vary. Precipitation is fixed at 0.4 mm (min 0.1, max 0.9) and
     * temperatures at -0.8 and 1.5, so every period gives the same figures to assert on.
     */
    private static String period(String from, String to, String symbol, int number) {
        return "<time datatype=\"forecast\" from=\"" + from + "\" to=\"" + to + "\"><location altitude=\"540\" latitude=\"46.9481\" longitude=\"7.4474\">"
                + "<precipitation unit=\"mm\" value=\"0.4\" minvalue=\"0.1\" maxvalue=\"0.9\"/>"
                + "<minTemperature id=\"TTT\" unit=\"celsius\" value=\"-0.8\"/><maxTemperature id=\"TTT\" unit=\"celsius\" value=\"1.5\"/>"
                + "<symbol id=\"" + symbol + "\" number=\"" + number + "\"/></location></time>";
    }

    private static List<WeatherMetNo> parse(String times) throws Exception {
        String xml = "<weatherdata created=\"2026-12-17T18:00:00Z\"><product class=\"pointData\">" + times + "</product></weatherdata>";
        // The caller's fragments become the content of the product element, and the whole document
        // is read back as UTF-8 bytes.
        return new XMLParserForecast().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void sixHourPeriodJoinsThePointAtItsStartAndOtherLengthsAreSkipped() throws Exception {
        // There are three periods: 18:00 to 19:00 (one hour), 18:00 to 00:00 and 00:00 to 06:00
        // (six hours each). Only the 18:00 start has a matching point forecast.
        List<WeatherMetNo> list = parse(POINT_18
                + period("2026-12-17T18:00:00Z", "2026-12-17T19:00:00Z", "Sun", 1)
                + period("2026-12-17T18:00:00Z", "2026-12-18T00:00:00Z", "LightRainSun", 5)
                + period("2026-12-18T00:00:00Z", "2026-12-18T06:00:00Z", "Cloud", 4));

        // The one-hour "Sun" period yields no entry, so only the two six-hour periods remain, in
        // document order.
        assertEquals(2, list.size());
        WeatherMetNo w = list.get(0);
        // The period start 2026-12-17T18:00Z in epoch milliseconds: 2026-01-01 is 1767225600 s,
        // plus 350 days (30240000 s), plus 18 h (64800 s), gives 1797530400 s.
        assertEquals(1797530400000L, w.currentCondition.getEpochStart());
        // The stop is six hours later: 6 × 3600000 = 21600000 ms.
        assertEquals(1797530400000L + 6 * 3600000L, w.currentCondition.getEpochStop());
        // The symbol comes from the six-hour period, not from the one-hour "Sun" period that
        // starts at the same time.
        assertEquals("LightRainSun", w.currentCondition.getSymbolId());
        assertEquals(5, w.currentCondition.getSymbolNbr());
        // A delta of 0 requires exact equality, which holds because "0.4" parsed as a float gives
        // the same value as the literal 0.4f.
        assertEquals(0.4f, w.rain.getAmount(), 0f);
        assertEquals(0.1f, w.rain.getAmountMin(), 0f);
        assertEquals(0.9f, w.rain.getAmountMax(), 0f);
        assertEquals(-0.8f, w.temperature.getMinTemp(), 0f);
        assertEquals(1.5f, w.temperature.getMaxTemp(), 0f);
        // from the point forecast at 18:00
        assertEquals(1.3f, w.temperature.getTemp(), 0f);
        // Wind, humidity, pressure, dew point and cloud figures are all taken from the 18:00 point
        // forecast, not from the period.
        assertEquals(3.1f, w.wind.getSpeedMeterPerSec(), 0f);
        // The Beaufort number 2 is compared as a float.
        assertEquals(2f, w.wind.getSpeedBeaufort(), 0f);
        assertEquals(5.6f, w.wind.getGustMeterPerSec(), 0f);
        assertEquals(6.0f, w.wind.getAreaMaxSpeedMeterPerSec(), 0f);
        assertEquals(213.4f, w.wind.getDeg(), 0f);
        assertEquals(81.0f, w.currentCondition.getHumidity(), 0f);
        assertEquals(1018.2f, w.currentCondition.getPressure(), 0f);
        assertEquals(-1.5f, w.currentCondition.getDewPoint(), 0f);
        assertEquals(62.5f, w.clouds.getCloudiness(), 0f);
        assertEquals(0.5f, w.clouds.getFog(), 0f);
        assertEquals(12.0f, w.clouds.getLowClouds(), 0f);
        assertEquals(30.1f, w.clouds.getMediumClouds(), 0f);
        assertEquals(50.0f, w.clouds.getHighClouds(), 0f);

        // no point forecast at 00:00: its figures stay at their defaults
        WeatherMetNo second = list.get(1);
        // The symbol still comes from the 00:00 period, although no point forecast exists at that
        // time.
        assertEquals("Cloud", second.currentCondition.getSymbolId());
        // With no point forecast, the temperature is expected to read as 0.
        assertEquals(0f, second.temperature.getTemp(), 0f);
        // The area maximum is expected to be null rather than 0, so its getter must return a
        // reference type.
        assertNull(second.wind.getAreaMaxSpeedMeterPerSec());
    }

    @Test(expected = XmlPullParserException.class)
    public void unreadableTimeIsAParseError() throws Exception {
        // The time lacks the 'T', the seconds and the 'Z'. The test expects this to surface as an
        // XmlPullParserException, not as a date-parsing exception.
        parse(period("2026-12-17 18:00", "2026-12-18T00:00:00Z", "Sun", 1));
    }
}
