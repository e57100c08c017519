package com.lanneria.android.client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The stretched day axis behind the one-day conference list: distortions push later hours down
 * and the inverse maps a scroll position back to the time shown.
 */
public class RulerTest {

    private static final double EPS = 1e-9;

    @Test
    public void distortionsStretchTheirSegmentsAndInvert() {
        Ruler ruler = new Ruler(24);
        ruler.addDistortion(10, 2, 1.5);
        ruler.addDistortion(11, 2, 2);   // overlaps the first on [11, 12)
        ruler.addDistortion(-2, 3, 2);   // a session that began the day before

        assertEquals(2, ruler.getDistortedCoordinate(1), EPS);
        assertEquals(-4, ruler.getDistortedCoordinate(-2), EPS);
        assertEquals(11, ruler.getDistortedCoordinate(10), EPS);
        // [10, 11) x1.5, [11, 12) x3, [12, 13) x2
        assertEquals(11 + 1.5 + 3 + 2, ruler.getDistortedCoordinate(13), EPS);
        assertEquals(24 + 1 + 0.5 + 2 + 1, ruler.getDistortedLength(), EPS);
        assertEquals(24, ruler.getLength(), EPS);

        for (double clean : new double[]{-3, -1.5, 0, 0.5, 10.25, 11.5, 12.75, 20, 24, 26}) {
            assertEquals(clean, ruler.getCleanCoordinate(ruler.getDistortedCoordinate(clean)), EPS);
        }
    }
}
