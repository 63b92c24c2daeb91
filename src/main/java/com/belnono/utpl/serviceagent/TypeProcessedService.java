/*
 * Asks the university API for the procedure types a student may file and wraps the answer in a
 * ResponsePackage. getTypeProcessed builds a JSON body from the session in ServiceAuthResponse
 * plus a sign from UTPLApplication.hash(), posts it through the inherited requestObject and
 * branches on the reply's Tipo field. An error maps the Codigo inside Contenido to a ResponseType;
 * any other Tipo has its Contenido parsed as a list of TypeProcessed. Any exception, including a
 * missing field, ends as ERROR_EXECUTION carrying that exception.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.TypeProcessed;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class TypeProcessedService extends UTPLService {
    /**
     * Key of the payload: read as an object holding Codigo on errors and as text holding a JSON
     * list on success.
     */
    public static final String CONTENIDO = "Contenido";
    static final String GET_TYPE_PROCESSED = "tramites/consultartipostramite";
    public TypeProcessedService(){}

    /**
     * Loads the procedure types the student may file; the body is the one of
     * SubTypeProcessedService without the type. 400 gives EMPTY and 302 gives TOKEN.
     */
    public ResponsePackage getTypeProcessed(ServiceAuthResponse aresponse) throws Exception {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("cedulaEstudiante", aresponse.getCedula());
            params.put("canal", "Línea");
            params.put("programaModalidad", "Distancia");
            params.put("ent_id", aresponse.getEnt_id());
            params.put("token", aresponse.getToken());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_TYPE_PROCESSED, rData);

            Gson parser = new Gson();

            // getString throws when Tipo is absent, so such a reply lands in the catch below.
            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject(CONTENIDO);

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else if (status == ResponseType.TOKEN.getNumVal()) {

                    response = new ResponsePackage(ResponseType.TOKEN, null, null);
                } else {

                    // Every other code ends here with no exception attached, unlike the catch
                    // below.
                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString(CONTENIDO);
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // TypeProcessed objects.
                Type founderType = new TypeToken<List<TypeProcessed>>(){}.getType();
                List<TypeProcessed> response_List = parser.fromJson(content, founderType);
                response = new ResponsePackage(ResponseType.OK, response_List, null);
            }

        } catch(Exception e) {
            Log.e("TypeProcessedService::getTypeProcessed: ", e);
            // The exception travels in the package, so the caller can read the cause.
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }
}
