/*
 * Backs an ExpandableListView from two collections owned by the caller. A group position indexes
 * the area list, and a child position indexes the list of career names stored in the map under
 * that area's name. Ids are the plain positions, so they shift whenever the collections are
 * refilled.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.AcademicArea;

import java.util.HashMap;
import java.util.List;

/**
 * Academic offer: one group per area, its careers' names as children. Children are keyed by the
 * area name. The caller refills both collections in place and sets the adapter again.
 */
public class AcademicExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<AcademicArea> mAreas;
    private HashMap<String, List<String>> mOffers;

    public AcademicExpandableListAdapter(Context context, List<AcademicArea> areas, HashMap<String, List<String>> offers) {
        mContext = context;
        mAreas = areas;
        mOffers = offers;
    }

    @Override
    public int getGroupCount() {
        return mAreas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An area with no entry in the map shows as a group with no children.
        List<String> offers = mOffers.get(mAreas.get(groupPosition).getAreaName());
        return offers == null ? 0 : offers.size();
    }

    @Override
    public AcademicArea getGroup(int groupPosition) {
        return mAreas.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // With no map entry for the area this throws; getChildrenCount reports zero children in
        // that case.
        return mOffers.get(mAreas.get(groupPosition).getAreaName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which do not follow an item when the lists are
        // refilled.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused and only its text is set again.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.academic_list_group, parent, false);
        }
        // The group layout must contain txtAreaName, and the child layout txtOfferName.
        TextView txtArea = (TextView) row.findViewById(R.id.txtAreaName);
        txtArea.setText(getGroup(groupPosition).getAreaName());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.academic_list_item, parent, false);
        }
        TextView txtOffer = (TextView) row.findViewById(R.id.txtOfferName);
        // The child text is the career name itself, since the map holds plain strings.
        txtOffer.setText(getChild(groupPosition, childPosition));
        return row;
    }

    /**
     * Every career opens its detail.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
