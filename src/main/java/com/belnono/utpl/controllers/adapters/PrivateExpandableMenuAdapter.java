/*
 * Drives an expandable menu whose group rows are the title strings and whose children are looked
 * up in the map by title. A group position indexes the titles list, and the title found selects
 * that group's ScreenMenuItem list, which the child position then indexes. Every title therefore
 * needs a map entry, or the child lookups throw NullPointerException. Child rows show a menu
 * item's title and icon, and group rows show the title text.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.ScreenMenuItem;

import java.util.HashMap;
import java.util.List;

public class PrivateExpandableMenuAdapter extends BaseExpandableListAdapter {

    Context mContext;
    /**
     * Group order follows this list.
     */
    List<String> mTitles;
    /**
     * Children per group, keyed by the exact title strings in mTitles.
     */
    HashMap<String, List<ScreenMenuItem>> mChildren;

    public PrivateExpandableMenuAdapter(Context c, List<String> titles, HashMap<String, List<ScreenMenuItem>> children) {
        mContext = c;
        mTitles = titles;
        mChildren = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For example, with titles ["A", "B"], group 1 looks up the list under "B" and returns its
        // element at childPosition.
        return mChildren.get(mTitles.get(groupPosition)).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The child lists hold ScreenMenuItem, so this cast matches what getChild returns.
        ScreenMenuItem menuItem = (ScreenMenuItem) getChild(groupPosition, childPosition);
        View row = convertView;

        // Only inflate when there is no recycled row; both paths then set the text and icon, so a
        // reused row shows the new item.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.drawer_list_item_layout, null);
        }

        TextView textView = (TextView) row.findViewById(R.id.textView);
        ImageView img = (ImageView) row.findViewById(R.id.imageView);

        textView.setText(menuItem.getTitle());
        img.setImageResource(menuItem.getIconResource());

        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild, so a title with no map entry fails here too.
        return mChildren.get(mTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String title = (String) getGroup(groupPosition);
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.group_layout_menu, null);
        }

        TextView txtGroup = (TextView) row.findViewById(R.id.txtGroup);
        txtGroup.setText(title);

        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than per-item ids, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so child click callbacks reach the menu's listener.
        return true;
    }
}
