/*
 * Requests the evaluations for one career, period and evaluation type from the same endpoint path
 * that EvaluationService uses. The body combines ent_id and token from the SessionControler
 * session with the ids of the given career, period and type, plus the signature. On success
 * "Contenido" is parsed into an Evaluation list.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Evaluation;
import com.belnono.utpl.models.EvaluationType;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class EvaluationTemp extends UTPLService {


    final static String GET_EVALS = "programas/evaluaciones";


    public ResponsePackage getEvaluations(Career career, Period period, EvaluationType evaluationType) {

        try {

            JSONObject jsonData = new JSONObject();

            ServiceAuthResponse authResponse =  SessionControler.getInstance().getSession();

            jsonData.put("ent_id", authResponse.getEnt_id());
            jsonData.put("ecv_id", career.getvId());
            jsonData.put("pac_id", period.getId());
            jsonData.put("eval_id", evaluationType.getValue());

            jsonData.put("token", authResponse.getToken());
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(GET_EVALS, jsonData.toString());

            ResponsePackage responsePackage;

            // Error handling is narrower than in EvaluationService. Only code 400 is singled out,
            // as EMPTY; every other code, 302 included, becomes ERROR_EXECUTION.
            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }

            }else{

                Gson gson = new Gson();
                Type listType = new TypeToken<List<Evaluation>>() {}.getType();
                List<Evaluation> evaluations = gson.fromJson(jsonResp.getString("Contenido"), listType);
                responsePackage = new ResponsePackage(ResponseType.OK, evaluations, null);

            }

            return responsePackage;
        }catch (Exception e) {
            // Missing reply fields or a failed request end here. They are logged and returned as
            // ERROR_EXECUTION with the exception, so nothing reaches the caller as a throw.
            Log.e("EvaluationService::getEvaluations ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
