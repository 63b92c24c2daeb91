/*
 * Finds service centers near a longitude and latitude and loads the country, province and city
 * catalogs, all through signed JSON requests. getCenters and the three catalog loaders return
 * plain objects and rethrow any failure after logging it. getCentersMyLocation wraps its reply in
 * a ResponsePackage but still rethrows exceptions. SEARCH is the same catalogs path CatalogService
 * uses, and each loader picks its catalog by the "catalog" value.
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

public class CentersLocationService extends UTPLService
{
  static final String SEARCH = "SMM/catalogs";
  static final String CENTERS = "SMM/geolocation";
  /**
   * getCentersMyLocation uses this nearby path, while getCenters sends the same body to CENTERS.
   */
  static final String CENTERSBYLOCATION = "SMM/neargeolocation";
  
  public CenterResult getCenters (double longitude, double latitude) throws Exception {
    try
    {
      
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("longitude", longitude);
      jsonObject.put("latitude", latitude);
      jsonObject.put("sign", UTPLApplication.hash());


      JSONObject result = requestObject(CENTERS, jsonObject.toString());
      // An error reply becomes an exception carrying the "Contenido" text. optString yields an
      // empty string when that key is missing, so building the message does not fail.
      if(result.getString("Tipo").equals("Error")){
        throw new Exception("Error response: " + result.optString("Contenido"));
      }

      Gson gson = new Gson();
      CenterResult centerResult = null;

      // Gson maps the "Contenido" text straight onto a single CenterResult, not a list.
      centerResult = gson.fromJson( result.getString( "Contenido" ), CenterResult.class);

      return centerResult;
    }
    catch (Exception e)
    {
      Log.e( "CentersLocationService::getCenters: ", e);
      e.printStackTrace();
      // Rethrown after logging, so the caller gets the original exception, including the one built
      // from an error reply above.
      throw e;
    }
  }
  
  public ResponsePackage getCentersMyLocation (double longitude, double latitude) throws Exception {
    try
    {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("longitude", longitude);
      jsonObject.put("latitude", latitude);
      jsonObject.put("sign", UTPLApplication.hash());

      JSONObject result = requestObject(CENTERSBYLOCATION, jsonObject.toString());
      Gson gson = new Gson();
      // Here an error reply is not thrown: code 400 gives EMPTY and any other code gives
      // ERROR_EXECUTION.
      if(result.getString("Tipo").equals("Error")){
        if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
          return new ResponsePackage<>(ResponseType.EMPTY,null,null);
        }
        return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
      }
      CenterResult centerResult = null;

      centerResult = gson.fromJson( result.getString( "Contenido" ), CenterResult.class);

      return new ResponsePackage<>(ResponseType.OK,centerResult,null);
    }
    catch (Exception e)
    {
      Log.e("CentersLocationService::getCentersMyLocation: ", e);
      e.printStackTrace();
      // Exceptions are rethrown, not wrapped, so callers must handle both the ResponsePackage
      // outcomes and a thrown exception.
      throw e;
    }
  }

  public List<Country> getCountries() throws Exception {
    try
    {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("catalog", "pais");
      jsonObject.put("sign", UTPLApplication.hash());

      // There is no "Tipo" check here. The reply's "Contenido" must be a JSON array of Country, or
      // Gson throws and the exception is logged and rethrown.
      JSONObject result = requestObject(SEARCH, jsonObject.toString());

      Gson gson = new Gson();
      Type listType = new TypeToken<List<Country>>() {}.getType();
      List<Country> countries = gson.fromJson( result.getString( "Contenido" ), listType);
      return countries;

    }
    catch (Exception e)
    {
      Log.e("CentersLocationService::getCountries: ", e);
      throw e;
    }
  }

  public List<Province> getProvinces() throws Exception {
    try
    {
      JSONObject jsonObject = new JSONObject();
      // Same flow as getCountries, with the "prov" catalog.
      jsonObject.put("catalog", "prov");
      jsonObject.put("sign", UTPLApplication.hash());

      JSONObject result = requestObject(SEARCH,  jsonObject.toString());

      Gson gson = new Gson();
      Type listType = new TypeToken<List<Province>>() {}.getType();
      List<Province> countries = gson.fromJson( result.getString( "Contenido" ), listType);
      return countries;

    }
    catch (Exception e)
    {
      Log.e("CentersLocationService::getProvinces: ", e);
      throw e;
    }
  }

  public List<City> getCities() throws Exception {
    try
    {
      JSONObject jsonObject = new JSONObject();
      // Same flow as getCountries, with the "ciud" catalog.
      jsonObject.put("catalog", "ciud");
      jsonObject.put("sign", UTPLApplication.hash());

      JSONObject result = requestObject(SEARCH, jsonObject.toString());

      Gson gson = new Gson();
      Type listType = new TypeToken<List<City>>() {}.getType();
      List<City> countries = gson.fromJson( result.getString( "Contenido" ), listType);
      return countries;

    }
    catch (Exception e)
    {
      Log.e("CentersLocationService::getCities: ", e);
      throw e;
    }
  }
}
