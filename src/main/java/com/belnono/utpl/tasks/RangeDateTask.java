/*
 * Fetches a date range from CatalogService and wraps it in an OK ResponsePackage, or in an
 * ERROR_EXECUTION one holding the exception. It takes a string tag instead of a click listener,
 * ignores its request arguments, and never calls setRequestPackage.
 */
package com.belnono.utpl.tasks;

import android.content.Context;

import com.belnono.utpl.serviceagent.CatalogService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class RangeDateTask extends BaseAsyncTask{
    public RangeDateTask(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requestPackages) {
        ResponsePackage response = null;
        try {
            CatalogService service = new CatalogService();
            // getRangeDate's result is wrapped as is, so a null range still yields an OK package.
            response = new ResponsePackage<>(ResponseType.OK,service.getRangeDate(),null);

        }catch (Exception e){
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,e);

        }
        return response;
    }
}
