/*
 * Lists candidate trips (Trayecto) as rows. Each row shows the route code, name and color, the
 * boarding stop, the trip time and the distance from a fixed start point to that stop. The start
 * coordinates are given once at construction, and every row's distance is computed from them with
 * Funciones.calculoDistancia. An arrow icon marks each row's place in the list, and a tap hands
 * the row's Trayecto to the listener.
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
import com.solnevel.situutpl.Modelo.Trayecto;
import com.solnevel.situutpl.Util.Funciones;

import java.util.List;

public class AdaptadorRuta extends RecyclerView.Adapter<AdaptadorRuta.ViewHolder> {

    public Context context;
    List<Trayecto> trayectoList;

    /**
     * The origin used for every row's distance; it has no setter, so it stays fixed for the
     * adapter's lifetime.
     */
    private double latitudInicio,longitudInicio;

    private Funciones f = new Funciones();

    private OnClicklistener onClicklistener;

    public interface OnClicklistener {
        void onClic(Trayecto trayecto);
    }

    public AdaptadorRuta(Context context, List<Trayecto> trayectoList,double latitudInicio,double longitudInicio, OnClicklistener onClicklistener) {
        this.trayectoList = trayectoList;
        this.context = context;
        this.onClicklistener = onClicklistener;
        this.latitudInicio=latitudInicio;
        this.longitudInicio=longitudInicio;
    }

    @Override
    public AdaptadorRuta.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rutas, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorRuta.ViewHolder holder, int position) {
        holder.txt_codigo_linea.setText(trayectoList.get(position).getRuta().getCodigo());
        holder.txt_linea.setText(trayectoList.get(position).getRuta().getRuta());
        holder.txt_estacion.setText(trayectoList.get(position).getParadaIni().getEstacion());
        // The waiting time is set to the constant 0 on every bind.
        holder.txt_tiempo.setText(String.valueOf(0));

        // The division by 60 binds tighter than the string concatenation, so the trip time is
        // divided first and the suffix is appended afterwards.
        holder.txt_tiempo_viaje.setText(String.valueOf(trayectoList.get(position).gettViaje() / 60+" min. aprox."));

        double distancia=f.calculoDistancia(latitudInicio,longitudInicio,trayectoList.get(position).getParadaIni().getLatitud(),trayectoList.get(position).getParadaIni().getLongitud());

        // "%.0f" rounds to a whole number, so a distance of 152.6 becomes "153 m"; String.format
        // uses the device's default locale.
        holder.txt_distancia_estacion.setText(String.valueOf(String.format("%.0f", distancia))+" m");


        // With several trips, every row shows a right arrow except the last, which shows a left
        // one; a single trip hides the arrow. Setting the right arrow first resets a recycled
        // holder that last showed the left one.
        if (trayectoList.size()>1){
            holder.img_siguiente.setImageResource(R.mipmap.right);
            if (position==trayectoList.size()-1){
                holder.img_siguiente.setImageResource(R.mipmap.left);
            }
        }else if (trayectoList.size()==1){
            holder.img_siguiente.setVisibility(View.GONE);
        }

        // The route color must parse with Color.parseColor, or binding throws
        // IllegalArgumentException.
        holder.cont_ruta.setBackgroundColor(Color.parseColor(trayectoList.get(position).getRuta().getColor()));

    }

    @Override
    public int getItemCount() {
        return trayectoList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_linea, txt_tiempo_viaje, txt_codigo_linea, txt_distancia_estacion, txt_estacion, txt_tiempo;
        private ImageView img_siguiente;
        private LinearLayout cont_ruta;

        ViewHolder(View view) {
            super(view);
            txt_linea = view.findViewById(R.id.txt_linea);
            txt_tiempo_viaje = view.findViewById(R.id.txt_tiempo_viaje);
            txt_codigo_linea = view.findViewById(R.id.txt_codigo_linea);
            txt_distancia_estacion = view.findViewById(R.id.txt_distancia_estacion);
            txt_estacion = view.findViewById(R.id.txt_estacion);
            txt_tiempo = view.findViewById(R.id.txt_tiempo);
            img_siguiente=view.findViewById(R.id.img_siguiente);
            cont_ruta = view.findViewById(R.id.cont_ruta);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read once at tap time and checked against NO_POSITION, which
                    // RecyclerView returns while a layout is pending.
                    int posicion = getAdapterPosition();
                    if (posicion != RecyclerView.NO_POSITION) {
                        onClicklistener.onClic(trayectoList.get(posicion));
                    }

                }
            });
        }
    }
}
