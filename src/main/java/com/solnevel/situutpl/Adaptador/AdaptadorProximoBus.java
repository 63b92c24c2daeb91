/*
 * Binds a list of route-at-station entries (RutaEstacion) into rows. Each row shows the route name
 * on the route's color and a direction icon. When the entry has at least one vehicle, the row also
 * shows that vehicle's registration, arrival time and distance, formatted through Funciones. Rows
 * are inflated from item_proximo_bus, and a tap on a whole row hands that row's entry to the
 * listener given at construction. The list is held by reference, so the caller must call the
 * adapter's notify methods after changing it.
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
import com.solnevel.situutpl.Modelo.RutaEstacion;
import com.solnevel.situutpl.Util.Funciones;

import java.util.List;

public class AdaptadorProximoBus extends RecyclerView.Adapter<AdaptadorProximoBus.ViewHolder> {

    public Context context;
    /**
     * Kept as the caller's list rather than a copy; it is read by position both at bind time and
     * again at tap time.
     */
    List<RutaEstacion> busList;



    private OnClicklistener onClicklistener;

    /**
     * One formatting helper per adapter, used for the arrival time and for the distance text.
     */
    private Funciones f = new Funciones();

    public interface OnClicklistener {
        void onClic(RutaEstacion ruta);
    }

    public AdaptadorProximoBus(Context context, List<RutaEstacion> busList, OnClicklistener onClicklistener) {
        this.busList = busList;
        this.context = context;
        this.onClicklistener = onClicklistener;
    }

    @Override
    public AdaptadorProximoBus.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_proximo_bus, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorProximoBus.ViewHolder holder, int position) {

        // Nothing is bound for a null or empty list, but getItemCount still calls busList.size(),
        // so the adapter needs a non-null list.
        if (busList!=null && !busList.isEmpty()){
            // getColor must return a string Color.parseColor accepts, such as "#1E88E5"; any other
            // value throws IllegalArgumentException during binding.
            holder.cont_sentido.setBackgroundColor(Color.parseColor(busList.get(position).getColor()));
            holder.txt_nombre_estacion.setText(busList.get(position).getRuta());

            // With a null vehicle list the info views are hidden, as with an empty one.
            if (busList.get(position).getVehiculo()!=null){

                if (!busList.get(position).getVehiculo().isEmpty()) {

                    if (busList.get(position).getVehiculo().size() > 0) {

                        // Both views are made visible again here because a recycled holder may
                        // have hidden them while showing an entry with no vehicles.
                        holder.cont_info_bus.setVisibility(View.VISIBLE);
                        holder.view_dividir.setVisibility(View.VISIBLE);

                        // Only the first vehicle of the list is shown, and an empty registration
                        // is replaced by a placeholder; getRegistro must not return null.
                        if (busList.get(position).getVehiculo().get(0).getRegistro().isEmpty()) {
                            holder.txt_bus.setText(" -- ");
                        } else {
                            holder.txt_bus.setText(busList.get(position).getVehiculo().get(0).getRegistro());
                        }

                        holder.txt_tiempo.setText(f.tiempoArribo(busList.get(position).getVehiculo().get(0).getTiempo()));
                        // A distance of exactly 0 is treated as unknown and shows "--" instead of
                        // going through metrosKilometros.
                        if (busList.get(position).getVehiculo().get(0).getDistancia() == 0) {
                            holder.txt_distancia.setText("--");
                        } else {
                            holder.txt_distancia.setText(f.metrosKilometros(busList.get(position).getVehiculo().get(0).getDistancia()));
                        }


                    }

                }else{
                    holder.cont_info_bus.setVisibility(View.GONE);
                    holder.view_dividir.setVisibility(View.GONE);

                }
            }else{
                holder.cont_info_bus.setVisibility(View.GONE);
                holder.view_dividir.setVisibility(View.GONE);
            }



                // Direction codes 0, 1, 2 and -1 each select their own icon; any other code leaves
                // the image the holder already had.
                if (busList.get(position).getSentido() == 0) {
                    holder.img_sentido.setImageResource(R.mipmap.circuito);
                } else if (busList.get(position).getSentido() == 1) {
                    holder.img_sentido.setImageResource(R.mipmap.bussubida);
                } else if (busList.get(position).getSentido() == 2) {
                    holder.img_sentido.setImageResource(R.mipmap.busbajada);
                } else if (busList.get(position).getSentido() == -1) {
                    holder.img_sentido.setImageResource(R.mipmap.linea_blanco);
                }
        }
    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_bus, txt_nombre_estacion, txt_tiempo, txt_distancia;
        private LinearLayout cont_sentido,cont_info_bus;
        private View  view_dividir;
        private ImageView img_sentido;
        ViewHolder(View view) {
            super(view);
            txt_bus=view.findViewById(R.id.txt_bus);
            txt_nombre_estacion=view.findViewById(R.id.txt_nombre_estacion);
            txt_tiempo =view.findViewById(R.id.txt_tiempo);
            txt_distancia=view.findViewById(R.id.txt_distancia);
            view_dividir=view.findViewById(R.id.view_dividir);
            cont_sentido = view.findViewById(R.id.cont_sentido);
            cont_info_bus=view.findViewById(R.id.cont_info_bus);
            img_sentido=view.findViewById(R.id.img_sentido);

            // The listener is attached once per holder and looks up the entry by the current
            // position on each tap, so it stays correct after the holder is rebound to another
            // row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while the layout is pending, so
                    // such taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onClicklistener.onClic(busList.get(getAdapterPosition()));
                }
            });
        }
    }
}
