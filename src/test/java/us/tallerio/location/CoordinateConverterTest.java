package us.tallerio.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The coordinate systems the maps, geocoders and Baidu's client use (longitude first in and out). */
public class CoordinateConverterTest {
    private static final double LNG = 116.3975;
    private static final double LAT = 39.9087;

    @Test
    public void chinaIsShiftedAndConvertUndoesTheGoogleShift() {
        double[] gcj = CoordinateConverter.toGoogle(LNG, LAT);
        // GCJ-02 lies a few hundred metres east and north of WGS-84 around Beijing
        assertTrue(gcj[0] - LNG > 0.004 && gcj[0] - LNG < 0.008);
        assertTrue(gcj[1] - LAT > 0.0005 && gcj[1] - LAT < 0.003);
        assertArrayEquals(new double[]{LNG, LAT}, CoordinateConverter.convert(gcj[0], gcj[1]), 2e-5);

        double[] bd = CoordinateConverter.toBaidu(LNG, LAT);
        assertEquals(gcj[0] + 0.0065, bd[0], 0.001);
        assertEquals(gcj[1] + 0.006, bd[1], 0.001);
    }

    @Test
    public void outsideChinaNothingChanges() {
        double[] newYork = {-74.006, 40.7128};
        assertArrayEquals(newYork, CoordinateConverter.toGoogle(newYork[0], newYork[1]), 0);
        assertArrayEquals(newYork, CoordinateConverter.toBaidu(newYork[0], newYork[1]), 0);
        assertArrayEquals(newYork, CoordinateConverter.convert(newYork[0], newYork[1]), 0);
    }
}
