/*
 * Binds routes (RutaAux) into rows showing a colored line code, the route name and an arrow. Each
 * row has four tap targets: the name, the stations area, the schedule area and a close icon. Each
 * target forwards the row's RutaAux to its own listener; all four listeners are given at
 * construction and read when the tap happens. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.RutaAux;

import java.util.List;

public class AdaptadorRutaEstacionHorario extends RecyclerView.Adapter<AdaptadorRutaEstacionHorario.ViewHolder> {

    public Context context;
    List<RutaAux> rutaAuxes;


    /**
     * One listener per tap target; every handler calls its listener directly, so all four must be
     * non-null.
     */
    protected OnItemClicklistenerEstacion onItemClicklistenerEstacion;
    protected OnItemClicklistenerHorario onItemClicklistenerHorario;
    protected OnItemClicklistenerRuta onClicklistenerRuta;
    protected OnItemClicklistenerCerrar onItemClicklistenerCerrar;

    private static final int DURATION = 250;

    public interface OnItemClicklistenerRuta {
        void onClicRuta(RutaAux ruta);
    }

    public interface OnItemClicklistenerCerrar {
        void onClicCerrar(RutaAux ruta);
    }

    public interface OnItemClicklistenerHorario {
        void onClicHorario(RutaAux subRuta);
    }

    public interface OnItemClicklistenerEstacion {
        void onClicEstacion(RutaAux subRuta);
    }

    public AdaptadorRutaEstacionHorario(Context context, List<RutaAux> rutaAuxes, OnItemClicklistenerRuta onClicklistenerRuta, OnItemClicklistenerEstacion onItemClicklistenerEstacion, OnItemClicklistenerHorario onItemClicklistenerHorario, OnItemClicklistenerCerrar onItemClicklistenerCerrar) {
        this.rutaAuxes = rutaAuxes;
        this.context = context;
        this.onClicklistenerRuta = onClicklistenerRuta;
        this.onItemClicklistenerEstacion = onItemClicklistenerEstacion;
        this.onItemClicklistenerHorario=onItemClicklistenerHorario;
        this.onItemClicklistenerCerrar=onItemClicklistenerCerrar;
    }

    @Override
    public AdaptadorRutaEstacionHorario.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruta_horario_estaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorRutaEstacionHorario.ViewHolder holder, int position) {

        // The line code is drawn on the route's color; getColor must parse with Color.parseColor,
        // or binding throws IllegalArgumentException.
        holder.txt_linea.setText(rutaAuxes.get(position).getCodigo());
        // The right arrow is set on every bind, before the last-row check, so a recycled holder
        // that showed the left arrow is reset.
        holder.img_siguiente.setImageResource(R.mipmap.right);
        holder.txt_linea.setBackgroundColor(Color.parseColor(rutaAuxes.get(position).getColor()));
        // A null or empty route name falls back to a fixed placeholder text.
        if (rutaAuxes.get(position).getRuta() != null && !rutaAuxes.get(position).getRuta().isEmpty()) {
            holder.txt_nombre_ruta.setText(rutaAuxes.get(position).getRuta());
        }else{
            holder.txt_nombre_ruta.setText("NO DISPONIBLE");
        }


        // Only the last row gets the left arrow; with 3 routes, position 2 shows left while
        // positions 0 and 1 keep the right arrow.
        if (rutaAuxes.size()>0 && position==rutaAuxes.size()-1){
            holder.img_siguiente.setImageResource(R.mipmap.left);
        }


    }

    @Override
    public int getItemCount() {
        return rutaAuxes.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_linea;
        private TextView txt_nombre_ruta;
        /**
         * cont_horarios is looked up under the id cont_horario.
         */
        private LinearLayout cont_estaciones,cont_horarios;
        private ImageView img_siguiente,img_cerrar;



        ViewHolder(View view) {
            super(view);
            txt_linea = view.findViewById(R.id.txt_linea);
            txt_nombre_ruta = view.findViewById(R.id.txt_nombre_ruta);
            cont_estaciones = view.findViewById(R.id.cont_estaciones);
            cont_horarios=view.findViewById(R.id.cont_horario);
            img_cerrar=view.findViewById(R.id.img_cerrar);
            img_siguiente=view.findViewById(R.id.img_siguiente);

            txt_nombre_ruta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every handler reads getAdapterPosition at tap time; it is -1 during a
                    // pending layout, so such taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onClicklistenerRuta.onClicRuta(rutaAuxes.get(getAdapterPosition()));
                }
            });

            cont_estaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemClicklistenerEstacion.onClicEstacion(rutaAuxes.get(getAdapterPosition()));
                }
            });

            cont_horarios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemClicklistenerHorario.onClicHorario((rutaAuxes.get(getAdapterPosition())));
                }
            });

            // The close icon only reports the row; removing it from the list and notifying the
            // adapter is left to the listener.
            img_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemClicklistenerCerrar.onClicCerrar((rutaAuxes.get(getAdapterPosition())));
                }
            });


        }



    }
}
