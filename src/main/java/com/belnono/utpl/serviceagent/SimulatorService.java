/*
 * Requests level data, program lists and cost figures, each as a ResponsePackage. Each method
 * sends its ids with a sign to its own path via requestObject. An error envelope maps to EMPTY
 * when Codigo is 400 and to ERROR_EXECUTION otherwise, and success deserializes Contenido with
 * Gson into Levels, a List of AcademicProgram or Costs. The mod_id and nac_id keys appear in both
 * the program and the cost request. Every exception is logged and returned as ERROR_EXECUTION with
 * the exception, and none of the methods declares or rethrows one.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.AcademicLevel;
import com.belnono.utpl.models.AcademicProgram;
import com.belnono.utpl.models.Costs;
import com.belnono.utpl.models.Levels;
import com.belnono.utpl.models.Modality;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SimulatorService extends UTPLService {

    static final String GET_ACAD_PROG = "programas/costos";
    static final String GET_NAC_MOD = "niveles/consultar";
    static final String GET_COSTS = "reglas/costomatricula";

    public SimulatorService() {}

    /**
     * isNew is an int sent unchanged as the nuevo key; no range check is made, so the caller
     * decides which values to send.
     */
    public ResponsePackage getCostSimulation(int modalityId, int academicLevelId, int programId, int isNew) {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("mod_id", modalityId);
            params.put("nac_id", academicLevelId);
            params.put("pra_id", programId);
            params.put("nuevo", isNew);
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_COSTS, rData);
            // Created before the Tipo check but used only on the success path.
            Gson parser = new Gson();

            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    // Unlike ProcessedService, Codigo 302 is not singled out here and also becomes
                    // ERROR_EXECUTION.
                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString("Contenido");
                // The success payload is one Costs object, not a list.
                Costs costs = parser.fromJson(content, Costs.class);
                response = new ResponsePackage(ResponseType.OK, costs, null);
            }

        } catch (Exception e) {
            Log.e("SimulatorService::getCostSimulation ", e);
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }

    /**
     * Sends only the sign; the reply is one Levels object rather than a list.
     */
    public ResponsePackage getModalityAcademicLevel() {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_NAC_MOD, rData);
            Gson parser = new Gson();

            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString("Contenido");
                Levels levels = parser.fromJson(content, Levels.class);
                response = new ResponsePackage(ResponseType.OK, levels, null);
            }

        } catch (Exception e) {
            Log.e("SimulatorService::getModalityAcademicLevel ", e);
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }

    /**
     * Ids come from the given Modality and AcademicLevel; a null argument throws inside the try
     * and is returned as ERROR_EXECUTION.
     */
    public ResponsePackage getAcademicPrograms(Modality modality, AcademicLevel academicLevel) {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("mod_id", modality.getModalityId());
            params.put("nac_id", academicLevel.getAcademicLvlId());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_ACAD_PROG, rData);
            Gson parser = new Gson();

            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString("Contenido");
                // The TypeToken preserves List<AcademicProgram> so Gson creates AcademicProgram
                // elements.
                Type founderType = new TypeToken<List<AcademicProgram>>() {
                }.getType();
                List<AcademicProgram> programList = parser.fromJson(content, founderType);
                response = new ResponsePackage(ResponseType.OK, programList, null);
            }

        } catch (Exception e) {
            Log.e("SimulatorService::getAcademicPrograms ", e);

            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }

}
