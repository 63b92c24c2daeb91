/*
 * Shows a filterable list of city routes (RutaAux). Each row has the route name, color and
 * direction icon, plus a collapsible panel holding a nested list of that route's sub-routes. Every
 * bind builds a fresh AdaptadorSubRuta for the row, and sub-route taps are relayed to the
 * sub-route listener. Taps on the route name go to the route listener together with the row
 * position. The expand arrow opens and closes the panel through ExpandAndCollapseViewUtil and
 * rotates over DURATION milliseconds. setFilter swaps the shown list for a copy of the given one
 * and redraws every row.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.RutaAux;
import com.solnevel.situutpl.Modelo.SubRuta;
import com.solnevel.situutpl.Util.ExpandAndCollapseViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AdaptadorRutaCiudad extends RecyclerView.Adapter<AdaptadorRutaCiudad.ViewHolder> {

    public Context context;
    List<RutaAux> rutaAuxes;

    /**
     * Overwritten on every bind, so it only refers to the nested adapter of the most recently
     * bound row.
     */
    private AdaptadorSubRuta adaptadorSubRuta;

    protected OnItemClicklistenerSubRuta onItemClicklistenerSubRuta;
    protected OnItemClicklistenerRuta onClicklistenerRuta;

    /**
     * Length in milliseconds of both the panel animation and the arrow rotation.
     */
    private static final int DURATION = 250;

    public interface OnItemClicklistenerRuta {
        void onClicRuta(RutaAux ruta, int position);
    }

    public interface OnItemClicklistenerSubRuta {
        void onClicSubRuta(SubRuta subRuta);
    }

    public AdaptadorRutaCiudad(Context context, List<RutaAux> rutaAuxes, OnItemClicklistenerSubRuta onItemClicklistenerSubRuta, OnItemClicklistenerRuta onClicklistenerRuta) {
        this.rutaAuxes = rutaAuxes;
        this.context = context;
        this.onItemClicklistenerSubRuta = onItemClicklistenerSubRuta;
        this.onClicklistenerRuta = onClicklistenerRuta;
    }

    @Override
    public AdaptadorRutaCiudad.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruta_ciudad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorRutaCiudad.ViewHolder holder, int position) {


        // The route color must parse with Color.parseColor, or binding throws
        // IllegalArgumentException.
        holder.contsentido.setBackgroundColor(Color.parseColor(rutaAuxes.get(position).getColor()));
        // A null or empty route name falls back to a fixed placeholder text.
        if (rutaAuxes.get(position).getRuta() != null && !rutaAuxes.get(position).getRuta().isEmpty()) {
            holder.txt_nombre_estacion.setText(rutaAuxes.get(position).getRuta());
        }else{
            holder.txt_nombre_estacion.setText("NO DISPONIBLE");
        }

        // The sub-routes are copied into a new list for each bind, so the nested adapter does not
        // share the model's list; getSubRutas must not return null, because addAll throws
        // NullPointerException on null.
        ArrayList<SubRuta> subRutas= new ArrayList<>();
        subRutas.addAll(rutaAuxes.get(position).getSubRutas());
        // The expand arrow is hidden for routes without sub-routes and shown otherwise.
        if(subRutas!=null && subRutas.size()<=0)
            holder.imageViewExpand.setVisibility(View.GONE);
        else
            holder.imageViewExpand.setVisibility(View.VISIBLE);

        // Each bind collapses the panel and clears the arrow's rotation and icon, so a recycled
        // holder never keeps the expanded state of the row it showed before.
        holder.linearLayoutDetails.setVisibility(View.GONE);
        holder.imageViewExpand.clearAnimation();
        holder.imageViewExpand.setImageResource(R.mipmap.less);

        // Directions 0, 1 and 2 have their own icons; every other value, including -1, gets the
        // blank line icon.
        if (rutaAuxes.get(position).getSentido() == 0) {
            holder.imgsentido.setImageResource(R.mipmap.circuito);
        } else if (rutaAuxes.get(position).getSentido() == 1) {
            holder.imgsentido.setImageResource(R.mipmap.bussubida);
        } else if (rutaAuxes.get(position).getSentido() == 2) {
            holder.imgsentido.setImageResource(R.mipmap.busbajada);
        } else {
            holder.imgsentido.setImageResource(R.mipmap.linea_blanco);
        }

        // The nested listener only relays the tapped sub-route to the outer listener and passes no
        // position with it.
        adaptadorSubRuta = new AdaptadorSubRuta(subRutas, new AdaptadorSubRuta.OnClicklistener() {
            @Override
            public void onClic(SubRuta subRuta) {

                onItemClicklistenerSubRuta.onClicSubRuta(subRuta);
            }
        });
        holder.recyclerViewSubRuta.setAdapter(adaptadorSubRuta);


    }

    @Override
    public int getItemCount() {
        return rutaAuxes.size();
    }

    /**
     * Replaces the list reference with a new copy, so later changes to search_rutas or to the
     * earlier list are not seen. notifyDataSetChanged rebinds every row, which also collapses
     * every open panel.
     */
    public void setFilter(List<RutaAux> search_rutas) {
        rutaAuxes = new ArrayList<>();
        rutaAuxes.addAll(search_rutas);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_nombre_estacion;
        protected LinearLayout contsentido;
        protected RecyclerView recyclerViewSubRuta;
        protected ViewGroup linearLayoutDetails;
        protected ImageView imageViewExpand;
        protected ImageView imgsentido;


        ViewHolder(View view) {
            super(view);
            contsentido = view.findViewById(R.id.cont_sentido);
            txt_nombre_estacion = view.findViewById(R.id.txt_nombre_estacion);
            recyclerViewSubRuta = view.findViewById(R.id.recyclerSubRuta);
            linearLayoutDetails = view.findViewById(R.id.linearLayoutDetails);
            imageViewExpand = view.findViewById(R.id.imageViewExpand);
            imgsentido = view.findViewById(R.id.img_sentido);


            txt_nombre_estacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    onClicklistenerRuta.onClicRuta(rutaAuxes.get(position),position);
                }
            });

            imageViewExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new vertical LinearLayoutManager is set on each arrow tap, before the
                    // panel changes, so the nested list has a layout manager by the time it is
                    // shown.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    recyclerViewSubRuta.setLayoutManager(linearLayoutManager);

                    // The panel's current visibility decides the direction: GONE expands it, and
                    // any other state collapses it.
                    if (linearLayoutDetails.getVisibility() == View.GONE) {
                        ExpandAndCollapseViewUtil.expand(linearLayoutDetails, DURATION);
                        imageViewExpand.setImageResource(R.mipmap.bajar);
                        rotate(-180.0f);
                    } else {
                        ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                        imageViewExpand.setImageResource(R.mipmap.less);
                        rotate(+180.0f);
                    }

                }
            });


        }

        /**
         * Each rotation starts from 0 degrees, and setFillAfter keeps the end angle until the next
         * animation or a rebind clears it. The pivot at 0.5 of the view's own size rotates the
         * arrow about its centre.
         */
        private void rotate(float angle) {
            Animation animation = new RotateAnimation(0.0f, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            animation.setDuration(DURATION);
            imageViewExpand.startAnimation(animation);
        }



    }
}
