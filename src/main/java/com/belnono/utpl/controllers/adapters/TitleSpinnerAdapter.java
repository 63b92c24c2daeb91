/*
 * Shows Degree entries as single text rows, such as in a spinner, with each row showing getName.
 * The list passed in backs getCount and getItem. addDegree swaps in a new set of degrees and
 * refreshes, clear only empties the list, and a copy of the starting degrees is kept in originals.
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
import com.belnono.utpl.models.Degree;

import java.util.ArrayList;
import java.util.List;

public class TitleSpinnerAdapter extends ArrayAdapter {

    /**
     * The same list the caller passed in, so the caller and the adapter share its contents.
     */
    private List<Degree> mItems;

    private ArrayList<Degree> originals;

    private Context mContext;

    public TitleSpinnerAdapter(Context context, int resource, List<Degree> degrees) {
        super(context, resource, degrees);
        this.mItems = degrees;
        this.originals = new ArrayList<>();
        for (Degree degree : mItems) {
            originals.add(degree);
        }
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
    public Degree getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row is reused; the root of row_spn must be a TextView because it is cast
        // directly.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.row_spn, parent, false);
        }

        Degree degree = getItem(position);
        ((TextView) view).setText(degree.getName());

        return view;
    }

    /**
     * Clears and then adds, so the list ends up equal to degrees; passing mItems itself would
     * leave the list empty.
     */
    public void addDegree(List<Degree> degrees){
        mItems.clear();
        mItems.addAll(degrees);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources(){
        return mContext.getResources();
    }

}
