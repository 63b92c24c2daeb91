/*
 * Queries location and catalog data and turns the JSON replies into model objects with Gson. Each
 * method builds a body carrying its inputs plus a sign from UTPLApplication.hash(), sends it with
 * the inherited requestObject to one of three paths, and deserializes the string in Contenido. The
 * methods differ in how they report a server-side error: getCenters throws, getCentersMyLocation
 * maps it to EMPTY or ERROR_EXECUTION, and the three catalog lookups do not inspect Tipo at all.
 * Every method logs and rethrows exceptions instead of wrapping them, so callers must handle
 * Exception.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.CenterResult;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PedagogicalService extends UTPLService {

    /**
     * Path used only by getCenters.
     */
    static final String CENTERS = "SMM/geopedagogic";
    /**
     * Path used only by getCentersMyLocation.
     */
    static final String CENTERSBYLOCATION = "SMM/neargeopedagogic";
    /**
     * Shared by the three catalog lookups, which select their list through the catalog key.
     */
    static final String SEARCH = "SMM/catalogs";

    /**
     * An error envelope throws, and every failure is rethrown to the caller.
     */
    public CenterResult getCenters(double longitude, double latitude) throws Exception {
        // Coordinates go into the body as numbers, and Contenido is deserialized whole into one
        // CenterResult. The log tag reads CentersLocationService, so search logs under that name.
        CenterResult response;

        try {

            JSONObject params = new JSONObject();

            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(CENTERS, rData);
            if (responseObj.getString("Tipo").equals("Error")) {
                // optString still builds the message when Contenido is absent, so this throw is
                // not replaced by a JSONException.
                throw new Exception("Error response: " + responseObj.optString("Contenido"));
            }

            Gson parser = new Gson();
            String content = responseObj.getString("Contenido");

            response = parser.fromJson(content, CenterResult.class);

        } catch (Exception e) {
            Log.e("CentersLocationService::getCenters: ", e);
            e.printStackTrace();

            // Rethrowing the same exception object keeps its type and stack trace for the caller.
            throw e;
        }

        return response;
    }

    /**
     * Unlike getCenters, an error envelope becomes a ResponsePackage (Codigo 400 gives EMPTY, any
     * other code ERROR_EXECUTION), while exceptions still propagate to the caller after logging.
     */
    public ResponsePackage getCentersMyLocation(double longitude, double latitude) throws Exception {
        ResponsePackage response;
        Gson parser;

        try {

            JSONObject params = new JSONObject();

            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(CENTERSBYLOCATION, rData);
            // The parser is created before the branch but used only on the success path.
            parser = new Gson();


            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
           }else {
                String content = responseObj.getString("Contenido");
                // On success the payload is a single CenterResult, the same type getCenters
                // returns.
                CenterResult list = parser.fromJson(content, CenterResult.class);

                response = new ResponsePackage(ResponseType.OK, list, null);
            }

        } catch (Exception e) {
            Log.e("CentersLocationService::getCentersMyLocation: ", e);
            e.printStackTrace();

            throw e;
        }

        return response;
    }

    public List<Country> getCountries() throws Exception {
        List<Country> countryList;

        try {

            JSONObject params = new JSONObject();

            // The catalog value chooses which list the endpoint returns; getProvinces and
            // getCities differ only in this value and in the target type.
            params.put("catalog", "pais");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            // Tipo is not checked, so an error envelope's Contenido goes to Gson as if it were the
            // list, and whatever Gson throws is logged and rethrown.
            JSONObject response = requestObject(SEARCH, rData);

            Gson parser = new Gson();
            String content = response.getString("Contenido");

            // The anonymous TypeToken subclass keeps the generic element type at runtime; without
            // it Gson would build plain maps instead of Country objects.
            Type founderType = new TypeToken<List<Country>>(){}.getType();
            countryList = parser.fromJson(content, founderType);

        } catch (Exception e) {
            Log.e("CentersLocationService::getCountries: ", e);

            throw e;
        }

        return countryList;
    }

    public List<Province> getProvinces() throws Exception {
        List<Province> provinceList;

        try {

            JSONObject params = new JSONObject();

            // Same request as getCountries with catalog prov, parsed into Province objects.
            params.put("catalog", "prov");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(SEARCH, rData);

            Gson parser = new Gson();
            String content = response.getString("Contenido");

            Type founderType = new TypeToken<List<Province>>(){}.getType();
            provinceList = parser.fromJson(content, founderType);

        } catch (Exception e) {
            Log.e("CentersLocationService::getProvinces: ", e);

            throw e;
        }

        return provinceList;
    }

    public List<City> getCities() throws Exception {
        List<City> cityList;

        try {

            JSONObject params = new JSONObject();

            // Same request with catalog ciud; no filter beyond the catalog value is sent.
            params.put("catalog", "ciud");
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject response = requestObject(SEARCH, rData);

            Gson parser = new Gson();
            String content = response.getString("Contenido");

            Type founderType = new TypeToken<List<City>>(){}.getType();
            cityList = parser.fromJson(content, founderType);

        } catch (Exception e) {
            Log.e("CentersLocationService::getCities: ", e);

            throw e;
        }

        return cityList;
    }
}
