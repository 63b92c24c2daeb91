/*
 * Fetches the calendar events for a modality with a signed JSON request and returns them as a
 * ResponsePackage. Error code 400 maps to EMPTY, and other errors or exceptions map to
 * ERROR_EXECUTION. The last successfully parsed list is also kept in the instance field events.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Event;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarService extends UTPLService {


    static final String GET_EVENTS = "calendario/eventos";
    /**
     * Overwritten by each successful getEvents call and left unchanged when a call returns EMPTY
     * or an error, so a reused instance keeps the previous list.
     */
    private List<Event> events;

    public ResponsePackage getEvents(int modality) throws Exception {
        try {

            Map<String,Integer> getParams = new HashMap<>();
            getParams.put("modalidad", modality);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("modalidad", modality);
            jsonObject.put("sign",UTPLApplication.hash());

            JSONObject result = requestObject(GET_EVENTS, jsonObject.toString());
            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    List<Event> emptyEvents = new ArrayList<>();
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Gson gson = new Gson();
            // The anonymous TypeToken subclass preserves the List<Event> element type that erasure
            // would drop, so Gson builds Event objects.
            Type listType = new TypeToken<List<Event>>() {
            }.getType();

            events= gson.fromJson(result.getString("Contenido"), listType);

            return new ResponsePackage<>(ResponseType.OK,events,null);
        } catch (Exception e) {
            Log.e("ReferenceService::getEvents ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
