/*
 * Searches the staff directory by last names, first names and email, and reuses the same search
 * endpoint to fetch one worker's details. Both methods send the three fields plus the signature.
 * An "Error" reply with code 400 maps to EMPTY and any other code to ERROR_EXECUTION; every other
 * reply is parsed as a Worker list. Unlike most services here, both log and rethrow exceptions
 * instead of wrapping them.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class DirectoryService extends UTPLService {

    final static String SEARCH = "directorio/buscar";



    /**
     * Returns the whole matching Worker list as the OK payload. A 400 error is reported as EMPTY,
     * not as an empty list.
     */
    public ResponsePackage getSearchResult(String apellidos, String nombres, String email)
            throws Exception {

        try {

            JSONObject jsonData = new JSONObject();
            jsonData.put("nombres", nombres);
            jsonData.put("apellidos", apellidos);
            jsonData.put("email", email);
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(SEARCH, jsonData.toString());


            Gson gson = new Gson();
            ResponsePackage responsePackage;


            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }
            }else{

                Type listType = new TypeToken<List<Worker>>() {}.getType();

                List<Worker> directory = gson.fromJson(jsonResp.getString("Contenido"), listType);
                responsePackage = new ResponsePackage(ResponseType.OK, directory, null);

            }

            return responsePackage;


        } catch (Exception e) {
            Log.e("DirectoryService::getSearchResult: ", e);
            throw e;
        }
    }

    /**
     * Re-runs the search with the worker's own first name, last name and email, and returns only
     * the first Worker of the result as the payload.
     */
    public ResponsePackage getWorkerDetail(Worker worker) throws Exception {
        try {



            JSONObject jsonData = new JSONObject();
            jsonData.put("nombres", worker.getFirstname());
            jsonData.put("apellidos", worker.getLastname());
            jsonData.put("email", worker.getEmail());
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(SEARCH, jsonData.toString());


            Gson gson = new Gson();
            ResponsePackage responsePackage;

            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }
            }else {

                Type listType = new TypeToken<List<Worker>>() {}.getType();
                List<Worker> w = gson.fromJson(jsonResp.getString("Contenido"), listType);
                // If "Contenido" is an empty array, get(0) throws IndexOutOfBoundsException, which
                // the catch logs and rethrows.
                responsePackage = new ResponsePackage(ResponseType.OK, w.get(0), null);

            }

            return responsePackage;

        } catch (Exception e) {
            Log.e("DirectoryService::getSearchResult: ", e);
            throw e;
        }
    }

}
