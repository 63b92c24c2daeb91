/*
 * Fetches calendar events for the integer "modality" parameter from CalendarService and returns
 * the service's package with the request attached. Any exception, including one from a missing or
 * non-Integer parameter, is logged and reported as an ERROR_EXECUTION package that still carries
 * the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.CalendarService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class CalendarTask extends BaseAsyncTask {

	public CalendarTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			int modality = (Integer) requestPackage.getParam("modality");
			// The package's response type comes from CalendarService; this task neither inspects
			// nor changes it.
			ResponsePackage responsePackage = new CalendarService()
					.getEvents(modality);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			ResponsePackage<Object> responsePackage = new ResponsePackage<Object>(
					ResponseType.ERROR_EXECUTION, null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}

}
