/*
 * Shows a route's steps as RecyclerView rows, and getTt() picks a walking, bus or line-transfer
 * layout for each Direccion. Bus rows show their first and last stops and the arrival data.
 * Walking and transfer rows work out distance and walking time from the stops of the steps next to
 * them through Funciones.calculoDistancia, so the list order matters. The first walking row stores
 * user coordinates in fields that the last walking row then reads, so row 0 must bind before the
 * last row. A tap on a row or on its close icon passes that row's Direccion to one of the two
 * listeners given to the constructor.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Bus;
import com.solnevel.situutpl.Modelo.Direccion;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Util.Funciones;

import java.util.List;

public class AdaptadorDireccion extends RecyclerView.Adapter<AdaptadorDireccion.ViewHolder> {
    /**
     * Overwritten on every bind, so it only holds the step of the row bound most recently.
     */
    private Direccion direccionActual = new Direccion();
    List<Direccion> direccionList;
    public Context context;
    private Funciones f = new Funciones();
    /**
     * Set only when position 0 binds as a walking row, and read when the last walking row binds.
     * Until then it is 0.0, like lonFinUsuario.
     */
    private double latInUsuario;
    private double lonFinUsuario;
    /**
     * Stored as given. The ViewHolder click handlers call both listeners with no null check, so
     * they must be set if rows can be tapped.
     */
    private OnClicklistenerCerrar onClicklistenerCerrar;
    private OnClicklistener onClicklistener;

    public AdaptadorDireccion(Context context, List<Direccion> direccionList, OnClicklistener onClicklistener, OnClicklistenerCerrar onClicklistenerCerrar) {
        this.direccionList = direccionList;
        this.context = context;
        this.onClicklistener = onClicklistener;
        this.onClicklistenerCerrar = onClicklistenerCerrar;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout params come from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recorrido, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        direccionActual = (Direccion) direccionList.get(position);
        // tt: 1 = walking step, 2 = bus step, 3 = line transfer
        if (direccionActual.getTt() == 2) {
            // The step label counts from 1, so position 2 in a 5-step list reads "Paso 3 de 5".
            holder.txt_num_paso.setText(String.valueOf("Paso " + (position + 1) + " de " + direccionList.size()));
            holder.txt_info_recorrido.setText("En bus desde:");
            holder.txt_info_tiempo.setText("Prox. bus");
            holder.txt_title_distancia.setText("Tiempo:");
            holder.img_tipo.setImageResource(R.mipmap.rutabus);
            holder.img_tiempo_bus.setImageResource(R.mipmap.busgris);
            holder.img_distancia_tiempo.setImageResource(R.mipmap.tiempo_gris);
            // An empty stop list shows "-" for both ends instead of indexing into it.
            holder.txt_posicion_inicial.setText(direccionActual.getParadas().isEmpty() ? "-" : ((Estacion) direccionActual.getParadas().get(0)).getEstacion());
            holder.txt_posicion_final.setText(direccionActual.getParadas().isEmpty() ? "-" : ((Estacion) direccionActual.getParadas().get(direccionActual.getParadas().size() - 1)).getEstacion());
            Bus vehiculo = direccionActual.getVehiculo();
            if (direccionActual.getVehiculo() != null) {
                // getEv() picks what is shown: 1 shows arrival time and the vehicle's registro,
                // 2 shows only arrival time, and 0 or any other value shows no data.
                if (direccionActual.getEv() == 0) {
                    holder.txt_tiempo.setText(" -- ");
                    holder.txt_distancia.setText(" -- ");
                } else if (direccionActual.getEv() == 1) {
                    holder.txt_distancia.setText(f.tiempoArribo(vehiculo.getTiempo()));
                    holder.txt_tiempo.setText(vehiculo.getRegistro());
                } else if (direccionActual.getEv() == 2) {
                    holder.txt_distancia.setText(f.tiempoArribo(vehiculo.getTiempo()));
                    holder.txt_tiempo.setText(" -- ");
                } else {
                    holder.txt_tiempo.setText(" -- ");
                    holder.txt_distancia.setText(" -- ");
                }
            } else {
                // With no vehicle, both fields show dashes whatever getEv() returns.
                holder.txt_tiempo.setText(" -- ");
                holder.txt_distancia.setText(" -- ");
            }
        } else {
            if (direccionActual.getTt() == 1) {
                // The first walking step leads from the user to the first stop of the next step.
                // It reads position + 1, so it is filled only when the list has at least two steps,
                // and the next step needs at least one stop for the distance.
                if (position <= 0) {
                    if (direccionList != null && !direccionList.isEmpty() && direccionList.size() > 1) {
                        holder.txt_num_paso.setText(String.valueOf("Paso " + (position + 1) + " de " + direccionList.size()));
                        Direccion direccion = (Direccion) direccionList.get(position + 1);
                        holder.txt_info_tiempo.setText("Tiempo a pie:");
                        holder.txt_title_distancia.setText("Distancia:");
                        holder.txt_info_recorrido.setText("Camina desde:");
                        holder.txt_posicion_inicial.setText("MI POSICI\u00d3N ACTUAL");
                        holder.txt_posicion_final.setText(direccion.getParadas().isEmpty() ? "-" : ((Estacion) direccion.getParadas().get(0)).getEstacion());
                        holder.img_tipo.setImageResource(R.drawable.imgruta2);
                        // These user coordinates come from the last step's start point. Only this
                        // row sets them, so the last walking row reads whatever the first row
                        // stored.
                        latInUsuario = direccionList.get(direccionList.size() - 1).getLatIni();
                        lonFinUsuario = direccionList.get(direccionList.size() - 1).getLonIni();
                        // Distance in metres from step 0's start point to the next step's first
                        // stop, and 0 when that step has no stops.
                        double d = direccion.getParadas().isEmpty() ? 0 : f.calculoDistancia(direccionList.get(position).getLatIni(), direccionList.get(position).getLonIni(), ((Estacion) direccion.getParadas().get(0)).getLatitud(), ((Estacion) direccion.getParadas().get(0)).getLongitud());
                        // walking time at 4.5 km/h
                        holder.txt_tiempo.setText(String.valueOf(String.format("%.0f", Double.valueOf(d / 1000.0d / 4.5d * 60.0d)) + " min"));
                        // For example, d = 900 gives 900 / 1000 / 4.5 * 60 = 12 min, and %.0f
                        // rounds both the minutes and the metres to whole numbers.
                        holder.txt_distancia.setText(String.format("%.0f", Double.valueOf(d)) + " m");
                    }
                } else if (position >= direccionList.size() - 1 && direccionList != null && !direccionList.isEmpty() && direccionList.size() > 0) {
                    holder.txt_num_paso.setText(String.valueOf("Paso " + (position + 1) + " de " + direccionList.size()));
                    Direccion direccion1 = (Direccion) direccionList.get(position - 1);
                    holder.txt_info_tiempo.setText("Tiempo a pie:");
                    holder.txt_title_distancia.setText("Distancia:");
                    holder.txt_info_recorrido.setText("Camina desde:");
                    holder.img_tipo.setImageResource(R.mipmap.llegada);
                    // The start of the arrival walk is the previous step's last stop, or "-" when
                    // it has none.
                    holder.txt_posicion_inicial.setText(direccion1.getParadas().isEmpty() ? "-" : ((Estacion) direccion1.getParadas().get(direccion1.getParadas().size() - 1)).getEstacion());
                    if (direccion1.getParadas() != null) {
                        if (direccion1.getParadas().size() > 0) {
                            holder.txt_posicion_final.setText(((Estacion) direccion1.getParadas().get(direccion1.getParadas().size() - 1)).getEstacion());
                            // Distance from the user coordinates saved by row 0 to the previous
                            // step's last stop. If row 0 has not yet bound as a walking row, those
                            // coordinates are still 0.0.
                            double d = f.calculoDistancia(latInUsuario, lonFinUsuario, ((Estacion) direccion1.getParadas().get(direccion1.getParadas().size() - 1)).getLatitud(), ((Estacion) direccion1.getParadas().get(direccion1.getParadas().size() - 1)).getLongitud());
                            holder.txt_tiempo.setText(String.valueOf(String.format("%.0f", Double.valueOf(d / 1000.0d / 4.5d * 60.0d)) + " min"));
                            holder.txt_distancia.setText(String.format("%.0f", Double.valueOf(d)) + " m");
                        } else {
                            // With no stops there is nothing to measure, so zero is shown.
                            holder.txt_distancia.setText("0 m");
                            holder.txt_tiempo.setText("0 min");
                        }
                    }
                    // Set after the block, so this row's end label is "MI DESTINO" even when the
                    // block above wrote a stop name.
                    holder.txt_posicion_final.setText("MI DESTINO");
                }
            } else if (direccionActual.getTt() == 3 && direccionList != null && !direccionList.isEmpty() && direccionList.size() > 0) {
                // A transfer reads both neighbours, position - 1 and position + 1, so it must sit
                // strictly inside the list.
                holder.txt_num_paso.setText(String.valueOf("Paso " + (position + 1) + " de " + direccionList.size()));
                holder.txt_info_recorrido.setText("Cambio de linea:");
                holder.txt_info_tiempo.setText("Tiempo a pie:");
                holder.txt_title_distancia.setText("Distancia:");
                Direccion direccion_ultimo = (Direccion) direccionList.get(position - 1);
                holder.txt_posicion_inicial.setText(direccion_ultimo.getParadas().isEmpty() ? "-" : ((Estacion) direccion_ultimo.getParadas().get(direccion_ultimo.getParadas().size() - 1)).getEstacion());
                Direccion direccion_primero = (Direccion) direccionList.get(position + 1);
                // The end label is the next step's route name, not a stop.
                holder.txt_posicion_final.setText(direccion_primero.getRuta().getRuta());
                // Time and distance are set only when both neighbours have stops. Otherwise those
                // fields keep the recycled row's earlier text.
                if (!direccion_ultimo.getParadas().isEmpty() && !direccion_primero.getParadas().isEmpty()) {
                    double latitudInicial = ((Estacion) direccion_ultimo.getParadas().get(direccion_ultimo.getParadas().size() - 1)).getLatitud();
                    double longitudInicial = ((Estacion) direccion_ultimo.getParadas().get(direccion_ultimo.getParadas().size() - 1)).getLongitud();
                    // The distance is measured from the previous step's last stop to the next
                    // step's first stop.
                    double distanciaFinal = f.calculoDistancia(latitudInicial, longitudInicial, ((Estacion) direccion_primero.getParadas().get(0)).getLatitud(), ((Estacion) direccion_primero.getParadas().get(0)).getLongitud());
                    holder.txt_tiempo.setText(String.valueOf(String.format("%.0f", Double.valueOf(distanciaFinal / 1000.0d / 4.5d * 60.0d)) + " min"));
                    holder.txt_distancia.setText(String.format("%.0f", Double.valueOf(distanciaFinal)) + " m");
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // The adapter reads the list it was given directly, so the list must not be null. Changes
        // to it need a RecyclerView notify call before they show.
        return direccionList.size();
    }


    /**
     * Not static, so its click handlers can reach the adapter's list and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_posicion_inicial;
        private TextView txt_posicion_final;
        private TextView txt_tiempo;
        private TextView txt_distancia;
        private TextView txt_num_paso;
        private TextView txt_info_tiempo;
        private TextView txt_title_distancia;
        private TextView txt_info_recorrido;
        private ImageView img_cerrar;
        private ImageView img_tipo;
        private ImageView img_tiempo_bus;
        private ImageView img_distancia_tiempo;

        ViewHolder(View itemView) {
            super(itemView);
            txt_num_paso = (TextView) itemView.findViewById(R.id.txt_num_paso);
            txt_info_recorrido = (TextView) itemView.findViewById(R.id.txt_info_recorrido);
            txt_posicion_inicial = (TextView) itemView.findViewById(R.id.txt_posicion_inicial);
            txt_title_distancia = (TextView) itemView.findViewById(R.id.txt_title_distancia);
            txt_posicion_final = (TextView) itemView.findViewById(R.id.txt_posicion_final);
            txt_tiempo = (TextView) itemView.findViewById(R.id.txt_tiempo);
            txt_distancia = (TextView) itemView.findViewById(R.id.txt_distancia);
            txt_info_tiempo = (TextView) itemView.findViewById(R.id.txt_info_tiempo);
            img_tipo = (ImageView) itemView.findViewById(R.id.img_tipo);
            img_cerrar = (ImageView) itemView.findViewById(R.id.img_cerrar);
            img_tiempo_bus = (ImageView) itemView.findViewById(R.id.img_tiempo_bus);
            img_distancia_tiempo = (ImageView) itemView.findViewById(R.id.img_distancia_tiempo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or the adapter data
                    // changed before the next layout. The tap is ignored then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // getAdapterPosition gives the row's current index, so the Direccion passed is
                    // the one at that row now, even after items were inserted or removed.
                    onClicklistener.onClic(direccionList.get(getAdapterPosition()));
                }
            });
            // The icon handles its own click, so a tap on it reaches only onClicCerrar and not the
            // row's onClic.
            img_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onClicklistenerCerrar.onClicCerrar(direccionList.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Receives the Direccion of the row the user tapped.
     */
    public interface OnClicklistener {
        public void onClic(Direccion direccion);
    }

    /**
     * Receives the Direccion whose close icon the user tapped.
     */
    public interface OnClicklistenerCerrar {
        public void onClicCerrar(Direccion direccion);
    }
}
