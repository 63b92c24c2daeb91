/*
 * Combines two service calls into one result. It first gets the careers for the
 * ServiceAuthResponse under "ent_id" from CareerService; only when that call returns OK does it
 * fetch the evaluation types from EvaluationService and wrap both lists in an EvaluationResponse.
 * An EMPTY career result becomes a fresh EMPTY package, and any other non-OK career result is
 * returned as is with the request attached. Exceptions from either step are logged and reported as
 * ERROR_EXECUTION.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.EvaluationResponse;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.CareerService;
import com.belnono.utpl.serviceagent.EvaluationService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class EvaluationTask extends BaseAsyncTask {

	public EvaluationTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			ResponsePackage responsePakcage = null;
			RequestPackage requestPackage = params[0];
			ServiceAuthResponse serviceAuthResponse = (ServiceAuthResponse) requestPackage
					.getParam("ent_id");
			ResponsePackage careers = new CareerService()
					.getCareers(serviceAuthResponse);
			// EMPTY is checked before the general non-OK case so it never reaches the pass-through
			// branch. For example, an EMPTY careers package yields a new EMPTY package with a null
			// payload, whereas a TIMEOUT careers package is itself returned.
			if (careers.getResponseType() == ResponseType.EMPTY) {
				responsePakcage = new ResponsePackage(ResponseType.EMPTY,
						null, null);
			} else if (careers.getResponseType() != ResponseType.OK) {
				careers.setRequestPackage(requestPackage);
				responsePakcage = careers;
			} else {
				// The careers payload is cast to a raw List; a non-List payload throws
				// ClassCastException and ends as ERROR_EXECUTION.
				List careerList = (List) careers.getType();
				ResponsePackage types = new EvaluationService().
						getEvaluationTypes();
				// The types package's payload is used whatever its response type; a null payload
				// becomes a null type list inside the EvaluationResponse.
				List typeList = (List) types.getType();
				EvaluationResponse response = new EvaluationResponse(careerList, typeList);
				// Only the pass-through branch attaches the request; the EMPTY and OK packages
				// built in this method are returned without one.
				responsePakcage = new ResponsePackage(ResponseType.OK, 
						response, null);
			}
			return responsePakcage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			ResponsePackage<Object> responsePackage = new ResponsePackage<Object>(
					ResponseType.ERROR_EXECUTION, null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
