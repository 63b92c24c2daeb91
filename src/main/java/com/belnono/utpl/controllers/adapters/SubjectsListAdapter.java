/*
 * Lists Subject names as single text rows from row_subjects_list and reuses recycled rows. mItems,
 * the list passed in, backs getCount and getItem. addItem appends a subject and refreshes,
 * setItems swaps in another list and refreshes, and clear empties the current list. The context is
 * held for inflating layouts and looking up resources.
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
import com.belnono.utpl.models.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectsListAdapter extends ArrayAdapter<Subject> {

    private final Object mLock = new Object();

    private List<Subject> mItems;

    /**
     * Copy of the starting subjects; later edits to mItems do not reach it.
     */
    private ArrayList<Subject> originals;

    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public SubjectsListAdapter(Context context, int resource, List<Subject> subjects) {
        super(context, resource, subjects);
        this.mItems = subjects;
        this.originals = new ArrayList<>();
        for (Subject s : mItems){
            originals.add(s);
        }
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Subject getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        // Only the name is set on each bind, so a recycled row needs nothing else reset.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.row_subjects_list, viewGroup, false);
        }

        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(getItem(position).getName());

        return view;
    }

    @Override
    public void clear(){
        mItems.clear();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    public void addItem(Subject s){
        mItems.add(s);
        notifyDataSetChanged();
    }
    public LayoutInflater getLayoutInflater(){
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public Resources getResources(){
        return mContext.getResources();
    }
    /**
     * Returns the live list and not a copy.
     */
    public List<Subject> getItems() {
        return mItems;
    }
    /**
     * Swaps the backing list and redraws; getCount and getItem read the new list from then on.
     */
    public void setItems(List<Subject> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
