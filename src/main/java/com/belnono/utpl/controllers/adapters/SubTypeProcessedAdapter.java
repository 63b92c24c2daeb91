/*
 * Shows SubTypeProcessed entries as single-line text rows, using each entry's getNombre value.
 * mItems, the list passed in, backs getCount and getItem, and addSubTypeProcessed replaces its
 * whole contents and refreshes the view. A copy of the starting entries is kept in originals.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.SubTypeProcessed;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw ArrayAdapter type; getItem narrows the return type to SubTypeProcessed.
 */
public class SubTypeProcessedAdapter extends ArrayAdapter {
    private List<SubTypeProcessed> mItems;

    private ArrayList<SubTypeProcessed> originals;

    private Context mContext;

    public SubTypeProcessedAdapter(Context context, int resource, List<SubTypeProcessed> screenMenuItems) {
        super(context, resource, screenMenuItems);
        this.mItems = screenMenuItems;
        this.originals = new ArrayList<>();
        for (SubTypeProcessed item : mItems) {
            originals.add(item);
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
    public SubTypeProcessed getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The root of row_spn is used as the TextView itself, so the layout must be a lone
        // TextView.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.row_spn, parent, false);
        }
        SubTypeProcessed subTypeProcessed = getItem(position);
        ((TextView) view).setText(subTypeProcessed.getNombre());
        return view;
    }
    /**
     * Clears and then adds, so the list ends up equal to subTypes; passing mItems itself would
     * empty it first and leave it empty.
     */
    public void addSubTypeProcessed(List<SubTypeProcessed> subTypes){
        mItems.clear();
        mItems.addAll(subTypes);
        notifyDataSetChanged();
    }
    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
