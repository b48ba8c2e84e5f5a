/*
 * Splits a length into a display value and a unit label, imperial for the US locale and metric for
 * every other. Each getDisplay call also records whether the length is under 30 m. isRightHere
 * only reads that flag, so it stays false until getDisplay has run.
 */
package us.tallerio.ihere.ui.carfinder;

import android.content.Context;
import android.support.v4.util.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.tallerio.util.unit.LengthUnit;
import us.tallerio.util.unit.Quantity;

/**
 * Responsible for length value to display value and units per locale
 */
public class LengthDisplay {

    private static final Quantity NEAR_THRESHOLD = new Quantity(30, LengthUnit.METER);

    private Quantity length;
    private boolean rightHere;

    public LengthDisplay(Quantity length) {
        this.length = length;
    }

    public boolean isRightHere() {
        return rightHere;
    }

    public Pair<String, String> getDisplay(Context context) {
        // Strictly below the threshold: exactly 30 m does not count as right here.
        rightHere = length.compare(NEAR_THRESHOLD) < 0;

        Locale locale = context.getResources().getConfiguration().locale;
        // Locale equality needs an exact match, so only en_US picks imperial; en_GB or es_US get
        // metric.
        if (getLocalesUsingImperialUnits().contains(locale)) {
            return getDisplayImperialValueUnits();
        } else {
            return getDisplayMetricValueUnits();
        }
    }

    private List<Locale> getLocalesUsingImperialUnits() {
        return Arrays.asList(Locale.US);
    }

    private String getDisplayImperialUnits() {
        String result = length.compare(new Quantity(1, LengthUnit.MILE)) < 0
            ? String.format("%.0f ft", length.convertTo(LengthUnit.FOOT))
            : String.format("%.1f mi", length.convertTo(LengthUnit.MILE));

        return result;
    }

    private String getDisplayMetricUnits() {
        String result = length.compare(new Quantity(1, LengthUnit.KILOMETER)) < 0
            ? String.format("%.0f m", length.convertTo(LengthUnit.METER))
            : String.format("%.1f km", length.convertTo(LengthUnit.KILOMETER));

        return result;
    }

    /**
     * Below one mile the value is whole feet, otherwise miles to one decimal: half a mile gives
     * "2640" and "FEET". String.format uses the default locale, so the decimal separator may be a
     * comma.
     */
    private Pair<String, String> getDisplayImperialValueUnits() {
        return length.compare(new Quantity(1, LengthUnit.MILE)) < 0
            ? Pair.create(String.format("%.0f", length.convertTo(LengthUnit.FOOT)), "FEET")
            : Pair.create(String.format("%.1f", length.convertTo(LengthUnit.MILE)), "MILE");

    }

    /**
     * Same split at one kilometre: 850 m gives "850" and "m", and 1500 m gives "1.5" and "km".
     */
    private Pair<String, String> getDisplayMetricValueUnits() {
        return length.compare(new Quantity(1, LengthUnit.KILOMETER)) < 0
            ? Pair.create(String.format("%.0f", length.convertTo(LengthUnit.METER)), "m")
            : Pair.create(String.format("%.1f", length.convertTo(LengthUnit.KILOMETER)), "km");
    }
}
