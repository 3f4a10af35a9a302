/*
 * Checks UnitConverter.dpToPx at the hdpi density of 1.5.
 */
package com.zalbenex.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxMultipliesByDensityAndRoundsUp() {
        // 0.5 dp gives 0.75 px, which rounds up to 1. 8 dp gives exactly 12 px.
        assertEquals(1, UnitConverter.dpToPx(RuntimeEnvironment.getApplication(), 0.5f));
        assertEquals(12, UnitConverter.dpToPx(RuntimeEnvironment.getApplication(), 8f));
    }
}
