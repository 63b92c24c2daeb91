/*
 * Loads the evaluation-type catalog, and the evaluations for one career, period and evaluation
 * type. getEvaluationTypes sends only the signature. getEvaluations reads ent_id and token from
 * the SessionControler session, so a session is needed before calling it. Both treat only "Tipo"
 * "Error" as failure, mapped by its "Codigo", and parse other replies from "Contenido" into lists.
 * Neither throws: every exception is logged and returned as ERROR_EXECUTION.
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

public class EvaluationService extends UTPLService {

    final static String GET_EVALTYPE = "SMM/evaltype";
    final static String GET_EVALS = "programas/evaluaciones";

    public ResponsePackage getEvaluationTypes() {

        try {


            JSONObject jsonData = new JSONObject();
            jsonData.put("sign", UTPLApplication.hash());
            JSONObject jsonResp = requestObject(GET_EVALTYPE, jsonData.toString());

            ResponsePackage responsePackage;

            // Code 400 is reported as EMPTY. Any other code, 302 included, becomes ERROR_EXECUTION
            // here, while getEvaluations maps 302 to TOKEN.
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
                Type listType = new TypeToken<List<EvaluationType>>() {}.getType();
                List<EvaluationType> evalTypes = gson.fromJson(jsonResp.getString("Contenido"), listType);
                responsePackage = new ResponsePackage(ResponseType.OK, evalTypes, null);
            }

            return responsePackage;

        }catch (Exception e) {
            Log.e("EvaluationService::getEvaluationTypes ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

    public ResponsePackage getEvaluations(Career career, Period period, EvaluationType evaluationType) {

        try {

            JSONObject jsonData = new JSONObject();

            // The session supplies ent_id and token. The other three ids come from the chosen
            // career, period and evaluation type.
            ServiceAuthResponse authResponse =  SessionControler.getInstance().getSession();

            jsonData.put("ent_id", authResponse.getEnt_id());
            jsonData.put("ecv_id", career.getvId());
            jsonData.put("pac_id", period.getId());
            jsonData.put("eval_id", evaluationType.getValue());

            jsonData.put("token", authResponse.getToken());
            jsonData.put("sign", UTPLApplication.hash());

            JSONObject jsonResp = requestObject(GET_EVALS, jsonData.toString());

            ResponsePackage responsePackage;

            if(jsonResp.getString("Tipo").equals("Error")){

                JSONObject error = jsonResp.getJSONObject("Contenido");
                int codigo = error.getInt("Codigo");

                if(codigo == 400){

                    responsePackage = new ResponsePackage(ResponseType.EMPTY, null, null);

                }else if(jsonResp.getJSONObject("Contenido").getInt("Codigo") == 302) {

                    responsePackage = new ResponsePackage<>(ResponseType.TOKEN, null, null);

                }else{

                    responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION,null, null);

                }

            }else{


                Gson gson = new Gson();
                // The TypeToken keeps the full List<Evaluation> type, which Gson needs in order to
                // build typed elements rather than generic maps.
                Type listType = new TypeToken<List<Evaluation>>() {}.getType();
                List<Evaluation> evaluations = gson.fromJson(jsonResp.getString("Contenido"), listType);
                responsePackage = new ResponsePackage(ResponseType.OK, evaluations, null);

            }

            return responsePackage;
        }catch (Exception e) {
            Log.e("EvaluationService::getEvaluations ", e);
            return new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }
    }
}
