package com.j3.wetterduo;

import android.content.Context;
import android.graphics.Color;

import java.util.Locale;

/**
 * Small helpers shared by the activities: unit conversions, colours and text.
 */
class Tools {

    /**
     * Converts density-independent pixels to screen pixels, rounded to the nearest pixel.
     */
    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Mixes colorFrom and colorTo by where value lies between minValue and maxValue. Values outside
     * the range take the colour of the nearer end.
     */
    static int calcColorGradient(float value, float minValue, float maxValue, int colorFrom, int colorTo) {
        float ratio = (value - minValue) / (maxValue - minValue);
        ratio = Math.max(0f, Math.min(1f, ratio));
        return Color.argb(
                Math.round(Color.alpha(colorFrom) + ratio * (Color.alpha(colorTo) - Color.alpha(colorFrom))),
                Math.round(Color.red(colorFrom) + ratio * (Color.red(colorTo) - Color.red(colorFrom))),
                Math.round(Color.green(colorFrom) + ratio * (Color.green(colorTo) - Color.green(colorFrom))),
                Math.round(Color.blue(colorFrom) + ratio * (Color.blue(colorTo) - Color.blue(colorFrom))));
    }

    static float celToFahr(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * Formats a duration in minutes as hours and minutes, e.g. 525.6 gives "8:46".
     */
    static String minutesToHhMm(double minutes) {
        long totalMinutes = Math.round(minutes);
        return String.format(Locale.US, "%d:%02d", totalMinutes / 60, totalMinutes % 60);
    }

    static String stripSurroundingSpaces(String text) {
        return text.trim();
    }
}
