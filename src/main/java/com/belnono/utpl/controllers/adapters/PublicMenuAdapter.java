/*
 * Builds menu rows for a list of ScreenMenuItem objects, choosing the row layout from the
 * indicador string and the device type. getView inflates a new row on every call, sets its icon
 * from the item's icon resource and its label from the item's title, and tightens the label's line
 * and size settings for single-word titles and 25-character titles. getCount and getItem read
 * mItems, which is the list the caller passed in, so the rows follow that list.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class PublicMenuAdapter extends ArrayAdapter<ScreenMenuItem> {

    private List<ScreenMenuItem> mItems;

    /**
     * Copy of the items taken at construction; later changes to mItems do not reach it.
     */
    private List<ScreenMenuItem> originals;

    private Context mContext;

    private int resource;

    /**
     * Compared, ignoring case, with Constant.PUBLIC and Constant.DRAWER to pick the row layout;
     * any other value gets the private-menu layout.
     */
    private String indicador;

    public PublicMenuAdapter(Context context, int resource, List<ScreenMenuItem> screenMenuItems, String indicador) {
        super(context, resource, screenMenuItems);
        this.mItems = screenMenuItems;
        this.originals = new ArrayList<ScreenMenuItem>();
        this.resource = resource;
        for (ScreenMenuItem item : mItems) {
            originals.add(item);
        }
        this.mContext = context;
        this.indicador = indicador;
    }


    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ScreenMenuItem getItem(int position) {
        return mItems.get(position);
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ScreenMenuItem menuItem = getItem(position);
        View v;
        // On the public menu, tablets use the caller's resource layout tinted with the item's
        // color, and phones use row_main_menu_item with no tint.
        if (Constant.PUBLIC.equalsIgnoreCase(indicador)) {
            if (UTPLApplication.isTablet){
                v = getLayoutInflater().inflate(resource, parent, false);
                // getBackgroundResource must name a color resource, because the value goes through
                // getColor.
                v.setBackgroundColor(getContext().getResources().getColor(menuItem.getBackgroundResource()));
            }else{
                //Layout de Item Menu Principal para el celular.
                v = getLayoutInflater().inflate(R.layout.row_main_menu_item, parent, false);
             }
           } else if (Constant.DRAWER.equalsIgnoreCase(indicador)) {
            // Drawer rows use the caller's layout and keep that layout's own background.
            v = getLayoutInflater().inflate(resource, parent, false);
        } else {
            // Every other indicador, null included because equalsIgnoreCase(null) is false, gets
            // the private-menu layout with the item's color.
            v = getLayoutInflater().inflate(R.layout.row_private_menu_item, parent, false);
            v.setBackgroundColor(getContext().getResources().getColor(menuItem.getBackgroundResource()));
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), menuItem.getIconResource());
        imageView.setImageBitmap(bitmap);
        TextView textView = (TextView) v.findViewById(R.id.textView);
        String myText = menuItem.getTitle().trim();
        // Splits the trimmed title on runs of whitespace, so "Mis notas" gives 2 and "Horario"
        // gives 1; an empty or blank title counts 0.
        int wordsCount = !myText.isEmpty() ? myText.split("\\s+").length : 0;
        // A single word stays on one line and is cut with an ellipsis rather than wrapped.
        if (wordsCount == 1) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
        }
        // Only titles of exactly 25 characters, counted before trimming, get 13sp text on up to
        // two lines; a 25-character single word passes both checks and ends with two lines.
        if (menuItem.getTitle().length() == 25) {
            textView.setTextSize(13);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Shows the untrimmed title; trimming was used only to count words.
        textView.setText(menuItem.getTitle());
        return v;
    }


}
