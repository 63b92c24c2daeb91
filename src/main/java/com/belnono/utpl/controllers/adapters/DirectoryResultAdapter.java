/*
 * Backs a list of Worker rows. getView reuses a recycled row when one is passed, inflates
 * mResource otherwise, then fills name, department and email from the Worker at that position. The
 * adapter keeps its own list in mItems, and getCount and getItem both read it, so setItems changes
 * the shown rows by swapping that reference.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory search results or favourites: full name, department and email per row.
 */
public class DirectoryResultAdapter extends ArrayAdapter<Worker> {

    /**
     * Row layout; it must contain txtWorkerName, txtWorkerDepartment and txtWorkerMail, or the
     * casts and setText calls in getView fail.
     */
    private int mResource;
    /**
     * Starts as the constructor's list and is replaced by setItems.
     */
    private List<Worker> mItems;

    public DirectoryResultAdapter(Context context, int resourceId, List<Worker> objects) {
        super(context, resourceId, objects);
        mResource = resourceId;
        mItems = objects;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Worker getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not a key of the worker.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflates only on first use; a recycled row already holds the three TextViews.
        if (null == row) {
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        Worker worker = getItem(position);

        TextView lblName = (TextView) row.findViewById(R.id.txtWorkerName);
        TextView lblDepartment = (TextView) row.findViewById(R.id.txtWorkerDepartment);
        TextView lblEmail = (TextView) row.findViewById(R.id.txtWorkerMail);

        // Same order as the detail screen: last name first.
        lblName.setText(worker.getLastname() + " " + worker.getFirstname());
        lblDepartment.setText(worker.getDepartment());
        lblEmail.setText(worker.getEmail());
        return row;
    }

    /**
     * Swaps in a new list and redraws; a null list shows no rows.
     */
    public void setItems(List<Worker> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        mItems = items != null ? items : new ArrayList<Worker>();
        notifyDataSetChanged();
    }
}
