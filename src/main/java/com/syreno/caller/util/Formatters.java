/*
 * Static helpers for display text: a timestamp formatter, a hex color parser with a resource
 * fallback, and phone number cleanup.
 */
package com.syreno.caller.util;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class Formatters {

    /**
     * The locale and time zone are captured once, when the class loads, so later device changes
     * are not picked up by this formatter.
     */
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MMM d, HH:mm", Locale.getDefault())
            .withZone(ZoneId.systemDefault());

    private Formatters() {
    }

    /**
     * Null or empty input shows "--". Text that Instant.parse rejects is returned unchanged rather
     * than causing an error.
     */
    public static String formatDateTime(String iso) {
        if (iso == null || iso.isEmpty()) {
            return "--";
        }

        try {
            return DISPLAY.format(Instant.parse(iso));
        } catch (Exception ignored) {
            return iso;
        }
    }

    /**
     * Any exception, including one from a null hex, returns the fallback color resource instead.
     */
    public static int parseColorOrDefault(Context context, @Nullable String hex, int fallbackRes) {
        try {
            return Color.parseColor(hex);
        } catch (Exception ignored) {
            return ContextCompat.getColor(context, fallbackRes);
        }
    }

    public static String sanitizeNumber(@Nullable String number) {
        if (number == null) {
            return "";
        }
        // Removes spaces, hyphens and parentheses, so "(555) 123-4567" becomes "5551234567"; the
        // final trim only strips other whitespace at the ends.
        return number.replace(" ", "").replace("-", "").replace("(", "").replace(")", "").trim();
    }
}
