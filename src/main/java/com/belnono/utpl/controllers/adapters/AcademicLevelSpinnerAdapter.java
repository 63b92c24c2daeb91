package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.models.AcademicLevel;

import java.util.List;

/**
 * Spinner of academic levels. The caller's list is shared with ArrayAdapter, and the items are
 * replaced in place, as in ModalitySpinnerAdapter.
 */
public class AcademicLevelSpinnerAdapter extends ArrayAdapter<AcademicLevel> {

    private int mResource;
    private List<AcademicLevel> mItems;

    public AcademicLevelSpinnerAdapter(Context context, int resourceId, List<AcademicLevel> objects) {
        super(context, resourceId, objects);
        mResource = resourceId;
        mItems = objects;
    }

    /**
     * Clearing and refilling the same list keeps the object shared with ArrayAdapter.
     */
    public void addAcademicLevels(List<AcademicLevel> academicLevels) {
        mItems.clear();
        mItems.addAll(academicLevels);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the level's own id, not its position.
        return mItems.get(position).getAcademicLvlId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (null == row) {
            row = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        // The root view of the row layout must itself be a TextView.
        TextView lblName = (TextView) row;
        lblName.setText(getItem(position).toString());
        return row;
    }
}
