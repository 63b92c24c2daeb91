/*
 * Attaches nine views of a CercanaFragment's layout, among them an osmdroid MapView, two
 * RecyclerViews and the bottom sheet container, to the matching fields by id and expected type,
 * and sets them all back to null on unbind. It keeps only the target reference as state, and
 * unbind can be called once per binding.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

import org.osmdroid.views.MapView;

public class CercanaFragment_ViewBinding implements Unbinder {
  private CercanaFragment target;

  /**
   * The only constructor takes an explicit root view, since a fragment has no window to fall back
   * on; the caller passes the fragment's inflated view.
   */
  @UiThread
  public CercanaFragment_ViewBinding(CercanaFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has a
    // different type; the order of lookups does not matter.
    target.openmapview = Utils.findRequiredViewAsType(source, R.id.openmapview, "field 'openmapview'", MapView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottomSheet, "field 'bottomSheet'", LinearLayout.class);
    target.recyclerParadasCercanas = Utils.findRequiredViewAsType(source, R.id.recycler_paradas_cercanas, "field 'recyclerParadasCercanas'", RecyclerView.class);
    target.imgBajarSheet = Utils.findRequiredViewAsType(source, R.id.img_bajar_sheet, "field 'imgBajarSheet'", ImageView.class);
    target.recyclerLineaParadas = Utils.findRequiredViewAsType(source, R.id.recycler_linea_paradas, "field 'recyclerLineaParadas'", RecyclerView.class);
    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txt_titulo, "field 'txtTitulo'", TextView.class);
    target.imgCerrar = Utils.findRequiredViewAsType(source, R.id.img_cerrar, "field 'imgCerrar'", ImageView.class);
    target.contInfo = Utils.findRequiredViewAsType(source, R.id.cont_info, "field 'contInfo'", LinearLayout.class);
    target.imgFiltro = Utils.findRequiredViewAsType(source, R.id.img_filtro, "field 'imgFiltro'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CercanaFragment target = this.target;
    // Clearing the target first makes unbind single-use: a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop references to the old view tree, so the fields
    // must not be used after unbind.
    target.openmapview = null;
    target.bottomSheet = null;
    target.recyclerParadasCercanas = null;
    target.imgBajarSheet = null;
    target.recyclerLineaParadas = null;
    target.txtTitulo = null;
    target.imgCerrar = null;
    target.contInfo = null;
    target.imgFiltro = null;
  }
}
