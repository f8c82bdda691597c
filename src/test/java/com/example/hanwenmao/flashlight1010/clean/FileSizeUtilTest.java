package com.example.hanwenmao.flashlight1010.clean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeUtilTest {

    /** The unit is the largest in which the size is at least 1; the number has up to 2 decimals. */
    @Test
    public void formatsInTheLargestUnitAtLeastOne() {
        assertEquals("0B", FileSizeUtil.formatSize(0));
        assertEquals("1023B", FileSizeUtil.formatSize(1023));
        assertEquals("1KB", FileSizeUtil.formatSize(1024));
        // 12 MB plus 512 KB is 12.5 MB; the trailing zero of the second decimal is not shown.
        assertEquals("12.5MB", FileSizeUtil.formatSize(12 * 1024 * 1024 + 512 * 1024));
        // 4/3 GB is 1.333… GB, shown with two decimals as 1.33.
        assertEquals("1.33GB", FileSizeUtil.formatSize(1024L * 1024 * 1024 * 4 / 3));
    }

    /** The number without the letters, as JunkActivity splits it, is getSizeValue in that unit. */
    @Test
    public void sizeValueIsTheShownNumber() {
        // 3/2 GB is exactly 1.5 GB, so the float comparisons can use a delta of 0.
        long bytes = 3L * 1024 * 1024 * 1024 / 2;
        String text = FileSizeUtil.formatSize(bytes);
        assertEquals("GB", text.replaceAll("[^a-zA-Z]", ""));
        assertEquals(1.5f, FileSizeUtil.getSizeValue(bytes), 0f);
        // Parsing the shown number must give exactly getSizeValue, or JunkActivity's number and
        // unit would disagree with it.
        assertEquals(Float.parseFloat(text.replaceAll("[a-zA-Z]", "")),
                FileSizeUtil.getSizeValue(bytes), 0f);
    }
}
