/*
 * Rounds a Location's latitude and longitude in place to five decimal places by formatting each
 * with one shared DecimalFormat and parsing the text back; getInstance hands out a single lazily
 * built presenter.
 */
package us.tallerio.ihere.ui.carfinder;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CarFinderPresenter {

    private DecimalFormat mDecimalFormat;

    private CarFinderPresenter() {
        mDecimalFormat = new DecimalFormat();
        // Always five fraction digits and no grouping, so -122.4194155 becomes "-122.41942" under
        // the format's default half-even rounding.
        mDecimalFormat.applyPattern("#.00000");
        // A point in every locale, so Double.parseDouble reads the text back.
        mDecimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

    }

    private static final class InstanceHolder {
        private static final CarFinderPresenter INSTANCE = new CarFinderPresenter();

    }

    public static CarFinderPresenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the same object it changed, or null for null; each coordinate has its own try, so
     * one that fails keeps its value while the other is still rounded.
     */
    public Location roundLocation(Location location) {
        if (location != null) {
            try {
                double latitude = location.getLatitude();
                location.setLatitude(Double.parseDouble(mDecimalFormat.format(latitude)));
            } catch (Exception e) {
            }

            try {
                double longitude = location.getLongitude();
                location.setLongitude(Double.parseDouble(mDecimalFormat.format(longitude)));
            } catch (Exception e) {
            }
        }

        return location;
    }

    public boolean needDebugLocation() {
        return false;
    }
}
