/*
 * Lists Province names in catalogue rows that each contain one text view. It reads from, and
 * edits, the list passed to the constructor, so clear and addItem change the caller's list.
 * addItem then redraws.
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
import com.belnono.utpl.models.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends ArrayAdapter<Province> {


    private Context mContext;
    private List<Province> mItems;
    /**
     * Copy of the items taken at construction; later edits to mItems do not change it.
     */
    private ArrayList<Province> originals;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ProvinceAdapter(Context context, int resourceId, List<Province> objects) {
        super(context, resourceId, objects);
        mItems=objects;

        originals = new ArrayList<>();

        for (Province p:mItems) {
            originals.add(p);
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        // Count and items come from mItems, so after setItems they follow the new list.
        return mItems.size();
    }

    @Override
    public Province getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (null == row) {
            // The row_catalog layout must contain a txtName text view.
            row = getLayoutInflater().inflate(R.layout.row_catalog, parent, false);
        }

        Province m = getItem(position);

        TextView lblName = (TextView) row.findViewById(R.id.txtName);

        lblName.setText(m.getName());
        return row;
    }

    @Override
    public void clear() {
        // Empties the shared list without requesting a redraw.
        mItems.clear();
    }

    public void addItem(Province p) {
        mItems.add(p);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<Province> getItems() {
        return mItems;
    }

    public void setItems(List<Province> items) {
        // The list is replaced only while the current one is non-null; otherwise the call does
        // nothing and no redraw is requested.
        if (mItems!=null){
            mItems = items;
            notifyDataSetChanged();
        }
    }
}
