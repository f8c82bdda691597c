package com.example.hanwenmao.flashlight1010.clean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats byte counts as "<number><unit>", e.g. "12.5MB", with units of 1024.
 */
public class FileSizeUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The number of the unit {@link #unitIndex} picks, rounded to two places. */
    public static float getSizeValue(long bytes) {
        int unit = unitIndex(bytes);
        // E.g. 1536 bytes: unit 1, 1536 / 1024 = 1.5. Dividing by a power of two always ends, so
        // the divide needs no rounding mode.
        return new BigDecimal(bytes).divide(BigDecimal.valueOf(1L << (10 * unit)))
                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** The size as a number with up to two decimals followed by the unit letters. */
    public static String formatSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Locale.US keeps a dot as the decimal mark; trailing zeros drop, so 1024 bytes gives
        // "1KB".
        return format.format(getSizeValue(bytes)) + UNITS[unitIndex(bytes)];
    }

    /** The largest unit in which the size is at least 1. */
    private static int unitIndex(long bytes) {
        int unit = 0;
        // Stops at TB, so larger sizes show as many TB.
        while (unit < UNITS.length - 1 && bytes >= (1L << (10 * (unit + 1)))) {
            unit++;
        }
        return unit;
    }
}
