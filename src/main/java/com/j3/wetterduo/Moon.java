/*
 * Computes a 28-step moon phase for a point in time from a fixed table of full and new moon
 * instants, and draws that phase as a layered moon image. getNextFullMoon and getNextNewMoon scan
 * the table for the next event of each kind. getMoonPhase28 uses both, plus the event one cycle
 * earlier, to place the day between new, quarter and full day keys and interpolate a phase from 0
 * to 27. displayMoonXml turns a phase into cover colours and an inset on the moon drawable.
 * testMoon and moonTest exercise these by logging a year of phases and by showing phases 0 to 7 in
 * a row.
 */
package com.j3.wetterduo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class Moon {

    private String LOG_TAG = Moon.class.getSimpleName();

    // epoch seconds, alternating full moon (even index) and new moon (odd index)
    private int[] fullMoonNewMoon = {
            1514859840,
            1516155420,
            1517405220,
            1518728700,
            1519951860,
            1521292320,
            1522499820,
            1523843820,
            1525049880,
            1526384880,
            1527603600,
            1528918980,
            1530161580,
            1531450080,
            1532722800,
            1533981480,
            1535284560,
            1536516060,
            1537843920,
            1539056820,
            1540399500,
            1541606520,
            1542951540,
            1544167200,
            1545500940,
            1546738080,
            1548047760,
            1549314240,
            1550591640,
            1551888240,
            1553132580,
            1554454200,
            1555672320,
            1557009900,
            1558213860,
            1559556120,
            1560760260,
            1562094960,
            1563313080,
            1564629120,
            1565872140,
            1567161420,
            1568435580,
            1569695160,
            1571000880,
            1572233880,
            1573565640,
            1574780760,
            1576127520,
            1577337180,
            1578684060,
            1579902120,
            1581233580,
            1582471920,
            1583776080,
            1585042080,
            1586313300,
            1587608760,
            1588848300,
            1590169140,
            1591384320,
            1592721660,
            1593924240,
            1595266380,
            1596470340,
            1597804920,
            1599024120,
            1600340400,
            1601586300,
            1602876660,
            1604155740,
            1605416820,
            1606728600,
            1607962620,
            1609298880,
            1610514000,
            1611861360,
            1613070360,
            1614413820,
            1615630860,
            1616957280,
            1618194660,
            1619494320,
            1620759600,
            1622027640,
            1623322380,
            1624560000,
            1625879820,
            1627094220,
            1628430600,
            1629633720,
            1630975920,
            1632182100,
            1633518300,
            1634741820,
            1636060500,
            1637312220,
            1638603780,
            1639888500,
            1641148380,
            1642463280,
            1643694360,
            1645030560,
            1646242500,
            1647587880,
            1648794240,
            1650135300,
            1651350480,
            1652674440,
            1653910200,
            1655207520,
            1656471120,
            1657737480,
            1659030900,
            1660268160,
            1661588220,
            1662803940,
            1664142900,
            1665348900,
            1666694940,
            1667905320,
            1669244220,
            1670472480,
            1671790620,
            1673046480,
            1674334380,
            1675621740,
            1676876760,
            1678192800,
            1679419380,
            1680755640,
            1681963920,
            1683308040,
            1684511580,
            1685850120,
            1687063020,
            1688384340,
            1689618720,
            1690914720,
            1692178680,
            1693445760,
            1694742000,
            1695981420,
            1697306100,
            1698524640,
            1699867620,
            1701076560,
            1702423920,
            1703637180,
            1704974220,
            1706205240,
            1707519540,
            1708777800,
            1710061200,
            1711350000,
            1712600460,
            1713916140,
            1715138520,
            1716472380,
            1717677480,
            1719018480,
            1720220220,
            1721557020,
            1722769980,
            1724091960,
            1725328560,
            1726626840,
            1727894940,
            1729164360,
            1730465220,
            1731706080,
            1733034060,
            1734253320,
            1735597620,
            1736807220,
            1738154160,
            1739368380,
            1740703500,
            1741935300,
            1743245880,
            1744503720,
            1745782260,
            1747068960,
            1748314920,
            1749627840,
            1750847520,
            1752179820,
            1753384260,
            1754726100,
            1755929160,
            1757268540,
            1758484440,
            1759808880,
            1761049500,
            1762348740,
            1763621220,
            1764890040,
            1766194980,
            1767434580,
            1768765920,
            1769983740,
            1771329660,
            1772537880,
            1773883380,
            1775095920,
            1776426720,
            1777656180,
            1778961660,
            1780217100,
            1781492040,
            1782777420,
            1784022240,
            1785335760,
            1786556220,
            1787890680,
            1789097220,
            1790441340,
            1791647400,
            1792987920,
            1794207720,
            1795531980,
            1796777520,
            1798075680,
            1799353440,
            1800620220,
            1801929360,
            1803165840,
            1804498140,
            1805712240,
            1807055460,
            1808260020,
            1809601140,
            1810810740,
            1812138000,
            1813365840,
            1814670120,
            1815925500,
            1817201100,
            1818487740,
            1819734060,
            1821049380,
            1822271760,
            1823608020,
            1824816960,
            1826162760,
            1827372240,
            1828714140,
            1829938320,
            1831262580,
            1832512320,
            1833807840,
            1835087820,
            1836349560,
            1837657860,
            1838888820,
            1840218420,
            1841428140,
            1842768960,
            1843970940,
            1845311220,
            1846519860,
            1847847720,
            1849075800,
            1850381040,
            1851637680,
            1852914240,
            1854203100,
            1855450620,
            1856769420,
            1857993480,
            1859334000,
            1860545160,
            1861894080,
            1863105840,
            1864447440,
            1865673060,
            1866993000,
            1868242740,
            1869531960,
            1870810800,
            1872067020,
            1873374120,
            1874601420,
            1875930600,
            1877138520,
            1878479460,
            1879680960,
            1881021360,
            1882230660,
            1883558640,
            1884788940,
            1886094840,
            1887355620,
            1888633440,
            1889928180,
            1891176720,
            1892501160,
            1893725340,
            1895068440,
            1896278820,
            1897626000,
            1898836500,
            1900173360,
            1901397720,
            1902712800,
            1903961520,
            1905247140,
            1906525260,
            1907779260,
            1909085640,
            1910311920,
            1911640260,
            1912848240,
            1914188820,
            1915391880,
            1916733300,
            1917946020,
            1919276220,
            1920511800,
            1921819560,
            1923086400,
            1924363920
    };

    /**
     * Short date and time in the device locale, used only for the debug lines of getNextFullMoon.
     */
    private DateFormat fmtDateTimeSS =
            DateFormat.getDateTimeInstance(
                    DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

    /**
     * Returns the first full moon at or after date (ms since epoch) as ms, or 0 when date lies
     * before the first entry or after the last full moon of the table. The table holds seconds, so
     * date is divided by 1000 first and the found entry is multiplied back; casting to long before
     * multiplying keeps the product from overflowing int.
     */
    long getNextFullMoon(long date) {

        long result = 0L;
        int pos = 0;

        Log.d(LOG_TAG, "getNextFullMoon called with date: " + fmtDateTimeSS.format(date));
        // date from ms to sec
        date = date/1000;

        // is date covered by lookup table? (the table ends with a new moon)
        if (date >= fullMoonNewMoon[0] &&
                date <= fullMoonNewMoon[fullMoonNewMoon.length - 2]) {

            // Skips every earlier entry and every new moon entry at an odd index, so it stops on
            // the first even index whose instant is not before date; the upper bound check above
            // guarantees such an index exists inside the array.
            while (fullMoonNewMoon[pos] < date || pos % 2 != 0) {
                pos++;
            }
            Log.d(LOG_TAG, "getNextFullMoon returning date: "
                    + fmtDateTimeSS.format((long) fullMoonNewMoon[pos] * 1000));
            result = (long) fullMoonNewMoon[pos] * 1000;
        } else {
            result = 0L;
        }
        return result;
    }

    /**
     * Same scan as getNextFullMoon but for odd indices, returning the first new moon at or after
     * date in ms, or 0 outside the table. The bound here is the last entry, which is a new moon
     * because the table ends with one, so the loop stops within the array.
     */
    long getNextNewMoon(long date) {
        long result;
        int pos = 0;
        // date from ms to sec
        date = date/1000;

        // is date covered by lookup table?
        if (date >= fullMoonNewMoon[0] &&
                date <= fullMoonNewMoon[fullMoonNewMoon.length - 1]) {
            while (fullMoonNewMoon[pos] < date || pos % 2 != 1) {
                pos++;
            }
            result = (long) fullMoonNewMoon[pos] * 1000;
        } else {
            result = 0L;
        }
        return result;
    }

    /**
     * Returns the phase (0 new, 7 first quarter, 14 full, 21 last quarter, up to 27) of the
     * calendar day holding date in timeZone, plus the event instant when that day is a new or full
     * moon day, else null. Each instant is reduced to a day key, day of year plus year times the
     * day count of the previous event's year, so same-day checks and the linear interpolation
     * between keys work on whole days.
     */
    moonPhase getMoonPhase28(long date, TimeZone timeZone) {
        Long phaseDate = null;
        int phase;

        long fullMoonDate = getNextFullMoon(date);
        long newMoonDate = getNextNewMoon(date);
        Calendar now = Calendar.getInstance();

        // Setting the zone makes every DAY_OF_YEAR and YEAR read below follow the caller's local
        // day boundaries.
        now.setTimeZone(timeZone);

        // A next new moon later than the next full moon means the moon is waxing: the cycle runs
        // from the previous new moon, found 30 days back from the next one, through the quarter to
        // the coming full moon.
        if (newMoonDate > fullMoonDate) {

            // 30 days back
            long previousNewMoonEpoch = getNextNewMoon(newMoonDate - 2592000000L);

            // year holds the length in days of the year of the previous new moon, not a year
            // number; all four keys of this branch use that same factor.
            int year, dayOfYear;
            now.setTimeInMillis(previousNewMoonEpoch);
            year = now.getActualMaximum(Calendar.DAY_OF_YEAR);
            // phase is new Moon (phase 0)
            int moonNew = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            // The quarter day is taken as the midpoint in time between the previous new moon and
            // the next full moon.
            long midMoonEpoch = (previousNewMoonEpoch + fullMoonDate)/2;
            now.setTimeInMillis(midMoonEpoch);

            // phase is quarter Moon (phase 7)
            int quarterMoon = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            now.setTimeInMillis(fullMoonDate);
            // phase is full Moon (phase 14)
            int fullMoon = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            // date itself is keyed the same way so it can be compared with the three event keys.
            now.setTimeInMillis(date);
            dayOfYear = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            // Only exact new and full moon days carry an instant; the quarter day and interpolated
            // days leave phaseDate null.
            if (dayOfYear == moonNew) {
                phase = 0;
                phaseDate = previousNewMoonEpoch;
            } else if (dayOfYear == quarterMoon) {
                phase = 7;
            } else if (dayOfYear == fullMoon) {
                phase = 14;
                phaseDate = fullMoonDate;
            } else {
                if (dayOfYear > quarterMoon) {
                    // Between quarter and full, phase grows from 7 toward 14 in proportion to the
                    // days elapsed, capped at 13 so a day before full moon never reads as full. A
                    // quarter at key 107, full at 115 and today at 111 give round(7 + 7*4/8) =
                    // round(10.5) = 11.
                    phase = Math.min(Math.round(7 + 7 * (dayOfYear - quarterMoon) / (float) (fullMoon - quarterMoon)), 13);
                } else {
                    // Before the quarter, 0 to 7 is scaled over the new-to-quarter span and capped
                    // at 6; 3 days into a 7 day span gives round(3.0) = 3.
                    phase = Math.min(Math.round(7 * (dayOfYear - moonNew) / (float) (quarterMoon - moonNew)), 6);
                }
            }
        } else {

            // 30 days back
            long previousFullMoonEpoch = getNextFullMoon(fullMoonDate - 2592000000L);

            // Waning half: previousFullMoonEpoch is found 30 days back from the next full moon,
            // and moonNew, quarterMoon and fullMoon here hold the day keys of that previous full
            // moon, the midpoint and the next new moon, so the same arithmetic is shifted by 14.
            int year, dayOfYear;

            now.setTimeInMillis(previousFullMoonEpoch);
            year = now.getActualMaximum(Calendar.DAY_OF_YEAR);
            int moonNew = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            long midMoonEpoch = (previousFullMoonEpoch + newMoonDate) / 2;
            now.setTimeInMillis(midMoonEpoch);
            int quarterMoon = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            now.setTimeInMillis(newMoonDate);
            int fullMoon = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            now.setTimeInMillis(date);
            dayOfYear = now.get(Calendar.DAY_OF_YEAR) + year * now.get(Calendar.YEAR);

            // An exact previous full moon day gives 14 and a next new moon day gives 0, each with
            // its instant; the midpoint day gives 21.
            if (dayOfYear == moonNew) {
                phase = 14;
                phaseDate = previousFullMoonEpoch;
            } else if (dayOfYear == quarterMoon) {
                phase = 21;
            } else if (dayOfYear == fullMoon) {
                phase = 0;
                phaseDate = newMoonDate;
            } else {
                if (dayOfYear > quarterMoon) {
                    // After the last quarter, 21 plus up to 7, capped at 27 so the day before new
                    // moon stays below a full cycle.
                    phase = Math.min(
                            Math.round(21 + 7 * (dayOfYear - quarterMoon) / (float) (fullMoon - quarterMoon))
                            , 27
                    );
                } else {
                    // Between full moon and last quarter, 14 plus the scaled days, capped at 20.
                    phase = Math.min(
                            Math.round(7
                                    * (dayOfYear - moonNew) / (float) (quarterMoon - moonNew) + 14)
                            , 20
                    );
                }
            }
        }

        // phaseDate is a boxed Long so that it can stay null on days without an event.
        return new moonPhase(phase, phaseDate);
    }

    /**
     * Shows phase on iv by tinting three cover shapes of the moon layer drawable and narrowing one
     * layer horizontally. Phases below 14 light the right side, above 14 the left side; the oval
     * cover then hides or adds light in the middle depending on whether less or more than half is
     * lit.
     */
    void displayMoonXml(Context context, ImageView iv, int phase){

        // Pixel sizes follow MainActivity.density; moonWidth is the width the inset is scaled
        // against.
        int lineWidth = Math.round(1*MainActivity.density);
        int moonWidth = Math.round(40 * MainActivity.density);

        // share of the moon width taken by the oval cover
        float[] darkOvalSurface = {1.0f, .85f, .72f, .6f, .5f, .35f, .2f, 0};

        // offset is the distance from a quarter within each half cycle, 0 at phases 7 and 21 and 7
        // at phases 0 and 14, and picks the width share. For phase 3, offset is 4 and surFactor
        // 0.5; with density 2 the moon is 80 px and inCut below is 20 px per side.
        int offset = Math.abs((phase%14)-7);
        float surFactor = darkOvalSurface[offset];

        // mutate gives this image its own layer colours instead of the state that all moon
        // images share.
        LayerDrawable ld = (LayerDrawable) context.getResources().getDrawable(R.drawable.moon).mutate();

        // Each side of layer 3 is inset by inCut, so a larger surFactor leaves a narrower layer;
        // at phases 0 and 14 surFactor is 0 and the layer keeps its full width.
        int inCut = (int)(surFactor * moonWidth /2f);

        ld.setLayerInset(3, inCut, lineWidth, inCut, lineWidth);

        // The casts expect these three layer ids in the moon drawable to be shape drawables.
        GradientDrawable ovCover = (GradientDrawable) ld.findDrawableByLayerId(R.id.oval_cover);
        GradientDrawable blCover = (GradientDrawable) ld.findDrawableByLayerId(R.id.black_left_cover);
        GradientDrawable brCover = (GradientDrawable) ld.findDrawableByLayerId(R.id.black_right_cover);

        //Full Moon ?
        if (phase == 14) {
            ovCover.setColor(context.getResources().getColor(R.color.transparent));
            blCover.setColor(context.getResources().getColor(android.R.color.transparent));
            brCover.setColor(context.getResources().getColor(android.R.color.transparent));

        }else if(phase == 0){ // new Moon?
            blCover.setColor(context.getResources().getColor(android.R.color.black));
            brCover.setColor(context.getResources().getColor(android.R.color.black));
            ovCover.setColor(context.getResources().getColor(android.R.color.black));
        } else if(phase < 14){//right Moon?
                brCover.setColor(context.getResources().getColor(android.R.color.transparent));
                blCover.setColor(context.getResources().getColor(android.R.color.black));
                if(phase == 7){
                    ovCover.setColor(context.getResources().getColor(android.R.color.transparent));
                }else if(phase > 7){//more than half?
                    ovCover.setColor(context.getResources().getColor(R.color.moon_color));
                }else {//crescent DARK
                    ovCover.setColor(context.getResources().getColor(R.color.black));
                }
        }else{ //left moon - phase > 14
                blCover.setColor(context.getResources().getColor(android.R.color.transparent));
                brCover.setColor(context.getResources().getColor(android.R.color.black));
                if(phase == 21){
                    ovCover.setColor(context.getResources().getColor(android.R.color.transparent));
                }else if(phase < 21){//more than half?
                    ovCover.setColor(context.getResources().getColor(R.color.moon_color));
                }                else {
                    ovCover.setColor(context.getResources().getColor(R.color.black));
                }
        }

        iv.setImageDrawable(ld);
    }

    /**
     * Logs the phase for 365 consecutive days starting one year and one day from now, for checking
     * getMoonPhase28 by eye; adding 1 to DAY_OF_WEEK moves the calendar one day forward.
     */
    void testMoon(){

        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.YEAR, 1);

        DateFormat fmtDateTime = DateFormat.getDateInstance(DateFormat.SHORT,  Locale.getDefault());
        long tstamp;
        moonPhase mp;

        // run one year
        Moon moon = new Moon();
        for(int i = 0; i < 365; i++){
            cal.add(Calendar.DAY_OF_WEEK, 1);
            tstamp = cal.getTimeInMillis();
            mp = moon.getMoonPhase28(tstamp, cal.getTimeZone());

            Log.d(LOG_TAG, "day: " + fmtDateTime.format(tstamp) + " ; phase :" + String.valueOf(mp.phase));
        }
    }

    /**
     * Fills llMoonContainer with eight images for phases 0 to 7, then makes it visible. Width 0
     * with weight 1 lets the LinearLayout split its width evenly among them.
     */
    void moonTest(Context ctx, LinearLayout llMoonContainer){

        for (int i = 0; i <= 7; i ++){

            final ImageView moonIv = new ImageView(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

            lp.weight = 1;
            moonIv.setLayoutParams(lp);

            Moon moon = new Moon();

            moon.displayMoonXml(ctx, moonIv, i);
            llMoonContainer.addView(moonIv);
        }

        llMoonContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Result of getMoonPhase28: phase in 0 to 27, and phaseEpoch, the new or full moon instant in
     * ms, or null on other days.
     */
    static class moonPhase {
        int phase;
        Long phaseEpoch;

        moonPhase(int p, Long date) {
            this.phase = p;
            this.phaseEpoch = date;
        }
    }
}
