package com.belnono.utpl.serviceagent;

import android.location.Address;

import com.belnono.libcore.logs.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Geocodes a free-text address with a GET on BaseService2's geocoding address (system property
 * utpl.geocode.url), which answers Google's geocode JSON.
 */
public class MapService extends BaseService2 {

    static final String STATUS_OK = "OK";
    static final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";

    /**
     * The places found for the text, best match first; an empty list when nothing matches. The
     * caller may have escaped spaces as %20; the whole text is encoded here again so accents,
     * commas or an ampersand stay inside the address parameter.
     */
    public List<Address> getAddress(String location) throws Exception {
        try {
            String text = location.replace("%20", " ");
            String query = URLEncoder.encode(text, "UTF-8").replace("+", "%20");

            String body = get(query, null);
            if (body == null) {
                throw new IOException("No answer from the geocoding service");
            }

            JSONObject result = new JSONObject(body);
            String status = result.optString("status");
            List<Address> addresses = new ArrayList<>();

            if (STATUS_ZERO_RESULTS.equals(status)) {
                return addresses;
            }
            if (!STATUS_OK.equals(status)) {
                throw new IOException("Geocoding failed: " + status);
            }

            JSONArray results = result.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                JSONObject position = item.getJSONObject("geometry").getJSONObject("location");

                Address address = new Address(Locale.getDefault());
                address.setLatitude(position.getDouble("lat"));
                address.setLongitude(position.getDouble("lng"));
                String formatted = item.optString("formatted_address", text);
                address.setAddressLine(0, formatted);
                address.setFeatureName(formatted);
                addresses.add(address);
            }
            return addresses;

        } catch (Exception e) {
            Log.e("MapService::getAddress: ", e);
            throw e;
        }
    }
}
