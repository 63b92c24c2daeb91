/*
 * Fetches the subtypes of one procedure type for the student in a ServiceAuthResponse.
 * getSubTypeProcessed combines fields from that response with the requested type id and two fixed
 * values, then sends them with a sign to GET_SUBTYPE_PROCESSED. An error envelope maps to EMPTY
 * (400), TOKEN (302) or ERROR_EXECUTION, and a success becomes a List of SubTypeProcessed.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.SubTypeProcessed;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SubTypeProcessedService extends UTPLService{
    public static final String CONTENIDO = "Contenido";
    static final String GET_SUBTYPE_PROCESSED = "tramites/consultarsubtipostramite";
    public SubTypeProcessedService(){}

    /**
     * Services to get SubTypeProcessed
     */
    public ResponsePackage getSubTypeProcessed(ServiceAuthResponse aresponse, String atypeProcessed) throws Exception {
        // Declared to throw Exception, yet every failure in the body, including one from a null
        // aresponse, comes back as ERROR_EXECUTION carrying the exception.
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("cedulaEstudiante", aresponse.getCedula());
            // canal and programaModalidad are constants, so every request sends the same channel
            // and modality whatever the caller passes.
            params.put("canal", "Línea");
            params.put("programaModalidad", "Distancia");
            params.put("ent_id", aresponse.getEnt_id());
            // The type id is passed as a string exactly as received.
            params.put("tipo_id", atypeProcessed);
            params.put("token", aresponse.getToken());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_SUBTYPE_PROCESSED, rData);

            Gson parser = new Gson();

            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject(CONTENIDO);

                // For example, Codigo 302 fails the EMPTY test (400) and then matches TOKEN, while
                // Codigo 500 matches neither and yields ERROR_EXECUTION.
                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else if (content.getInt("Codigo") == ResponseType.TOKEN.getNumVal()) {

                    response = new ResponsePackage(ResponseType.TOKEN, null, null);
                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString(CONTENIDO);
                Type founderType = new TypeToken<List<SubTypeProcessed>>(){}.getType();
                List<SubTypeProcessed> response_List = parser.fromJson(content, founderType);
                response = new ResponsePackage(ResponseType.OK, response_List, null);
            }

        } catch(Exception e) {
            Log.e("SubTypeService::getSubTypeProcessed: ", e);
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }
}
