/*
 * Lists Concept entries as non-clickable rows that show the abbreviation, the score to two
 * decimals and a short APR/REP status. getView stores each new row's original background in the
 * row's tag and restores it on every bind before checking the state, so the gray fill of a failed
 * concept does not carry over to a recycled row. setItems replaces the concepts, addItem grows the
 * list, and a separate category list is held next to it.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Concept;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailAdapter extends ArrayAdapter<Concept> {

    /**
     * These empty lists are replaced by the constructor arguments.
     */
    private List<Concept> mItems = new ArrayList<>();
    private List<String> mCategories = new ArrayList<>();
    private Context mContext;
    public ScoreDetailAdapter(Context mContext, int resource, ArrayList<Concept> cons, ArrayList<String> categories) {
        super(mContext, resource, cons);
        mItems = cons;
        mCategories = categories;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Concept getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A row is disabled and made unclickable only when inflated; a recycled row keeps those
        // settings.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.concept_list_layout_item, viewGroup, false);
            view.setEnabled(false);
            view.setClickable(false);
            view.setTag(view.getBackground());
        }
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(getItem(position).getAbbreviation());

        TextView txtScore = (TextView) view.findViewById(R.id.txtScore);
        // Uses the default locale, so 7.5 shows as "7.50" or "7,50" depending on the device.
        txtScore.setText(String.format("%.2f", getItem(position).getScore()));
        TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        view.setBackgroundDrawable((Drawable) view.getTag());
        // The state is compared ignoring case, and any state other than the two known words leaves
        // the status text blank.
        if (getItem(position).getState().equalsIgnoreCase("Aprobado")) {
            txtStatus.setTextColor(getResources().getColor(R.color.theme_accent_2));
            txtStatus.setText("APR");
        } else if (getItem(position).getState().equalsIgnoreCase("Reprobado")) {
            txtStatus.setTextColor(getResources().getColor(R.color.theme_accent_1));
            // Failed rows get a gray background; the original background is restored above for
            // every other row.
            view.setBackgroundColor(getResources().getColor(R.color.middle_gray));
            txtStatus.setText("REP");
        } else {
            txtStatus.setText("");
        }

        return view;
    }

    @Override
    public void clear(){
        mItems.clear();
    }
    /**
     * Adds without notifying, so the caller refreshes after a batch of additions.
     */
    public void addItem(Concept concept){
        mItems.add(concept);
    }
    public LayoutInflater getLayoutInflater(){
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public Resources getResources(){
        return mContext.getResources();
    }
    public List<Concept> getItems() {
        return mItems;
    }
    /**
     * Replaces the backing list and redraws; getItems then returns the new list.
     */
    public void setItems(List<Concept> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
    public List<String> getmCategories() {
        return mCategories;
    }

    public void setmCategories(List<String> mCategories) {
        this.mCategories = mCategories;
        notifyDataSetChanged();
    }
}
