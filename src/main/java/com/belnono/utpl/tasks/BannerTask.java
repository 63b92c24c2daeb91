/*
 * Downloads banners for the "dpi" string parameter via BannerService.getBanners and returns that
 * package with the request attached. Unlike the other tasks here, its constructor takes a String
 * where they take a View.OnClickListener, and its failures use BANNER_ERROR rather than
 * ERROR_EXECUTION.
 */
package com.belnono.utpl.tasks;

import android.content.Context;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.BannerService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

@SuppressWarnings("rawtypes")
public class BannerTask extends BaseAsyncTask {

	public BannerTask(Context context, String listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			// A null "dpi" is passed on to the service as is; only a non-String value throws here.
			String dpi = (String) requestPackage.getParam("dpi");
			ResponsePackage responsePackage = new BannerService()
					.getBanners(dpi);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			// BANNER_ERROR lets a receiver tell a failed banner load apart from the generic
			// ERROR_EXECUTION used by the other tasks.
			ResponsePackage<Object> responsePackage = new ResponsePackage<Object>(
					ResponseType.BANNER_ERROR, null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
