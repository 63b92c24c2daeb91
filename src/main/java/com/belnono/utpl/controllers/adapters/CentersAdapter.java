package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Center;

import java.util.List;

/**
 * Closest centres list: name, address and, when the server gave one, the distance from the
 * searched point. The caller's list is shared with ArrayAdapter, so getItem(position) is the
 * centre the row shows.
 */
public class CentersAdapter extends ArrayAdapter<Center> {

    private int mResource;

    public CentersAdapter(Context context, int resourceId, List<Center> objects) {
        super(context, resourceId, objects);
        mResource = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (null == row) {
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        Center center = getItem(position);

        TextView lblName = (TextView) row.findViewById(R.id.txtName);
        TextView lblAddress = (TextView) row.findViewById(R.id.txtAddress);
        TextView lblDistance = (TextView) row.findViewById(R.id.txtDistance);

        lblName.setText(center.getName());
        lblAddress.setText(center.getAddress());
        // Only the near centres carry a distance; the others leave the line empty.
        if (center.getDistance() != null) {
            lblDistance.setText("Distancia: " + center.getDistance());
            lblDistance.setVisibility(View.VISIBLE);
        } else {
            lblDistance.setVisibility(View.GONE);
        }
        return row;
    }
}
