/*
 * Checks how Grade turns each sensor reading, passed as a string, into a score for its band, and
 * how two scores combine into a comfort score. Each assertion sets one reading and leaves the
 * others null, and a missing reading scores full marks.
 */
package com.elridex.bean.broadcast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A room's scores from its sensors' readings, band by band. */
public class GradeTest {

    /**
     * Arguments go in Grade's constructor order: CO2, light, temperature, humidity, PM.
     */
    private static Grade grade(String co2, String lux, String temp, String humidity, String pm) {
        return new Grade(co2, lux, temp, humidity, pm);
    }

    @Test
    public void readingsScoreByTheirBands() {
        assertEquals(100, (int) grade("400", null, null, null, null).getOxygen());
        assertEquals(80, (int) grade("750", null, null, null, null).getOxygen());
        assertEquals(0, (int) grade("2000", null, null, null, null).getOxygen());
        // Light scores are not monotonic: a dim 40 still scores 80 while a bright 800 scores 50
        // and 1400 scores 0.
        assertEquals(100, (int) grade(null, "300", null, null, null).getLight());
        assertEquals(50, (int) grade(null, "800", null, null, null).getLight());
        assertEquals(80, (int) grade(null, "40", null, null, null).getLight());
        assertEquals(0, (int) grade(null, "1400", null, null, null).getLight());
        // Temperatures inside a band score in between its ends rather than in steps, as 17.4 gives
        // 92 and 8.6 gives 24.
        assertEquals(92, (int) grade(null, null, "17.4", null, null).getTemp());
        assertEquals(24, (int) grade(null, null, "8.6", null, null).getTemp());
        assertEquals(0, (int) grade(null, null, "5", null, null).getTemp());
        assertEquals(100, (int) grade(null, null, "25", null, null).getTemp());
        assertEquals(100, (int) grade(null, null, null, "55", null).getHumidity());
        // Humidity is scored alike on both sides of the full-mark value, so 44 and 66 each give
        // 60.
        assertEquals(60, (int) grade(null, null, null, "44", null).getHumidity());
        assertEquals(60, (int) grade(null, null, null, "66", null).getHumidity());
        assertEquals(0, (int) grade(null, null, null, "20", null).getHumidity());
        assertEquals(100, (int) grade(null, null, null, null, "30").getCleanData());
        assertEquals(60, (int) grade(null, null, null, null, "65").getCleanData());
        assertEquals(0, (int) grade(null, null, null, null, "200").getCleanData());
        // CO2 at 750 scores 80 and light at 800 scores 50 (both asserted above); together they
        // give a comfort score of 74.
        assertEquals(74, grade("750", "800", null, null, null).getComfortData());
        assertEquals(100, (int) grade(null, null, null, null, null).getTemp()); // no sensor: full marks
    }
}
