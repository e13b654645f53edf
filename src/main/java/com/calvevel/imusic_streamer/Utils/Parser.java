package com.calvevel.imusic_streamer.Utils;

import android.content.Context;

import java.util.Locale;

/**
 * Unit conversions for layout sizes and song times.
 */
public class Parser {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Milliseconds as minutes and seconds, for example 215000 gives "3:35".
     */
    public static String convertDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
