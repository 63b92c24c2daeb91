/*
 * Backs an ExpandableListView from a list of group names and a map from each name to its concepts.
 * Each child row shows the concept's name, its score with two decimals (plus the maximum when
 * there is one), and its state, coloured with one of the two theme accents by value. Clicks are
 * handled by the row itself and are wired anew each time a row is bound, since rows are recycled
 * between concepts.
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
import com.belnono.utpl.models.Concept;

import java.util.HashMap;
import java.util.List;

/**
 * One group per concept group name, its children the top-level concepts of that group. A concept
 * with child concepts shows an arrow, and a tap on it hands the concept and its group name to the
 * listener.
 */
public class ConceptExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the tapped concept and the name of its group; it fires only from rows whose concept
     * has child concepts.
     */
    public interface ListenerClick {
        void onClick(Concept concept, String groupName);
    }

    private Context mContext;
    private List<String> mHeaders;
    private HashMap<String, List<Concept>> mChildren;
    private ListenerClick mListener;

    public ConceptExpandableAdapter(Context context, List<String> headers,
                                    HashMap<String, List<Concept>> children, ListenerClick listener) {
        mContext = context;
        mHeaders = headers;
        mChildren = children;
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map gives a group with no children.
        List<Concept> concepts = mChildren.get(mHeaders.get(groupPosition));
        return concepts == null ? 0 : concepts.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Concept getChild(int groupPosition, int childPosition) {
        return mChildren.get(mHeaders.get(groupPosition)).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.list_layout_commet, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.subject_list_layout_item, parent, false);
        }
        final Concept concept = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(concept.getName());
        // Scores are shown with two decimals, e.g. 7.5 of 10 gives "7.50/10.00".
        String score = String.format("%.2f", concept.getScore());
        // With no maximum only the score is shown, so 7.5 gives 7.50. Both use the device's
        // default locale, so the decimal separator may be a comma.
        if (concept.getMaxScore() != null) {
            score += "/" + String.format("%.2f", concept.getMaxScore());
        }
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(score);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
        // A null state is shown as empty text and matches neither value, so it takes the default
        // colour.
        String state = concept.getState() == null ? "" : concept.getState();
        txtStatus.setText(state);
        if (state.equalsIgnoreCase("Aprobado")) {
            txtStatus.setTextColor(mContext.getResources().getColor(R.color.theme_accent_2));
        } else if (state.equalsIgnoreCase("Reprobado")) {
            txtStatus.setTextColor(mContext.getResources().getColor(R.color.theme_accent_1));
        } else {
            // Resetting to the name's colour undoes a colour left on a recycled row by an earlier
            // concept.
            txtStatus.setTextColor(((TextView) convertView.findViewById(R.id.txtName)).getCurrentTextColor());
        }
        // Only a concept with child concepts has a detail screen to open.
        final boolean hasDetail = concept.getChilds() != null && !concept.getChilds().isEmpty();
        ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
        // INVISIBLE keeps the arrow's space, so rows with and without it keep the same layout.
        arrow.setVisibility(hasDetail ? View.VISIBLE : View.INVISIBLE);
        if (hasDetail) {
            // The listener captures this binding's concept and group, so a recycled row always
            // reports the concept it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(concept, getGroup(groupPosition));
                    }
                }
            });
        } else {
            // setOnClickListener makes a view clickable even when given null, so clickable is
            // turned off after it. Otherwise the row would keep the listener of the concept it
            // showed before.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported selectable; the rows with detail act through their own listener
        // set above.
        return true;
    }

    /**
     * The inflater comes from the context given to the constructor.
     */
    private LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
