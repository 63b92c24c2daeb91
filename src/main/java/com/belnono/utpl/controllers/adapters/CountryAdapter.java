package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Country;

import java.util.List;

/**
 * Country list of the catalog, one name per row. The caller's list is shared with ArrayAdapter,
 * so a list position is the position in that list.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    private int mResource;

    public CountryAdapter(Context context, int resourceId, List<Country> objects) {
        super(context, resourceId, objects);
        mResource = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (null == row) {
            // The row layout must contain a TextView with the id txtName.
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        TextView lblName = (TextView) row.findViewById(R.id.txtName);
        lblName.setText(getItem(position).getName());
        return row;
    }
}
