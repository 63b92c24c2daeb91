/*
 * Fetches the calendar events between two bounds for a modality and returns them as a
 * ResponsePackage. The bounds are the first and second text values of an InquireObject. The reply
 * is handled like the other event call: error code 400 gives EMPTY, any other error or exception
 * gives ERROR_EXECUTION, and success parses "Contenido" into a list of Event.
 */
package com.belnono.utpl.serviceagent;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Event;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarSpecificService extends UTPLService
{

  static final String GET_SPECIFIC_EVENTS = "calendario/fechas";

  /**
   * A null object throws NullPointerException at getText1, which the catch turns into
   * ERROR_EXECUTION with the exception attached.
   */
  public ResponsePackage getSpecificEvents (InquireObject object, Context context, int modality) throws Exception {
    try
    {
      Map<String,Object> getParams = new HashMap<>();
      getParams.put("inicio", object.getText1());
      getParams.put("fin", object.getText2());
      getParams.put("modalidad", modality);

      JSONObject jsonObject = new JSONObject();
      // "inicio" comes from getText1 and "fin" from getText2. They are sent as-is, with no parsing
      // or order check here.
      jsonObject.put("inicio", object.getText1());
      jsonObject.put("fin", object.getText2());
      jsonObject.put("modalidad", modality);

      jsonObject.put("sign",UTPLApplication.hash());
      JSONObject result  = requestObject(GET_SPECIFIC_EVENTS, jsonObject.toString());

      if(result.getString("Tipo").equals("Error")){

        if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
          List<Event> events = new ArrayList<>();
          return new ResponsePackage<>(ResponseType.EMPTY,null,null);
        }

        return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
      }

      Gson       gson        = new Gson();
      Type       listType    = new TypeToken<List<Event>>() { }.getType();
      // A "Contenido" that is not a JSON array of events makes Gson throw, which is also reported
      // as ERROR_EXECUTION.
      List<Event> events    = gson.fromJson(result.getString("Contenido"), listType);

      return new ResponsePackage<>(ResponseType.OK,events,null);
    }
    catch (Exception e)
    {
      Log.e( "CommentService::sendComment: ", e);
      return new ResponsePackage<>( ResponseType.ERROR_EXECUTION, null, e );
    }
  }

}
