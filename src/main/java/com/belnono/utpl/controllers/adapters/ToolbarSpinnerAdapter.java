/*
 * Backs a toolbar spinner of strings. The closed spinner shows a fixed label together with the
 * selected string, and the drop-down lists each string on its own row. getView uses
 * calendar_spn_item and getDropDownView uses calendar_spn_dropdown, and each inflates a row only
 * when no recycled row is given. addItems replaces the whole list and refreshes, while clear only
 * empties it.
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

import java.util.List;

public class ToolbarSpinnerAdapter extends ArrayAdapter {

    private List<String> mItems;
    private Context mContext;
    /**
     * The closed spinner shows the same label whichever string is selected.
     */
    private String mLabel;

    public ToolbarSpinnerAdapter(Context mContext, int resource, List<String> strings, String label) {
        super(mContext, resource, strings);
        mItems = strings;
        this.mContext = mContext;
        mLabel = label;
    }

    public void addItems(List<String> strings) {
        // Clears first, so passing mItems itself would leave the list empty.
        mItems.clear();
        mItems.addAll(strings);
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
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The closed view and the drop-down rows use different layouts, so each keeps to its
            // own view ids.
            view = getLayoutInflater().inflate(R.layout.calendar_spn_item, parent, false);
        }
        String item = getItem(position);
        TextView text = (TextView) view.findViewById(R.id.spn_toolbar_title);
        // The label is rewritten on every bind and does not depend on the position.
        text.setText(mLabel);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(item);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view= getLayoutInflater().inflate(R.layout.calendar_spn_dropdown, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.row_spn_tv);
        // Drop-down rows show only the string, without the label.
        text.setText(getItem(position));
        return view;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }
}
