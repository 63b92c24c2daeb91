/*
 * Loads news in two service calls. ParametersService.getRSS supplies a type that configures a
 * NewsService, and the result of its getNews is returned tagged with the first request. Request
 * parameters are never read.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.NewsService;
import com.belnono.utpl.serviceagent.ParametersService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class NewsTask extends BaseAsyncTask {

    public NewsTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            ParametersService parametersService = new ParametersService();
            // The cast assumes getType yields a String. A null from getRSS, or a non-String type,
            // throws and is reported as ERROR_EXECUTION, so no news call is made.
            String type_rss = (String) parametersService.getRSS().getType();

            // A fresh parameters lookup happens on every execution; the RSS type is not kept
            // between runs.
            NewsService service = new NewsService(type_rss);

            response = service.getNews();

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
