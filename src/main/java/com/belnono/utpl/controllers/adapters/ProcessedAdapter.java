/*
 * Shows academic procedures in list rows with a number, a type name, a state and an arrow. Each
 * freshly inflated row stores the layout's own text colours as tags on its type and state views.
 * Binding then picks an accent colour for a placeholder row or certain states and restores the
 * stored colours otherwise. Because rows are recycled, each branch sets the colour and the arrow
 * visibility it controls, so an earlier row's look does not carry over.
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
import com.belnono.utpl.models.ProcessedAcademic;

import java.util.ArrayList;
import java.util.List;

public class ProcessedAdapter extends ArrayAdapter<ProcessedAcademic>{

    private Context mContext;
    private List<ProcessedAcademic> mItems;
    /**
     * Copy of the items taken at construction; later edits to mItems do not change it.
     */
    private ArrayList<ProcessedAcademic> originals;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ProcessedAdapter(Context context, int resourceId, List<ProcessedAcademic> objects) {
        super(context, resourceId, objects);
        mItems=objects;

        originals = new ArrayList<>();

        for (ProcessedAcademic p:mItems) {
            originals.add(p);
        }
        mContext = context;
    }
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ProcessedAcademic getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // The default ColorStateList is captured only on first inflation, before any colour
        // change. Recycled rows keep their tags, so the reset branches below can restore those
        // colours.
        if (null == row) {
            row = getLayoutInflater().inflate(R.layout.processed_adapter, parent, false);
            TextView txt_type_new = (TextView) row.findViewById(R.id.txt_type_processed);
            txt_type_new.setTag(txt_type_new.getTextColors());
            TextView txt_state_new = (TextView) row.findViewById(R.id.txt_state_processed);
            txt_state_new.setTag(txt_state_new.getTextColors());
        }

        TextView txt_process           = (TextView) row.findViewById(R.id.txt_number_processed);
        TextView txt_type_process      = (TextView) row.findViewById(R.id.txt_type_processed);
        TextView txt_state_processed   = (TextView) row.findViewById(R.id.txt_state_processed);
        ImageView img_arrow            = (ImageView) row.findViewById(R.id.arrow);

        // A missing number shows a single space rather than a null value.
        if (getItem(position).getNumero() == null) {
            txt_process.setText(" ");
        } else {
            txt_process.setText(getItem(position).getNumero());
        }
        txt_type_process.setText(getItem(position).getTipoTramiteNombre());
        // The "No existen resultados" text marks a placeholder row: it gets the accent colour and
        // a hidden arrow. INVISIBLE keeps the arrow's space in the layout.
        if ("No existen resultados".equals(getItem(position).getTipoTramiteNombre())) {
            txt_type_process.setTextColor(getResources().getColor(R.color.theme_accent_2));
            img_arrow.setVisibility(View.INVISIBLE);
        } else {
            // Restores the colours saved in the tag at inflation.
            txt_type_process.setTextColor((ColorStateList) txt_type_process.getTag());
            img_arrow.setVisibility(View.VISIBLE);
        }
        String estado = getItem(position).getTramiteEstado();
        // The two states "Registrado" and "Cerrado" get the same accent colour, matched without
        // regard to case. Other states get the layout's default colour.
        if("Registrado".equalsIgnoreCase(estado)){
            txt_state_processed.setTextColor(getResources().getColor(R.color.theme_accent_2));
        }else if("Cerrado".equalsIgnoreCase(estado)){
            txt_state_processed.setTextColor(getResources().getColor(R.color.theme_accent_2));
        }else{
            txt_state_processed.setTextColor((ColorStateList) txt_state_processed.getTag());
        }
        // On tablets the state is passed straight to setText. On phones a null state, or one that
        // StringUtils.isNotEmpty rejects, is shown as an empty string.
        if (UTPLApplication.isTablet) {
            txt_state_processed.setText(getItem(position).getTramiteEstado());
        } else {
            if (estado != null && StringUtils.isNotEmpty(estado)) {
                txt_state_processed.setText(estado);
            } else {
                txt_state_processed.setText("");
            }
        }

        return row;
    }

    @Override
    public void clear() {
        // Empties the shared list without requesting a redraw.
        mItems.clear();
    }

    public void addItem(ProcessedAcademic p) {
        // Adds to the caller's list itself, then redraws.
        mItems.add(p);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<ProcessedAcademic> getItems() {
        return mItems;
    }

    public void setItems(List<ProcessedAcademic> items) {
        // Replaces the list this adapter reads from. The ArrayAdapter superclass still holds the
        // list given to the constructor.
        mItems = items;
        notifyDataSetChanged();
    }

}
