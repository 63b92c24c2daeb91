/*
 * Fetches the degree list for a student identified by the cedula, ent_id and token of the given
 * auth response, plus the signature. An "Error" reply is sorted by its "Codigo"; any other reply
 * is parsed as a Degree list.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Degree;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class DegreeService extends UTPLService {

    final static String GET_DEGREE = "tramites/consultartitulaciones";
    public final static String CONTENIDO = "Contenido";


    public ResponsePackage getDegree(final ServiceAuthResponse authResponse)
            throws Exception {

        try {

            JSONObject jsonData = new JSONObject();
            jsonData.put("cedulaEstudiante", authResponse.getCedula());
            jsonData.put("ent_id", authResponse.getEnt_id());
            jsonData.put("token", authResponse.getToken());
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(GET_DEGREE, jsonData.toString());


            Gson gson = new Gson();
            ResponsePackage responsePackage;


            // Only a "Tipo" of "Error" is treated as failure, so any other value is parsed as
            // data. Code 400 becomes EMPTY, 302 becomes TOKEN, and every other code becomes
            // ERROR_EXECUTION.
            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else if(codigo == 302){

                    responsePackage = new ResponsePackage(ResponseType.TOKEN, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }

            }else{

                Type listType = new TypeToken<List<Degree>>() {}.getType();

                List<Degree> degree = gson.fromJson(jsonResp.getString("Contenido"), listType);
                responsePackage = new ResponsePackage(ResponseType.OK, degree, null);


            }
            return responsePackage;


        }catch (Exception e){
            // A missing field or a content that is not a Degree array ends here. It is logged and
            // returned as ERROR_EXECUTION with the exception, not thrown.
            Log.e("DegreeService::getDegree: ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION,null, e);
        }

    }


}
