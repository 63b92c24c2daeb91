/*
 * Shows station names as a plain list and hands the tapped Estacion to the caller's listener. It
 * fetches nothing and has no expand state.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Estacion;

import java.util.List;

public class AdaptadorEstacionesCercana extends RecyclerView.Adapter<AdaptadorEstacionesCercana.ViewHolder> {

    List<Estacion> estacionList;
    private OnClicklistener onClicklistener;
    public Context context;


    public interface OnClicklistener {
        void onClic(Estacion estacion);
    }


    /**
     * The list and listener are stored as given. The listener is called on every valid tap, so it
     * must not be null.
     */
    public AdaptadorEstacionesCercana(Context context, List<Estacion> estacionList, OnClicklistener onClicklistener) {
        this.estacionList = estacionList;
        this.context = context;
        this.onClicklistener = onClicklistener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated without attaching it, because RecyclerView adds the row to
        // the list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_estaciones_cercana, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the station name is bound, so a recycled row needs nothing reset.
        holder.txt_nombre_estacion.setText(estacionList.get(position).getEstacion());

    }


    @Override
    public int getItemCount() {
        return estacionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_nombre_estacion;

        ViewHolder(View view) {
            super(view);
            txt_nombre_estacion = view.findViewById(R.id.txt_nombre_estacion);

            // The listener covers the whole row view, not just the text.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time so it follows recycling. If the row is
                    // being removed it is -1, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The element passed is the caller's own object from estacionList at the
                    // current position.
                    onClicklistener.onClic(estacionList.get(getAdapterPosition()));
                }
            });


        }

    }

}
