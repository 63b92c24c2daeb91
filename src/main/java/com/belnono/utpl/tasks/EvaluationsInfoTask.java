/*
 * Fetches evaluations for a chosen career, period and evaluation type, read from the "career",
 * "period" and "eval" parameters, through EvaluationTemp.getEvaluations. It returns that package
 * directly, without attaching the request on success. The error path logs the exception and
 * returns ERROR_EXECUTION with the request attached.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.EvaluationType;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.serviceagent.EvaluationTemp;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class EvaluationsInfoTask extends BaseAsyncTask {

	public EvaluationsInfoTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			// Each parameter is cast to its model type. A value of the wrong type throws
			// ClassCastException and ends as ERROR_EXECUTION, while a missing one is passed on as
			// null.
			Career career = (Career) requestPackage.getParam("career");
			Period period = (Period) requestPackage.getParam("period");
			EvaluationType eval = (EvaluationType) requestPackage.getParam("eval");
			EvaluationTemp evaluationTemp = new EvaluationTemp();
			ResponsePackage responsePakcage = evaluationTemp.
					getEvaluations(career, period, eval);
			// The package comes back exactly as EvaluationTemp built it, so any request reference
			// it holds is whatever that method set.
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
