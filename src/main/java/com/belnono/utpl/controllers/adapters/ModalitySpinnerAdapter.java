/*
 * Supplies Modality items to a spinner, showing each name in a single TextView row. The list given
 * to the constructor is shared with the ArrayAdapter superclass. addModalities refills it in
 * place, so both keep seeing the same contents. Item ids come from each modality's own id rather
 * than its position.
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
import com.belnono.utpl.models.Modality;

import java.util.ArrayList;
import java.util.List;

public class ModalitySpinnerAdapter extends ArrayAdapter {

    private Context mContext;
    private List<Modality> mItems;
    /**
     * Copy of the items taken at construction; later refills of mItems do not change it.
     */
    private ArrayList<Modality> originals;

    public ModalitySpinnerAdapter(Context context, int resourceId, List<Modality> objects) {
        super(context, resourceId, objects);
        mItems=objects;

        originals = new ArrayList<>();

        for (Modality p:mItems) {
            originals.add(p);
        }
        mContext = context;
    }

    public void addModalities(List<Modality> modalities) {
        // Clearing and refilling the same list object keeps the superclass's reference current. If
        // the argument is mItems itself, the clear empties it first and nothing is added back.
        mItems.clear();

        mItems.addAll(modalities);

        notifyDataSetChanged();
    }


    @Override
    public void clear() {
        // Empties the list without requesting a redraw.
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Modality getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the modality's own id, so a selection can be matched by id rather than by position.
        return mItems.get(position).getModalityId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (null == row) {
            row = getLayoutInflater().inflate(R.layout.row_spn, parent, false);
        }

        Modality m = getItem(position);

        // The row_spn layout's root view must itself be a TextView, since the row is cast
        // directly.
        TextView lblName = (TextView) row ;

        lblName.setText(m.getName());

        return row;
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the superclass; kept as the single place redraws go through.
        super.notifyDataSetChanged();
    }
}
