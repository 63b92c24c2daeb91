/*
 * Fetches a video list off the UI thread: the playlist id and maximum count come from
 * ParametersService, not from the request, and go to VideoService.getVideos, whose package is
 * returned with the first RequestPackage attached. Exceptions are logged and become
 * ERROR_EXECUTION packages.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.ParametersService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.VideoService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class VideosTask extends BaseAsyncTask {
	public VideosTask(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {


        try {
            // Read only so the result can carry it back to the listeners.
            RequestPackage requestPackage = params[0];

            ParametersService parametersService = new ParametersService();

            // Both values are cast from the parameter packages' payloads; a null payload reaches
            // VideoService as null, and a non-String payload throws ClassCastException into the
            // catch.
            String playlistId =(String) parametersService.getPlaylistId().getType();
            String maxVideos =(String) parametersService.getMaxVideos().getType();

            VideoService service = new VideoService();
            ResponsePackage responsePackage = service.getVideos(playlistId, maxVideos);
            responsePackage.setRequestPackage(requestPackage);

            return responsePackage;

        } catch (Exception e) {
            Log.e(e.getMessage());
            ResponsePackage responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
            responsePackage.setRequestPackage(params[0]);
            return responsePackage;

        }

    }
}
