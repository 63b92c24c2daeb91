/*
 * Loads the "RANGFECHA" catalog through the shared catalogs path and returns it as a plain list of
 * RangeDate, without ResponsePackage wrapping. "Tipo" is not checked, so an error reply whose
 * "Contenido" is not a JSON array makes Gson throw.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.RangeDate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class CatalogService extends UTPLService
{
  static final String SEARCH = "SMM/catalogs";
  
  public List<RangeDate> getRangeDate () throws Exception {
    try
    {
      
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("catalog", "RANGFECHA");
      jsonObject.put("sign", UTPLApplication.hash());

      JSONObject result = requestObject(SEARCH, jsonObject.toString());

      Gson gson = new Gson();
      Type listType = new TypeToken<List<RangeDate>>() {}.getType();
      List<RangeDate> dates = gson.fromJson( result.getString( "Contenido" ), listType);
      return dates;

    }
    catch (Exception e)
    {
      Log.e("CentersLocationService::getRangeDate: ", e);
      // Failures are logged and rethrown unchanged, so the caller must handle them.
      throw e;
    }
  }
}
