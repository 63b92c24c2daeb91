/*
 * Supplies a custom info window for Google Maps markers. It shows the marker's title in one view
 * that is inflated once in the constructor and reused for every marker.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Single shared window view; each call overwrites its title text.
     */
    View view;
    TextView tv;

    public MyInfoWindowAdapter(Context context) {
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.info_markert, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Looked up on every call, though the view never changes, so the text view found is always
        // the same.
        tv = (TextView) view.findViewById(R.id.title);
        tv.setText(marker.getTitle());

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Because getInfoWindow always returns a view, Maps uses that as the whole window and does
        // not consult this method.
        return null;
    }

}
