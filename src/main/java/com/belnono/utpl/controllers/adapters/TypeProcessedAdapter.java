/*
 * Shows TypeProcessed entries as single-text rows, for example in a spinner, with each row's text
 * set to the item's getNombre(). The adapter and its ArrayAdapter superclass hold the same list
 * object, and mItems is what count, lookup and rendering read. addTypeProcessed swaps the list
 * contents in place and refreshes the views.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.TypeProcessed;

import java.util.ArrayList;
import java.util.List;

public class TypeProcessedAdapter extends ArrayAdapter {

    private List<TypeProcessed> mItems;
    private Context mContext;
    private ArrayList<TypeProcessed> originals;

    /**
     * The list passed in is kept by reference, so later changes made through addTypeProcessed or
     * clear alter the caller's list too.
     */
    public TypeProcessedAdapter(Context context, int resource, List<TypeProcessed> objects) {
        super(context, resource, objects);
        mItems = objects;

        this.originals = new ArrayList<TypeProcessed>();
        for (TypeProcessed ii : mItems)
            originals.add(ii); // Copy items

        mContext = context;
    }


    /**
     * Empties the shared list but sends no change notification, so views refresh only on the next
     * notify or relayout.
     */
    @Override
    public void clear() {
        mItems.clear();
    }

    public int getCount() {
        return mItems.size();
    }

    public TypeProcessed getItem(int position){

        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row_spn root view must itself be a TextView, because the row is cast to TextView
            // below rather than searched for a child.
            convertView = getLayoutInflater().inflate(R.layout.row_spn, parent, false);
        }

        TypeProcessed item = getItem(position);
        TextView textItem = (TextView) convertView;
        textItem.setText(item.getNombre());

        Log.d("---------", "TextView-Title-->> " + item.getNombre());

        return convertView;
    }

    /**
     * Clearing and refilling the same list object, instead of assigning a new one, keeps the
     * superclass and mItems pointing at one list.
     */
    public void addTypeProcessed(List<TypeProcessed> data) {
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }
}
