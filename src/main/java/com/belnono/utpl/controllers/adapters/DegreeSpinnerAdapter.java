package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Degree;

import java.util.List;

/**
 * Spinner adapter that shows Degree names in row_spn rows; ArrayAdapter's add and addDegrees
 * append to the items.
 */
public class DegreeSpinnerAdapter extends ArrayAdapter<Degree> {

    private Context mContext;
    private List<Degree> mItems;
    private int mDropDownResource;

    public DegreeSpinnerAdapter(Context context, int resourceId, List<Degree> degrees) {
        super(context, resourceId, degrees);
        mItems = degrees;
        mDropDownResource = resourceId;
        mContext = context;
    }

    /**
     * Appends to the existing items; a null list (nothing saved) adds nothing.
     */
    public void addDegrees(List<Degree> degrees) {
        if (degrees != null) {
            mItems.addAll(degrees);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Degree getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, R.layout.row_spn);
    }

    /**
     * Degree has no toString, so the drop-down rows are given the name here as well.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent, mDropDownResource);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        mDropDownResource = resource;
    }

    private View bindName(int position, View convertView, ViewGroup parent, int resource) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(resource, parent, false);
        }
        // The root view of row_spn and row_spn_dropdown is itself the TextView.
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
