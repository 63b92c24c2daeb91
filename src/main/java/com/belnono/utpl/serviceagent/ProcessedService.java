/*
 * Looks up academic procedures for a student, program and time range and returns them as a
 * ResponsePackage. getProcessed takes identity and token from a ServiceAuthResponse and the
 * program id from a Degree, then sends them with a sign to GET_PROCESSED. It maps the reply so
 * that an error envelope gives EMPTY for Codigo 400, TOKEN for 302 and ERROR_EXECUTION otherwise,
 * while success yields a List of ProcessedAcademic.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Degree;
import com.belnono.utpl.models.ProcessedAcademic;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProcessedService extends UTPLService {


    static final String GET_PROCESSED = "tramites/consultartitulacionrangotiempo";
    /**
     * Public, and read here in both the error and the success branch.
     */
    public static final String CONTENIDO = "Contenido";
    public ProcessedService() {

    }

    /**
     * Although declared to throw, every exception in the body, including one from a null aresponse
     * or adegree, is caught and returned as ERROR_EXECUTION with that exception attached.
     */
    public ResponsePackage getProcessed(ServiceAuthResponse aresponse, Degree adegree, String atimeRange) throws Exception {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("cedulaEstudiante", aresponse.getCedula());
            params.put("programaAcademicoId",adegree.getId());
            // The range string is forwarded verbatim; no format is checked here.
            params.put("rangoTiempo",atimeRange);
            params.put("ent_id", aresponse.getEnt_id());
            params.put("token",aresponse.getToken());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();
            List<ProcessedAcademic> list = new ArrayList<ProcessedAcademic>();


            JSONObject responseObj = requestObject(GET_PROCESSED, rData);


            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject(CONTENIDO);

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else if (content.getInt("Codigo") == ResponseType.TOKEN.getNumVal()) {

                    // TOKEN is reported apart from other failures, so callers can handle token
                    // problems on their own path.
                    response = new ResponsePackage(ResponseType.TOKEN, null, null);
                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                    Gson parser = new Gson();
                    String content = responseObj.getString(CONTENIDO);
                    // The anonymous TypeToken preserves List<ProcessedAcademic> for Gson at
                    // runtime, so elements come back as ProcessedAcademic rather than maps.
                    Type founderType = new TypeToken<List<ProcessedAcademic>>() {
                    }.getType();
                    list = parser.fromJson(content, founderType);
                    response = new ResponsePackage(ResponseType.OK, list, null);
                }
            } catch(Exception e) {
                Log.e("ProcessedService::getProcessed: ", e);
                response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
            }
        return response;


    }

}
