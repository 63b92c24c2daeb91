/*
 * Shows RangeDate entries as single text rows, such as in a spinner, taking each row's text from
 * getName. The list passed in is kept as mItems and backs getCount and getItem. addRangeDates
 * appends to that list and refreshes the view, while clear only empties it and leaves the refresh
 * to a later addRangeDates call.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.RangeDate;

import java.util.List;

public class RangeDateSpinnerAdapter extends ArrayAdapter<RangeDate> {
    private Context mContext;
    private List<RangeDate> mItems;
    public RangeDateSpinnerAdapter(Context context, int textViewResourceId, List<RangeDate> rangeDates) {
        super(context, textViewResourceId, rangeDates);
        this.mItems = rangeDates;
        this.mContext = context;
    }

    @Override
    public void clear(){
        this.mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RangeDate getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as it is; the root of row_spn is cast straight to TextView, so
        // that layout must be a single TextView.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.row_spn, viewGroup, false);
        }
        RangeDate rangeDate = getItem(position);
        ((TextView) convertView).setText(rangeDate.getName());
        return convertView;
    }
    /**
     * Appends after any existing entries and keeps duplicates, so a caller that wants a fresh list
     * calls clear first.
     */
    public void addRangeDates(List<RangeDate> rangeDates){
        this.mItems.addAll(rangeDates);
        notifyDataSetChanged();
    }
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public Resources getResources(){
        return mContext.getResources();
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
