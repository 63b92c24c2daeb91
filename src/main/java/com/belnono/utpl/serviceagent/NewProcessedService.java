/*
 * Registers a new student procedure with attachments and returns the number the server assigns to
 * it. The body carries the cedula, ent_id and token from the given auth response; the programme,
 * type and subtype ids; the contact email and phone; the attachment strings as a JSON array; a
 * free-text detail; and the signature.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewProcessedService extends UTPLService {

    final static public String OBJETO = "Objeto";
    final static String GET_STATE = "tramites/RegistrarTramitesConAdjuntos";


    public ResponsePackage getNewProcessed(ServiceAuthResponse authResponse,
                                            int programaAcademicoGuid,
                                            String tipoTramiteId,
                                            String subtipoTramiteId,
                                            String correo,
                                            String telefono,
                                            ArrayList<String> adjuntos,
                                            String detalle)
            throws Exception {

        try {

            JSONObject jsonData = new JSONObject();

            jsonData.put("cedulaEstudiante", authResponse.getCedula());
            jsonData.put("programaAcademicoGuid", programaAcademicoGuid);
            jsonData.put("tipoTramiteId", tipoTramiteId);
            jsonData.put("subtipoTramiteId", subtipoTramiteId);
            jsonData.put("correo", correo);
            jsonData.put("telefono", telefono);
            // Each string in adjuntos becomes one array element in list order, and an empty list
            // is sent as an empty array.
            JSONArray jsonArray = new JSONArray(adjuntos);
            jsonData.put("adjuntos", jsonArray);
            jsonData.put("detalle", detalle);

            jsonData.put("ent_id", authResponse.getEnt_id());
            jsonData.put("token", authResponse.getToken());
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(GET_STATE, jsonData.toString());

            ResponsePackage responsePackage;

            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                // Codes are checked in order: 400 becomes EMPTY, 302 TOKEN, 100 ERROR_PARAMETER,
                // and anything else ERROR_EXECUTION. Each later check re-reads the same "Codigo".
                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else if(jsonResp.getJSONObject("Contenido").getInt("Codigo") == 302){

                    responsePackage = new ResponsePackage(ResponseType.TOKEN, null, null);

                }else if(jsonResp.getJSONObject("Contenido").getInt("Codigo") == 100){

                    responsePackage = new ResponsePackage(ResponseType.ERROR_PARAMETER, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }
            }else{

                // On success "Contenido" must be an object, not an array, and only its "Numero"
                // string is returned as the payload. A missing "Numero" throws and ends as
                // ERROR_EXECUTION.
                JSONObject contenido = jsonResp.getJSONObject("Contenido");
                String numero = contenido.getString("Numero");
                responsePackage = new ResponsePackage(ResponseType.OK, numero, null);


            }

            return  responsePackage;

        } catch (Exception e) {
            // Every exception is logged and returned as ERROR_EXECUTION with the exception
            // attached, so none reaches the declared throws.
            Log.e("getNewProcessed::getNewProcessed: ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION,null, e);
        }

    }

}
