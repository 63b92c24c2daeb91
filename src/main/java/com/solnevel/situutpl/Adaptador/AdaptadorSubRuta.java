/*
 * Lists sub-routes (SubRuta) as plain rows with a name and a line code, inflated from
 * item_sub_ruta, and hands a tapped row's SubRuta to the listener given at construction.
 * AdaptadorRutaCiudad creates one of these for each bound route row, each time on a fresh copy of
 * that route's sub-routes.
 */
package com.solnevel.situutpl.Adaptador;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.SubRuta;

import java.util.ArrayList;

public class AdaptadorSubRuta extends RecyclerView.Adapter<AdaptadorSubRuta.ViewHolder> {

    /**
     * Public and held by reference; it is read at both bind and tap time, so anyone changing it
     * must notify the adapter afterwards.
     */
    public ArrayList<SubRuta> listSubCategory;
    private OnClicklistener onClicklistener;

    public interface OnClicklistener{
        void onClic(SubRuta subCategoria);
    }

    public AdaptadorSubRuta(ArrayList<SubRuta> listSubCategory,OnClicklistener onClicklistener) {
        this.listSubCategory = listSubCategory;
        this.onClicklistener=onClicklistener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_ruta, parent, false);

        return new AdaptadorSubRuta.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getRuta fills the name view and getCodigo fills the line view, both read by the bound
        // position.
        holder.txt_nombre_estacion.setText(listSubCategory.get(position).getRuta());
        holder.txt_linea.setText(listSubCategory.get(position).getCodigo());



    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read here on
        // every layout pass.
        return listSubCategory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_nombre_estacion;
        private TextView txt_linea;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_nombre_estacion=itemView.findViewById(R.id.txt_nombre_estacion);
            txt_linea=itemView.findViewById(R.id.txt_linea);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is -1 when the tap lands during a pending layout,
                    // so such taps are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClicklistener.onClic(listSubCategory.get(position));
                }
            });

        }

    }
}
