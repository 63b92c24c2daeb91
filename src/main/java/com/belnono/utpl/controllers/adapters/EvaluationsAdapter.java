/*
 * Binds a list of Evaluation records to list rows, showing each record's name and, beneath it, its
 * day followed by its date text. Every word of the name and the day is capitalised. The adapter
 * reads and changes the same list object passed to its constructor, so clear and addItem also
 * change the caller's list and then ask the view to redraw. Rows are display-only because no
 * position is enabled.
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
import com.belnono.utpl.models.Evaluation;

import java.util.ArrayList;
import java.util.List;

public class EvaluationsAdapter extends ArrayAdapter<Evaluation>{

    /**
     * Context used to get the layout inflater and resources; setmContext can replace it after
     * construction.
     */
    private Context mContext;
    /**
     * The caller's list, held by reference and also handed to the ArrayAdapter superclass; count,
     * items and edits all go through it.
     */
    private List<Evaluation> mItems;
    /**
     * A separate copy of the items as they were at construction; later changes to mItems do not
     * reach it.
     */
    private ArrayList<Evaluation> originals;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public EvaluationsAdapter(Context context, int resourceId, List<Evaluation> objects) {
        super(context, resourceId, objects);
        mItems=objects;

        // Copying one element at a time gives a new list object, so clearing mItems leaves this
        // copy intact.
        originals = new ArrayList<>();

        for (Evaluation p:mItems) {
            originals.add(p);
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Evaluation getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes each row non-clickable and non-selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only inflate when the list has no recycled row to reuse; a reused row already has both
        // text views.
        if (null == row) {
            row = getLayoutInflater().inflate(R.layout.row_evaluations_list, parent, false);
        }
        Evaluation m = getItem(position);
        TextView txtEvaluationPeriod = (TextView) row.findViewById(R.id.evaluationPeriod);
        TextView txtEvaluationDate = (TextView) row.findViewById(R.id.evaluationDate);

        txtEvaluationPeriod.setText(toUpperCaseFirst(m.getName()));
        // The day is capitalised but the date text is shown unchanged after one space, e.g. day
        // "LUNES" becomes "Lunes " followed by the date.
        txtEvaluationDate.setText(toUpperCaseFirst(m.getDay()) + " " + m.getDate());

        return row;
    }

    @Override
    public void clear() {
        // Empties the shared list itself, not a copy, then redraws.
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(Evaluation p) {
        mItems.add(p);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<Evaluation> getItems() {
        return mItems;
    }

    public void setItems(List<Evaluation> items) {
        // The list is replaced only while the current one is non-null; otherwise the call does
        // nothing and no redraw is requested.
        if (mItems!=null){
            mItems = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Lower-cases the text, splits it on single spaces and upper-cases the first letter of each
     * word, e.g. "LUNES  DE" becomes "lunes  de", splits into "lunes", "", "de", skips the empty
     * piece and gives "Lunes De". The input must be non-null.
     */
    public String toUpperCaseFirst(String i){
        i = i.toLowerCase();
        StringBuffer resultado = new StringBuffer();
        String[] palabras = i.split(" ");
        for (String palabra : palabras) {
            char[] arrayPalabra = palabra.trim().toCharArray();
            // empty words (repeated spaces, empty text) have no first letter
            if (arrayPalabra.length == 0) {
                continue;
            }
            arrayPalabra[0] = Character.toUpperCase(arrayPalabra[0]);
            resultado.append(new String(arrayPalabra));
            resultado.append(" ");
        }
        // The trim drops the single space that follows the last word.
        return resultado.toString().trim();
    }

}
