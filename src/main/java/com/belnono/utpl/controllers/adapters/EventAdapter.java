/*
 * Feeds a list view with one ordered sequence that mixes section headers and events, both stored
 * as ModelHeader. Callers build the sequence by calling addHeader, addItem or addEvents in the
 * order the rows should appear, and each addition requests a redraw. getView chooses the row
 * layout from the runtime type of the item at that position.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Event;
import com.belnono.utpl.models.Header;
import com.belnono.utpl.models.ModelHeader;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {
    /**
     * Rows in display order; headers and events share this single list.
     */
    private List<ModelHeader> mItems;
    private Context mContext;

    private String  date;
    private int type;

    public EventAdapter(Context context) {
        // Starts empty; content arrives only through the add methods.
        mItems = new ArrayList<ModelHeader>();
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ModelHeader getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView txtEvento;
        View header;
        TextView txtInicio;
        TextView txtFin;
        View content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ModelHeader item = getItem(position);

        // A Header gets the header layout with its title. Any other item is cast to Event, so the
        // list must hold only these two kinds, or the cast throws ClassCastException.
        if (item instanceof Header){

            row = getLayoutInflater().inflate(R.layout.calendar_list_layout_header, null);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);

            Header ml = (Header) item;

            txtTitle.setText(ml.getTitle());
        }else {

            row = getLayoutInflater().inflate(R.layout.calendar_list_layout_item, null);

            Event ml = (Event) item;

        }

        return row;
    }

    public void clear() {
        // Unlike the add methods this does not notify, so the view shows the change on the next
        // notifying call.
        mItems.clear();
    }

    public void addItem(Event event) {
        mItems.add(event);
        notifyDataSetChanged();
    }

    public void addHeader(Header header) {
        mItems.add(header);
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<ModelHeader> getItems() {
        return mItems;
    }

    public void addEvents(List<Event> events) {
        // Each event goes through addItem, so there is one redraw request per event; an empty list
        // adds nothing.
        for (Event evento :events) {
                addItem(evento);
        }
    }


}
