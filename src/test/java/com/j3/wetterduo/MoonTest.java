/*
 * Checks Moon.getMoonPhase28 against its table of new and full moons, and that displayMoonXml
 * builds each phase's layered image with its own colours. Phases are counted in 28 steps: 0 on the
 * day of a new moon, one step a day after it, 14 on the day of a full moon, then rising further
 * while waning. phaseEpoch carries the table event's instant only on the day of that event, and is
 * null otherwise.
 */
package com.j3.wetterduo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MoonTest {

    /**
     * Computed in UTC, so day boundaries do not depend on the default zone of the JVM.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    // new moon 2026-12-09 00:52, full moon 2026-12-24 01:28 (UTC)
    private static final long DEC_9_NOON = 1796817600000L;
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;

    @Test
    public void phasesFollowTheNewAndFullMoonsOfTheTable() {
        Moon moon = new Moon();

        Moon.moonPhase newMoon = moon.getMoonPhase28(DEC_9_NOON, UTC);
        assertEquals(0, newMoon.phase);
        // On the day of the event, phaseEpoch is the exact instant of the table's new moon, not
        // the noon that was asked for.
        assertEquals(Long.valueOf(1796777520000L), newMoon.phaseEpoch);

        assertEquals(3, moon.getMoonPhase28(DEC_9_NOON + 3 * DAY, UTC).phase);
        Moon.moonPhase quarter = moon.getMoonPhase28(DEC_9_NOON + 7 * DAY, UTC);
        assertEquals(7, quarter.phase);
        // Days between table events have a phase but no epoch.
        assertNull(quarter.phaseEpoch);

        Moon.moonPhase fullMoon = moon.getMoonPhase28(DEC_9_NOON + 15 * DAY, UTC);
        assertEquals(14, fullMoon.phase);
        assertEquals(Long.valueOf(1798075680000L), fullMoon.phaseEpoch);
        // waning after the full moon
        assertEquals(16, moon.getMoonPhase28(DEC_9_NOON + 17 * DAY, UTC).phase);
    }

    @Test
    public void eachMoonImageKeepsTheColoursOfItsPhase() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView newMoon = new ImageView(context);
        new Moon().displayMoonXml(context, newMoon, 0);
        // The full-moon image is made after the new-moon one, so a drawable they shared and
        // recoloured would show in the check below.
        new Moon().displayMoonXml(context, new ImageView(context), 14);

        GradientDrawable cover = (GradientDrawable) ((LayerDrawable) newMoon.getDrawable())
                .findDrawableByLayerId(R.id.oval_cover);
        // The new moon's cover layer is black.
        assertEquals(Color.BLACK, cover.getColor().getDefaultColor());
    }
}
