/*
 * Shows a list of Trayecto items in a RecyclerView. Each row holds the route name, the name of the
 * starting stop and the travel time in minutes. A tap on a row sends that item to the listener
 * given at construction. The constructor keeps the caller's list itself rather than a copy, so its
 * size drives getItemCount and each row position indexes straight into it.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Trayecto;

import java.util.List;

public class AdaptadorTrayecto extends RecyclerView.Adapter<AdaptadorTrayecto.ViewHolder> {

    public Context context;
    List<Trayecto> trayectoList;
    private OnClicklistener onClicklistener;


    public AdaptadorTrayecto(Context context, List<Trayecto> datos, OnClicklistener onClicklistener) {
        this.trayectoList = datos;
        this.context = context;
        this.onClicklistener = onClicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View vista = inflater.inflate(R.layout.item_trayectos, parent, false);
        ViewHolder viewHolder = new ViewHolder(vista);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt_linea.setText(trayectoList.get(position).getRuta().getRuta());
        holder.txt_estacion.setText(trayectoList.get(position).getParadaIni().getEstacion());
        // The travel value from gettViaje is divided by 60 before " min" is appended, so the label
        // is in units sixty times larger than that value.
        holder.txt_tiempo.setText(String.valueOf((trayectoList.get(position).gettViaje()/60)) + " min");
    }

    @Override
    public int getItemCount() {
        return trayectoList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_linea, txt_estacion,txt_tiempo;

        ViewHolder(View itemView) {
            super(itemView);

            txt_linea = itemView.findViewById(R.id.txt_linea);
            txt_estacion = itemView.findViewById(R.id.txt_estacion);
            txt_tiempo = itemView.findViewById(R.id.txt_tiempo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so the listener gets the item
                    // now at this row, not the item the row held when it was first bound.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onClicklistener.onClic(trayectoList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Callback that receives the Trayecto of the tapped row. It is called on the UI thread from
     * the row's click listener.
     */
    public interface OnClicklistener {
        void onClic(Trayecto trayecto);
    }
}
