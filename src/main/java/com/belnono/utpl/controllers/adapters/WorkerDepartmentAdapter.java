/*
 * Lists department entries showing name, role and a tappable phone line, and places a call when
 * that line is tapped. getView fills each row from mItems and wires the click to makePhoneCall.
 * The call goes ahead only if CALL_PHONE is already granted. clear and addItem change the list
 * silently, while setItems swaps it and notifies.
 */
package com.belnono.utpl.controllers.adapters;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Departments;

import java.util.ArrayList;
import java.util.List;

public class WorkerDepartmentAdapter extends ArrayAdapter<Departments> {

    private Context mContext;
    private List<Departments> mItems = new ArrayList<>();
    /**
     * Overwritten on every getView call, so it refers to the phone view of the most recently bound
     * row, not to a particular item.
     */
    public TextView textPhone;

    public WorkerDepartmentAdapter(Context context, int resource, ArrayList<Departments> objects) {
        super(context, resource, objects);
        mContext = context;
        mItems = objects;
    }

    public int getCount() {
        return mItems.size();
    }

    public Departments getItem(int position){

        return mItems.get(position);
    }

    /**
     * The row position is used as the ID, so IDs change whenever items are reordered.
     */
    public long getItemId(int position){
        return position;
    }

    public TextView getTextPhone() {
        return textPhone;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.row_departament_item, parent, false);
        }

        TextView nameDepartment = (TextView) convertView.findViewById(R.id.txtNameDepartment);
        TextView role = (TextView) convertView.findViewById(R.id.txtRole);
        // The phone text is styled as an underlined link in the accent colour, and the same row
        // view gets a fresh click listener each time it is rebound.
        textPhone = (TextView) convertView.findViewById(R.id.txtPhone);

        Departments item = getItem(position);

        nameDepartment.setText(item.getName());
        role.setText(getItem(position).getRole());

        // Example: phone "555" with extension "12" displays "555 ext. 12" and dials "tel:555;12".
        textPhone.setText(item.getPhone() + " ext. " + getItem(position).getExtension());
        textPhone.setTextColor(getResources().getColor(R.color.theme_accent_3));
        textPhone.setPaintFlags(textPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(getItem(position).getPhone()+";"+getItem(position).getExtension());
            }
        });


        return convertView;
    }

    /**
     * If CALL_PHONE is not granted, the method returns silently with no prompt and no toast. A
     * missing handler for ACTION_CALL shows a short toast instead.
     */
    public void makePhoneCall(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Call failed, please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Neither clear nor addItem notifies, so callers must refresh the view themselves.
     */
    public void clear() {
        mItems.clear();
    }

    public void addItem(Departments item) {
        mItems.add(item);
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public List<Departments> getItems() {
        return mItems;
    }

    public void setItems(List<Departments> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }
}
