/*
 * Checks StatPackage's static statistics helpers and its demo main, whose printed output is
 * captured by swapping System.out for a buffer.
 */
package biz.misara.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StatPackageTest {

    @Test
    void theDemoPrintsMeanAndDeviation() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The auto-flushing stream sends everything main prints into buf; the original System.out
        // is restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            StatPackage.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text.contains("Mean of [1792.0, 1666.0, 1362.0, 1614.0, 1460.0, 1867.0, 1439.0] is 1600.0"), text);
        // The deviations from 1600 are 192, 66, -238, 14, -140, 267 and -161, whose squares sum to
        // 214870; dividing by n-1 = 6 and taking the root gives about 189.24.
        assertEquals(189.24, Double.parseDouble(text.substring(text.lastIndexOf(" is ") + 4).trim()), 0.005);
    }

    @Test
    void shoulderifySpreadsEachInnerPointAndKeepsTheTotal() {
        // Each inner 10 gives 0.1 of itself, which is 1, to each neighbour: the ends gain 1, the
        // inner points lose 2 and regain 1, and the total stays 40.
        assertArrayEquals(new double[] {11, 9, 9, 11},
            StatPackage.Shoulderify(new double[] {10, 10, 10, 10}, 0.1), 1e-9);
        // Two points have no inner point, so the array comes back unchanged.
        assertArrayEquals(new double[] {5, 7}, StatPackage.Shoulderify(new double[] {5, 7}, 0.3));
    }

    @Test
    void medianPercentAndDeviationBranches() {
        double[] even = {3, 1, 2, 4};
        // With an even count the two middle values are averaged: sorted 1,2,3,4 gives (2+3)/2 =
        // 2.5.
        assertEquals(2.5, StatPackage.Median(even));
        // Median sorts the array it is given in place.
        assertArrayEquals(new double[] {1, 2, 3, 4}, even);
        assertEquals(5, StatPackage.Median(new double[] {9, 5, 1}));
        // An empty array gives 0 rather than an error.
        assertEquals(0, StatPackage.Median(new double[0]));
        assertArrayEquals(new double[] {0, 75}, StatPackage.Percentify(new double[] {1, 3}, 30));
        assertArrayEquals(new double[] {0, 0}, StatPackage.Percentify(new double[] {2, -2}, 0));
        // The divisor is n-1: the squares 4+0+4 = 8, divided by 2, give 4, whose root is 2; a
        // single value divides by zero and gives NaN.
        assertEquals(2, StatPackage.STDDev(new double[] {2, 4, 6}));
        assertTrue(Double.isNaN(StatPackage.STDDev(new double[] {5})));
        assertEquals(-1, StatPackage.Min(new double[] {3, -1, 2}));
        assertEquals(3, StatPackage.Max(new double[] {3, -1, 2}));
    }
}
