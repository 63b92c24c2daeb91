/*
 * Retrieves the subjects for a period and career, and the detail of one subject. Both methods send
 * an ent_id, ids and a token with a sign, then map the envelope the same way: Codigo 400 gives
 * EMPTY, 302 gives TOKEN, other error codes give ERROR_EXECUTION, and success becomes a
 * SubjectDetail or a List of Subject. They obtain credentials differently: getSubject reads the
 * current session from SessionControler and keeps it in authObject, while getSubjects uses the
 * ServiceAuthResponse passed in. Every exception is caught and returned as ERROR_EXECUTION with
 * the exception attached.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.controllers.SessionControler;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.models.SubjectDetail;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectsService extends UTPLService {
    static final String GET_SUBJECTS = "componentes/matricula";
    static final String GET_SUBJECT = "componentes/detalle";
    /**
     * Overwritten by each getSubject call, and getSubjects neither reads nor writes it, so its
     * value is whatever session the latest getSubject call fetched.
     */
    private ServiceAuthResponse authObject;

    public SubjectsService() {}

    /**
     * The three ids are strings sent unchanged. If getSession returns null, the getEnt_id call
     * below throws, and the method returns ERROR_EXECUTION.
     */
    public ResponsePackage getSubject(String pacId, String ecvId, String coeId) throws Exception {
        ResponsePackage response;

        try {

            authObject = SessionControler.getInstance().getSession();

            JSONObject params = new JSONObject();

            // ent_id is sent as a string here but as a number in getSubjects, so the two endpoints
            // receive different JSON types for the same key.
            params.put("ent_id", Integer.toString(authObject.getEnt_id()));
            params.put("pac_id", pacId);
            params.put("ecv_id", ecvId);
            params.put("coe_id", coeId);
            params.put("token",authObject.getToken());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();

            JSONObject responseObj = requestObject(GET_SUBJECT, rData);

            Gson parser = new Gson();

            if (responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else if (content.getInt("Codigo") == ResponseType.TOKEN.getNumVal()) {

                    response = new ResponsePackage(ResponseType.TOKEN, null, null);
                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                String content = responseObj.getString("Contenido");
                // Success yields one SubjectDetail object, not a list.
                SubjectDetail subjectDetail = parser.fromJson(content, SubjectDetail.class);
                response = new ResponsePackage(ResponseType.OK, subjectDetail, null);
            }

        } catch(Exception e) {
            Log.e("SubjectsService::getSubject", e);
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }

    /**
     * selectedPeriod supplies pac_id and actualCareer's getvId supplies ecv_id, the same keys
     * getSubject takes as plain strings.
     */
    public ResponsePackage getSubjects(Period selectedPeriod, Career actualCareer, ServiceAuthResponse aresponse) throws Exception {
        ResponsePackage response;

        try {

            JSONObject params = new JSONObject();

            params.put("ent_id", aresponse.getEnt_id());
            params.put("pac_id", selectedPeriod.getId());
            params.put("ecv_id", actualCareer.getvId());
            params.put("token", aresponse.getToken());
            params.put("sign", UTPLApplication.hash());

            String rData = params.toString();
            List<Subject> response_List = new ArrayList<Subject>();


            JSONObject responseObj = requestObject(GET_SUBJECTS, rData);

            if(responseObj.getString("Tipo").equals("Error")) {

                JSONObject content = responseObj.getJSONObject("Contenido");

                int status = content.getInt("Codigo");

                if (status == ResponseType.EMPTY.getNumVal()) {

                    response = new ResponsePackage(ResponseType.EMPTY, null, null);

                } else if (content.getInt("Codigo") == ResponseType.TOKEN.getNumVal()) {

                    response = new ResponsePackage(ResponseType.TOKEN, null, null);
                } else {

                    response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null);
                }
            } else {

                Gson parser = new Gson();
                String content = responseObj.getString("Contenido");

                // The TypeToken keeps the Subject element type so Gson builds Subject objects
                // rather than maps.
                Type founderType = new TypeToken<List<Subject>>(){}.getType();
                response_List = parser.fromJson(content, founderType);



                response = new ResponsePackage(ResponseType.OK, response_List, null);
            }

        } catch(Exception e) {
            // The log tag reads CareerService::getSubjects, so search logs under that name.
            Log.e("CareerService::getSubjects: ", e);
            response = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
        }

        return response;
    }
}
