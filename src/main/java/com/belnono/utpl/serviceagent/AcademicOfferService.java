/*
 * Fetches the academic areas for a modality and the academic offers for a program from the REST
 * API. Each method builds a signed JSON body, sends it through requestObject to its own path and
 * unpacks the reply into a ResponsePackage. Both methods read the reply the same way: a "Tipo" of
 * "Error" with Codigo 400 becomes EMPTY, any other error becomes ERROR_EXECUTION, and success
 * deserializes the "Contenido" text with Gson.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.AcademicArea;
import com.belnono.utpl.models.AcademicOffer;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AcademicOfferService extends UTPLService {

    static final String GET_AREAS = "oferta/areas";
    static final String GET_OFFERS = "oferta/consultar";

    public ResponsePackage getAreas(int modality) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("modalidad", modality);
            jsonObject.put("sign", UTPLApplication.hash());

            JSONObject result = requestObject(GET_AREAS, jsonObject.toString());
            // The comparison is case-sensitive, so only the exact text "Error" takes this branch.
            // If the error "Contenido" is not an object holding an int "Codigo", org.json throws
            // and the catch below returns ERROR_EXECUTION with that exception attached.
            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<AcademicArea> type at
            // runtime, which Gson needs to build AcademicArea elements instead of generic maps.
            Type listType = new TypeToken<List<AcademicArea>>() {
            }.getType();

            List<AcademicArea> academicAreas = gson.fromJson(result.getString("Contenido"), listType);
            return new ResponsePackage<>(ResponseType.OK,academicAreas,null);
        }
        catch (Exception e) {
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,e);
        }
    }

    public ResponsePackage getOffers(int id) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("titulacion", id);
            jsonObject.put("sign", UTPLApplication.hash());

            JSONObject result = requestObject(GET_OFFERS, jsonObject.toString());
            Gson gson = new Gson();

            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }


            Type listType = new TypeToken<List<AcademicOffer>>() {
            }.getType();


            List<AcademicOffer> offers = gson.fromJson(result.getString("Contenido"), listType);
            return new ResponsePackage<>(ResponseType.OK,offers,null);
        }
        catch (Exception e) {
            e.printStackTrace();
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,e);
        }
    }
}
