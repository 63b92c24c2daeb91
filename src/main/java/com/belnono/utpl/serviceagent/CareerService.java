/*
 * Queries the programs, the subjects of a program in a period, and the concept groups of one
 * subject, each authorized by the entity id and token in a ServiceAuthResponse. The calls chain by
 * their inputs: a Career from getCareers and a Period feed getSubjects, and a Subject from that
 * list feeds getConcepts along with the same Period and Career. Each call sends a signed JSON body
 * to its own path. Code 302 becomes TOKEN, alongside 400 as EMPTY and everything else as
 * ERROR_EXECUTION.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.ConceptGroups;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CareerService extends UTPLService {


    static final String GET_CAREERS =
            "programas/consultar";

    static final String GET_SUBJECTS =
            "componentes/consultar";

    static final String GET_SUBJECTS_DETAILS =
            "resultados/_consultar";

    public static final String CONTENIDO = "Contenido";

    /**
     * Period, career and authReponse must be non-null. A null one throws at its getter and comes
     * back as ERROR_EXECUTION with the exception attached.
     */
    public ResponsePackage getSubjects(Period period, Career career, ServiceAuthResponse authReponse) throws Exception {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ent_id",authReponse.getEnt_id());
            jsonObject.put("pac_id",period.getId());
            jsonObject.put("ecv_id",career.getvId());
            jsonObject.put("token",authReponse.getToken());
            jsonObject.put("sign",UTPLApplication.hash());

            // This empty list is replaced by the parsed one on success. The error branches return
            // null data rather than this list.
            List<Subject> subjects = new ArrayList<>();

            JSONObject result = requestObject(GET_SUBJECTS, jsonObject.toString());
            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }else if(result.getJSONObject("Contenido").getInt("Codigo") == 302) {
                    return new ResponsePackage<>(ResponseType.TOKEN,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Gson gson = new Gson();
            Type listType = new TypeToken<List<Subject>>() {
            }.getType();

            // Gson reads the "Contenido" text as a JSON array of Subject. A payload that is not an
            // array makes Gson throw, which is caught as ERROR_EXECUTION.
            subjects = gson.fromJson(result.getString("Contenido"), listType);
            return new ResponsePackage<>(ResponseType.OK,subjects,null);

        } catch (Exception e) {
            Log.e("CareerService::getSubjects: ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

    /**
     * Needs only the auth response, so it can run before any Period, Career or Subject is at hand.
     */
    public ResponsePackage getCareers(ServiceAuthResponse authResponse) throws Exception {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ent_id",authResponse.getEnt_id());
            jsonObject.put("token",authResponse.getToken());
            jsonObject.put("sign",UTPLApplication.hash());


            JSONObject result = requestObject(GET_CAREERS, jsonObject.toString());
            Gson gson = new Gson();

            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                }else if(result.getJSONObject("Contenido").getInt("Codigo") == 302) {
                    return new ResponsePackage<>(ResponseType.TOKEN,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Type listType = new TypeToken<List<Career>>() {
            }.getType();

            List<Career> careers = gson.fromJson(result.getString("Contenido"), listType);


            return new ResponsePackage<>(ResponseType.OK,careers,null);

        } catch (Exception e) {
            Log.e("CareerService::getCareers: ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

    public ResponsePackage getConcepts(ServiceAuthResponse authResponse, Period period, Career career, Subject subject) throws Exception {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ent_id",authResponse.getEnt_id());
            jsonObject.put("pac_id",period.getId());
            jsonObject.put("ecv_id",career.getvId());
            // esq_id takes the subject's evaluation value and coe_id its id, so the Subject passed
            // in needs both filled, as in the list from getSubjects.
            jsonObject.put("esq_id",subject.getEvaluation());
            jsonObject.put("coe_id",subject.getId());
            jsonObject.put("token",authResponse.getToken());
            jsonObject.put("sign",UTPLApplication.hash());


            JSONObject result = requestObject(GET_SUBJECTS_DETAILS, jsonObject.toString());

            Gson gson = new Gson();

            // Same mapping as getSubjects: 400 gives EMPTY, 302 gives TOKEN, and any other code
            // gives ERROR_EXECUTION.
            if(result.getString("Tipo").equals("Error")){
                if(result.getJSONObject("Contenido").getInt("Codigo") == 400) {
                    return new ResponsePackage<>(ResponseType.EMPTY,null,null);
                } else if(result.getJSONObject("Contenido").getInt("Codigo") == 302) {
                    return new ResponsePackage<>(ResponseType.TOKEN,null,null);
                }
                return new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            }

            Type listType = new TypeToken<List<ConceptGroups>>() {
            }.getType();

            List<ConceptGroups> groups = gson.fromJson(result.getString("Contenido"), listType);

            return new ResponsePackage<>(ResponseType.OK,groups,null);
        } catch (Exception e) {
            Log.e("CareerService::getConcepts: ", e);
            return new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
        }
    }

}
