/*
 * Fetches the city list through CommentService.getCities and returns its package with the request
 * attached; the request's parameters are not read. Exceptions are logged and returned as
 * ERROR_EXECUTION packages that reference the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.CommentService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class CityTask extends BaseAsyncTask {

	public CityTask(Context context, View.OnClickListener listener) {
		super(context,listener);		
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage pack = params[0];
			// These cities come from CommentService, not from CentersLocationService, which
			// CatalogTask and CentersTask use for their city lists.
			ResponsePackage response=  new CommentService().getCities();
			response.setRequestPackage(pack);
			return response;
		} catch (Exception e) {
			Log.e( e.getMessage());
			ResponsePackage<Object> responsePackage = 
					new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, 
							null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
