/*
 * Shows a list of stations in which each row expands to a nested list of upcoming buses, fetched
 * only when the user asks for it. Tapping the name or the down arrow shows a progress bar and
 * passes the station id to a new PresenterProximoBus. Its callback then either fills the row's
 * nested RecyclerView with an AdaptadorProximoBus and expands the panel, or collapses the panel
 * and shows a toast when the data list is null or empty. The up arrow collapses the panel without
 * a request. The filter icon reloads the row, either in the order the data arrives or sorted by
 * the earliest bus time. Each row's state is kept only in the visibility of its arrows, filter
 * icon and progress bar.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Bus;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Modelo.RutaEstacion;
import com.solnevel.situutpl.Presenter.PresenterProximoBus;
import com.solnevel.situutpl.Response.ResponseProximoBus;
import com.solnevel.situutpl.Servicio.OnComunicacionProximoBus;
import com.solnevel.situutpl.Util.ExpandAndCollapseViewUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * When img_subir is visible the row counts as expanded, and when img_bajar is visible it counts as
 * collapsed and idle. When a fetch starts from a collapsed row, both are hidden until the response
 * arrives.
 */
public class AdaptadorEstaciones extends RecyclerView.Adapter<AdaptadorEstaciones.ViewHolder> {

    /**
     * Passed as the duration to every expand and collapse call made through
     * ExpandAndCollapseViewUtil in this adapter.
     */
    private static final int DURATION = 250;

    /**
     * These are the filter dialog's items. The dialog's which index maps 0 to the reload in
     * response order and 1 to the time-sorted reload, so reordering this array changes which
     * branch each label triggers.
     */
    private String[] opcionesFiltro = {"Ordenar por ruta", "Ordenar por tiempo"};

    /**
     * This is the caller's list, held by reference. It is read by position at bind time, for the
     * count, and on every tap to look up the station id.
     */
    List<Estacion> estacionList;
    private OnClicklistener onClicklistener;
    /**
     * Used for the nested layout managers, the nested adapters and the toasts.
     */
    public Context context;
    /**
     * This field is shared by every row. Each successful response replaces it, so it only holds
     * the nested adapter built most recently, for whichever row that was.
     */
    protected AdaptadorProximoBus adaptadorProximoBus;
    /**
     * This field is also shared by all rows. Each tap or dialog choice replaces it with a
     * presenter for that request.
     */
    protected PresenterProximoBus presenterProximoBus;


    public interface OnClicklistener {
        void onClic(Estacion estacion);
    }


    /**
     * Keeps the list, context and listener as given. Nothing is copied or checked for null here.
     */
    public AdaptadorEstaciones(Context context, List<Estacion> estacionList, OnClicklistener onClicklistener) {
        this.estacionList = estacionList;
        this.context = context;
        this.onClicklistener = onClicklistener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row use its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_estaciones, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bound row starts collapsed with an empty nested list, so a reused holder does not
        // keep another station's buses.
        holder.txt_nombre_estacion.setText(estacionList.get(position).getEstacion());
        holder.linearLayoutDetails.setVisibility(View.GONE);
        holder.recyclerView.setAdapter(null);
        holder.progressBar.setVisibility(View.GONE);
        holder.img_subir.setVisibility(View.GONE);
        holder.img_filtro.setVisibility(View.GONE);
        holder.img_bajar.setVisibility(View.VISIBLE);

    }


    @Override
    public int getItemCount() {
        // One row per station in estacionList.
        return estacionList.size();
    }

