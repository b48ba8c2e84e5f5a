/*
 * Reverse-geocodes a point with the platform Geocoder. If that throws IOException, it falls back
 * to the Google Geocoding web API. The point is first passed through CoordinateConverter.toGoogle,
 * and the lookup uses the converted values. The result is still reported with the caller's
 * original lat and lng. The address lines of the first match are joined with spaces and delivered
 * as a success; no match delivers a failure with a null address.
 */
package us.tallerio.location.geo.provider;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

import us.tallerio.location.CoordinateConverter;
import us.tallerio.location.net.HttpFetcher;

public class AndroidGeocoder extends GeocodeProvider {

    public AndroidGeocoder(Context context, ResultReceiver receiver) {
        super(context, receiver);
    }

    @Override public void geocode(double lat, double lng) {
        // look up the address for the location
        double[] coordinates = CoordinateConverter.toGoogle(lng, lat);
        List<Address> addresses;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result. An IOException switches to the web query with the same
            // limit.
            addresses = geocoder.getFromLocation(coordinates[1], coordinates[0], 1);
        } catch (IOException e) {
            addresses = queryGoogleApi(coordinates[1], coordinates[0], 1);
        }

        // A null list and an empty list both count as failure. The web query returns an empty list
        // for ZERO_RESULTS and for a JSON or IO error hit before any address was added.
        if (addresses == null || addresses.size() == 0) {
            deliverResult(lat, lng, null, false);
            return;
        }
        // parse address lines
        Address address = addresses.get(0);
        StringBuilder addressBuilder = new StringBuilder();
        // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is skipped. Each
        // line gets a trailing space: lines "1 Main St" and "Springfield" build "1 Main St
        // Springfield ".
        for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
            addressBuilder.append(address.getAddressLine(j)).append(" ");
        }
        boolean hasAddress = addressBuilder.length() > 0;
        // The final trailing space is cut off. With no lines the text is "", yet it is still
        // delivered as successful.
        String addressLine = hasAddress ? addressBuilder.substring(0, addressBuilder.length() - 1) : "";
        deliverResult(lat, lng, addressLine, true);
    }

    /**
     * Builds up to size Address objects from the JSON response of the web API. The results are
     * returned as an unmodifiable list.
     */
    private List<Address> queryGoogleApi(double lat, double lng, int size) {
        final String urlFormat = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=%3$s";
        List<Address> addresses = new ArrayList<>();

        try {
            // Locale.ENGLISH keeps %f using '.' as the decimal separator with six decimals, so the
            // URL stays valid whatever the device locale. Only the language parameter follows the
            // default locale.
            String url = String.format(Locale.ENGLISH, urlFormat, lat, lng, Locale.getDefault().getLanguage());
            String jsonString = HttpFetcher.fetch(url);

            JSONObject result = new JSONObject(jsonString);
            // ZERO_RESULTS is checked before the OK test, so a valid empty answer returns an empty
            // list instead of throwing.
            if ("ZERO_RESULTS".equalsIgnoreCase(result.getString("status"))) {
                return Collections.emptyList();
            }

            if (!"OK".equalsIgnoreCase(result.getString("status"))) {
                throw new RuntimeException("Wrong API Response");
            }

            JSONArray results = result.getJSONArray("results");

            for (int i = 0; i < results.length() && i < size; i++) {
                Address address = new Address(Locale.getDefault());
                // cache collects the street text from street_number and route in either arrival
                // order. Route "Main St" then number "12" gives "Main St 12", and number "12" then
                // route "Main St" gives "Main St 12" as well.
                String cache = "";
                JSONObject addressResult = results.getJSONObject(i);
                JSONArray components = addressResult.getJSONArray("address_components");
                for (int j = 0; j < components.length(); j++) {
                    String longName = components.getJSONObject(j).getString("long_name");
                    String shortName = components.getJSONObject(j).getString("short_name");
                    // Only the first entry of each component's types array decides which field it
                    // fills. Components with an empty long_name are skipped.
                    String type = components.getJSONObject(j).getJSONArray("types").getString(0);

                    if (!TextUtils.isEmpty(longName)) {
                        if (type.equalsIgnoreCase("street_number")) {
                            if (!TextUtils.isEmpty(cache)) {
                                longName = cache + " " + longName;
                            }
                            cache = longName;
                        } else if (type.equalsIgnoreCase("route")) {
                            if (!TextUtils.isEmpty(cache)) {
                                longName += " " + cache;
                            }
                            cache = longName;
                        } else if (type.equalsIgnoreCase("sublocality")) {
                            address.setSubLocality(longName);
                        } else if (type.equalsIgnoreCase("locality")) {
                            address.setLocality(longName);
                        } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                            address.setSubAdminArea(longName);
                        } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                            address.setAdminArea(longName);
                        } else if (type.equalsIgnoreCase("country")) {
                            address.setCountryName(longName);
                            address.setCountryCode(shortName);
                        } else if (type.equalsIgnoreCase("postal_code")) {
                            address.setPostalCode(longName);
                        }
                    }
                }
                String formatted = addressResult.getString("formatted_address");
                if (!TextUtils.isEmpty(formatted)) {
                    // formatted_address split on commas becomes the address lines, each one
                    // trimmed, so "12 Main St, Springfield, USA" gives three lines. The street
                    // cache becomes the single line only when formatted_address is empty.
                    String[] formattedAddress = formatted.split(",");
                    for (int k = 0; k < formattedAddress.length; k++) {
                        address.setAddressLine(k, formattedAddress[k].trim());
                    }
                } else if (!TextUtils.isEmpty(cache)) {
                    address.setAddressLine(0, cache);
                }
                addresses.add(address);
            }
        } catch (JSONException | IOException e) {
            Logger.error(e, "geo encode error");
        }

        // If a JSON or IO error occurs partway through, the addresses built so far are still
        // returned.
        return Collections.unmodifiableList(addresses);
    }
}
