/*
 * Lists Subject scores as rows that show the name, the score over the maximum, the pass/fail
 * status and an arrow. getView inflates subject_list_layout_item only for new rows and stores the
 * layout's default text colors in the tags of the name and status views. On each bind it either
 * applies a highlight color or restores those stored colors, so a recycled row does not keep
 * another subject's styling. A placeholder entry named "No Hay Resultados" hides the arrow, and a
 * subject with id -1 and score 0 shows no score. setItems swaps in another list and addItem
 * appends one subject, and both refresh the view.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.libcore.util.StringUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Subject;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends ArrayAdapter<Subject> {
    private List<Subject> mItems;
    /**
     * Copy of the starting subjects; later changes to mItems do not reach it.
     */
    private ArrayList<Subject> originals;
    /**
     * Used for the inflater and for color lookups; setmContext changes the context that later rows
     * use.
     */
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ScoreAdapter(Context context, int resource, List<Subject> subjects) {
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
    public void clear(){
            mItems.clear();
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so an id follows the position and not the subject when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The tags are set only when a row is first inflated, so they hold the layout's own colors
        // and not a color applied by a later bind.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.subject_list_layout_item, viewGroup, false);
            TextView newName = (TextView) view.findViewById(R.id.txtName);
            newName.setTag(newName.getTextColors());
            TextView newStatus = (TextView) view.findViewById(R.id.txtStatus);
            newStatus.setTag(newStatus.getTextColors());
        }
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(getItem(position).getName());
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        // Rows are recycled, so the layout's name color and the arrow are restored for normal
        // subjects.
        if(getItem(position).getName().equals("No Hay Resultados")){
            txtName.setTextColor(getResources().getColor(R.color.theme_accent_2));
            arrow.setVisibility(View.INVISIBLE);
        } else {
            txtName.setTextColor((ColorStateList) txtName.getTag());
            arrow.setVisibility(View.VISIBLE);
        }
        TextView txtScore = (TextView) view.findViewById(R.id.txtScore);
        // Both conditions must hold: a subject with a score of 0 and a real id still shows 0 over
        // its maximum.
        if(getItem(position).getScore() == 0 && getItem(position).getId() == -1){
            txtScore.setText("");
        }else{
            txtScore.setText(String.valueOf(getItem(position).getScore()) + "/" +String.valueOf(getItem(position).getMaxScore()));
        }
        TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        String aux = getItem(position).getStatus();
        // Only "Aprobado" and "Reprobado" change the color; any other status gets the layout's
        // default color.
        if (getItem(position).getStatus().equalsIgnoreCase("Aprobado")) {
            txtStatus.setTextColor(getResources().getColor(R.color.theme_accent_2));
        } else if (getItem(position).getStatus().equalsIgnoreCase("Reprobado")) {
            txtStatus.setTextColor(getResources().getColor(R.color.theme_accent_1));
        } else {
            txtStatus.setTextColor((ColorStateList) txtStatus.getTag());
        }
        // Tablets show the full status text, and phones show a cut-down form of it.
        if (UTPLApplication.isTablet)
            txtStatus.setText(getItem(position).getStatus());
        else{
            // A null status, or an empty one as judged by StringUtils.isNotEmpty, gives an empty
            // label.
            if (aux == null || !StringUtils.isNotEmpty(aux)){
                txtStatus.setText("");
            }else{
                // On phones the status is cut to three letters, e.g. "Aprobado" becomes "Apr"; a
                // status shorter than 3 characters is shown whole.
                txtStatus.setText(aux.substring(0, Math.min(3, aux.length())));
            }

        }
        return view;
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
     * Returns the live list and not a copy; edits made through it change the rows once the view is
     * refreshed.
     */
    public List<Subject> getItems() {
        return mItems;
    }
    /**
     * Points the adapter at the new list and redraws; getCount and getItem stop reading the
     * previous list.
     */
    public void setItems(List<Subject> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