    /**
     * This is an inner class so that its listeners can reach the adapter's list, context, shared
     * fields and DURATION.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView txt_nombre_estacion;
        protected ViewGroup linearLayoutDetails;
        protected RecyclerView recyclerView;
        protected ImageView img_bajar, img_subir, img_filtro;
        protected ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            txt_nombre_estacion = view.findViewById(R.id.txt_nombre_estacion);
            recyclerView = view.findViewById(R.id.recyclerProximoBus);
            img_bajar = view.findViewById(R.id.img_bajar);
            img_subir = view.findViewById(R.id.img_subir);
            img_filtro = view.findViewById(R.id.img_filtro);
            linearLayoutDetails = view.findViewById(R.id.linearLayoutDetails);
            progressBar = view.findViewById(R.id.progress);

            // Each holder creates its own vertical layout manager once. Binding only swaps the
            // nested adapter, so the manager is reused across stations.
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);



            // A name tap toggles the row. If img_subir is showing, the panel collapses with no
            // request. Otherwise a fetch runs with the same outcome as the down arrow.
            txt_nombre_estacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(img_subir.getVisibility()==View.VISIBLE){
                        ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                        img_subir.setVisibility(View.GONE);
                        img_bajar.setVisibility(View.VISIBLE);
                        img_filtro.setVisibility(View.GONE);
                    }else {
                        img_bajar.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        // The callback writes to this holder's views when the answer arrives,
                        // whichever station the holder is bound to at that moment.
                        OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                            @Override
                            public void respuestaProximoBus(ResponseProximoBus response) {

                                // A null response leaves every view as it is. A non-empty list
                                // hides the progress bar, shows the up arrow, mounts a new nested
                                // adapter, expands the panel and shows the filter icon.
                                if (response != null) {
                                    if (response.getData() != null) {
                                        if (response.getData().size() > 0) {

                                            progressBar.setVisibility(View.GONE);
                                            img_subir.setVisibility(View.VISIBLE);



                                            // A new nested adapter is built from the response list
                                            // on every success. Its item click listener does
                                            // nothing.
                                            adaptadorProximoBus = new AdaptadorProximoBus(context, response.getData(), new AdaptadorProximoBus.OnClicklistener() {

                                                @Override
                                                public void onClic(RutaEstacion estacion) {


                                                }
                                            });

                                            recyclerView.setAdapter(adaptadorProximoBus);


                                            ExpandAndCollapseViewUtil.expand(linearLayoutDetails, DURATION);
                                            img_filtro.setVisibility(View.VISIBLE);




                                        } else {
                                            // An empty list returns the row to its collapsed, idle
                                            // state with the down arrow showing, and tells the
                                            // user there is nothing to show.
                                            progressBar.setVisibility(View.GONE);
                                            img_bajar.setVisibility(View.VISIBLE);
                                            img_filtro.setVisibility(View.GONE);
                                            ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                            Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A null data list is handled exactly like an empty one.
                                        progressBar.setVisibility(View.GONE);
                                        img_bajar.setVisibility(View.VISIBLE);
                                        img_filtro.setVisibility(View.GONE);
                                        ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                        Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        };

                        // Each tap creates a new presenter bound to this tap's callback, and
                        // stores it in the shared field.
                        presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                        // The position is read when the tap happens, not when the holder is built,
                        // so it follows the row after recycling; taps while it is -1 are ignored
                        // above.
                        presenterProximoBus.listaProximoBus(estacionList.get(getAdapterPosition()).getIdEstacion());

                    }
                }
            });
            // The down arrow always fetches, and its callback's three outcomes match those of the
            // name tap.
            img_bajar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. A tap on a row that is leaving the list,
                    // with position -1, is ignored before any view changes.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    img_bajar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                        @Override
                        public void respuestaProximoBus(ResponseProximoBus response) {

                            if (response != null) {
                                if (response.getData() != null) {
                                    if (response.getData().size() > 0) {

                                        progressBar.setVisibility(View.GONE);
                                        img_subir.setVisibility(View.VISIBLE);


                                        adaptadorProximoBus = new AdaptadorProximoBus(context, response.getData(), new AdaptadorProximoBus.OnClicklistener() {

                                            @Override
                                            public void onClic(RutaEstacion estacion) {

                                            }
                                        });

                                        recyclerView.setAdapter(adaptadorProximoBus);


                                        ExpandAndCollapseViewUtil.expand(linearLayoutDetails, DURATION);
                                        img_filtro.setVisibility(View.VISIBLE);


                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                        img_bajar.setVisibility(View.VISIBLE);
                                        ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                        img_filtro.setVisibility(View.GONE);
                                        Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    img_bajar.setVisibility(View.VISIBLE);
                                    img_filtro.setVisibility(View.GONE);
                                    ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                    Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    };

                    presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                    presenterProximoBus.listaProximoBus(estacionList.get(getAdapterPosition()).getIdEstacion());


                }
            });

            // The up arrow collapses the panel locally. The nested adapter keeps its data until
            // the next fetch or rebind, where onBindViewHolder clears it.
            img_subir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                    img_subir.setVisibility(View.GONE);
                    img_filtro.setVisibility(View.GONE);
                    img_bajar.setVisibility(View.VISIBLE);
                }
            });

            // The filter icon opens a dialog built with the row view's context, offering the two
            // orders in opcionesFiltro.
            img_filtro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("Opciones");
                    builder.setItems(opcionesFiltro, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The position is checked when an option is picked, not when the
                            // dialog opens, because the row may have moved or gone while the
                            // dialog was up.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            // Option 0 requests the station again and shows the routes in the
                            // order the response gives them.
                            if (which == 0)
                            {
                                // This callback is the same as the arrow's. Its success branch
                                // rebuilds the nested adapter and expands the panel again.
                                OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                                    @Override
                                    public void respuestaProximoBus(ResponseProximoBus response) {

                                        if (response != null) {
                                            if (response.getData() != null) {
                                                if (response.getData().size() > 0) {

                                                    progressBar.setVisibility(View.GONE);
                                                    img_subir.setVisibility(View.VISIBLE);


                                                    adaptadorProximoBus = new AdaptadorProximoBus(context, response.getData(), new AdaptadorProximoBus.OnClicklistener() {

                                                        @Override
                                                        public void onClic(RutaEstacion estacion) {

                                                        }
                                                    });

                                                    recyclerView.setAdapter(adaptadorProximoBus);


                                                    ExpandAndCollapseViewUtil.expand(linearLayoutDetails, DURATION);
                                                    img_filtro.setVisibility(View.VISIBLE);


                                                } else {
                                                    progressBar.setVisibility(View.GONE);
                                                    img_bajar.setVisibility(View.VISIBLE);
                                                    ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                                    img_filtro.setVisibility(View.GONE);
                                                    Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                img_bajar.setVisibility(View.VISIBLE);
                                                img_filtro.setVisibility(View.GONE);
                                                ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                                Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                };

                                presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                                presenterProximoBus.listaProximoBus(estacionList.get(getAdapterPosition()).getIdEstacion());
                            }
                            else if (which == 1)
                            {
                                // Option 1 makes the same request, then sorts the data before
                                // building the nested adapter.
                                OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                                    @RequiresApi(api = Build.VERSION_CODES.N)
                                    @Override
                                    public void respuestaProximoBus(ResponseProximoBus response) {

                                        if (response != null) {
                                            if (response.getData() != null) {
                                                if (response.getData().size() > 0) {

                                                    progressBar.setVisibility(View.GONE);
                                                    img_subir.setVisibility(View.VISIBLE);


                                                    // Sorting happens in place on the response's own
                                                    // list, so the list handed to the nested adapter is
                                                    // that same object, reordered.
                                                    List<RutaEstacion> rutaEstaciones = response.getData();

                                                    // For each route, its buses are sorted ascending by
                                                    // getTiempo and the smallest time is stored as
                                                    // tiempoFirstBus. For example, times 7, 2 and 5
                                                    // become 2, 5, 7, and tiempoFirstBus is 2.
                                                    for (int i=0; i<rutaEstaciones.size();i++) {
                                                        List<Bus> buses = rutaEstaciones.get(i).getVehiculo();
                                                        // Only non-empty bus lists are sorted. getVehiculo
                                                        // is expected to return a list here, since size() is
                                                        // called on the result.
                                                        if (buses.size() >0){
                                                            Collections.sort(buses, new Comparator<Bus>() {
                                                                @Override
                                                                public int compare(Bus bus1, Bus bus2) {
                                                                    return new Integer(bus1.getTiempo()).compareTo(new Integer(bus2.getTiempo()));
                                                                }
                                                            });
                                                            // The list sorted above is the same one that was
                                                            // read, so this stores the already reordered list
                                                            // back on the route.
                                                            rutaEstaciones.get(i).setVehiculo(buses);

                                                            // After the sort, index 0 holds the bus with the
                                                            // smallest time.
                                                            rutaEstaciones.get(i).setTiempoFirstBus(buses.get(0).getTiempo());
                                                        }else{
                                                            // Routes without buses are sorted last
                                                            rutaEstaciones.get(i).setTiempoFirstBus(3600);
                                                        }


                                                    }

                                                    // Routes are then ordered by tiempoFirstBus,
                                                    // ascending. Collections.sort is stable, so routes
                                                    // with equal times keep their response order. For
                                                    // example, first-bus times 9, 3600 and 4 become 4,
                                                    // 9, 3600.
                                                    Collections.sort(rutaEstaciones, new Comparator<RutaEstacion>() {
                                                        @Override
                                                        public int compare(RutaEstacion rutaEstacion1, RutaEstacion rutaEstacion2) {
                                                            // Comparing the boxed values gives the same result
                                                            // as Integer.compare on the two times.
                                                            return new Integer(rutaEstacion1.getTiempoFirstBus()).compareTo(new Integer(rutaEstacion2.getTiempoFirstBus()));
                                                        }
                                                    });


                                                    // The nested adapter is built from the sorted list,
                                                    // so the rows appear in time order.
                                                    adaptadorProximoBus = new AdaptadorProximoBus(context, rutaEstaciones, new AdaptadorProximoBus.OnClicklistener() {

                                                        @Override
                                                        public void onClic(RutaEstacion estacion) {

                                                        }
                                                    });

                                                    recyclerView.setAdapter(adaptadorProximoBus);


                                                    ExpandAndCollapseViewUtil.expand(linearLayoutDetails, DURATION);
                                                    img_filtro.setVisibility(View.VISIBLE);


                                                } else {
                                                    progressBar.setVisibility(View.GONE);
                                                    img_bajar.setVisibility(View.VISIBLE);
                                                    ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                                    img_filtro.setVisibility(View.GONE);
                                                    Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                progressBar.setVisibility(View.GONE);
                                                img_bajar.setVisibility(View.VISIBLE);
                                                img_filtro.setVisibility(View.GONE);
                                                ExpandAndCollapseViewUtil.collapse(linearLayoutDetails, DURATION);
                                                Toast.makeText(context, "No hay datos que mostrar", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                };

                                presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                                // Both options look up the station id again from the position
                                // checked at the start of this click.
                                presenterProximoBus.listaProximoBus(estacionList.get(getAdapterPosition()).getIdEstacion());

                            }
                        }
                    });

                    // Only shows the dialog. The chosen option is handled later, in the listener
                    // above.
                    builder.create().show();

                }
            });


        }

    }

}
