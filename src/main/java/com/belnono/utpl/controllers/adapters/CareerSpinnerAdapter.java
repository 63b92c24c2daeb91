package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Career;

import java.util.List;

/**
 * Spinner of careers. The caller's list is shared with ArrayAdapter, and the items are replaced in
 * place.
 */
public class CareerSpinnerAdapter extends ArrayAdapter<Career> {

    private Context mContext;
    private List<Career> mItems;

    public CareerSpinnerAdapter(Context context, int resourceId, List<Career> objects) {
        super(context, resourceId, objects);
        mItems = objects;
        mContext = context;
    }

    /**
     * Clearing and refilling the same list keeps the object shared with ArrayAdapter. The new
     * list is copied first, so passing the adapter's own list keeps its items.
     */
    public void addCareers(List<Career> list) {
        Career[] careers = list.toArray(new Career[0]);
        mItems.clear();
        for (Career career : careers) {
            mItems.add(career);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Career getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = getLayoutInflater().inflate(R.layout.row_spn, parent, false);
        }
        // The root view of row_spn is itself the TextView.
        ((TextView) row).setText(getItem(position).getName());
        return row;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
