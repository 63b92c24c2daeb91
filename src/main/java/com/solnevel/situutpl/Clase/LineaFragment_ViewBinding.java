/*
 * Binds LineaFragment's views. The constructor resolves the map, route list, refresh layout,
 * pager, search box with its container, and progress bar from the given root view into the
 * fragment's fields, and unbind nulls them again. Only a constructor taking an explicit source
 * view exists, so the caller must supply the root to search.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

import org.osmdroid.views.MapView;

public class LineaFragment_ViewBinding implements Unbinder {
  private LineaFragment target;

  @UiThread
  public LineaFragment_ViewBinding(LineaFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is not of the requested class, so the
    // layout must contain all seven views.
    target.openmapview = Utils.findRequiredViewAsType(source, R.id.openmapview, "field 'openmapview'", MapView.class);
    target.recyclerRuta = Utils.findRequiredViewAsType(source, R.id.recyclerRuta, "field 'recyclerRuta'", RecyclerView.class);
    target.swifeRefresh = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'swifeRefresh'", SwipeRefreshLayout.class);
    target.viewpagerrutaestacionhorario = Utils.findRequiredViewAsType(source, R.id.viewpagerrutaestacionhorario, "field 'viewpagerrutaestacionhorario'", ViewPager.class);
    target.editBuscador = Utils.findRequiredViewAsType(source, R.id.edit_buscador, "field 'editBuscador'", EditText.class);
    target.contBuscador = Utils.findRequiredViewAsType(source, R.id.cont_buscador, "field 'contBuscador'", LinearLayout.class);
    target.progressLinea = Utils.findRequiredViewAsType(source, R.id.progressLinea, "field 'progressLinea'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineaFragment target = this.target;
    // The target is cleared before the fields, so unbinding twice raises IllegalStateException
    // instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openmapview = null;
    target.recyclerRuta = null;
    target.swifeRefresh = null;
    target.viewpagerrutaestacionhorario = null;
    target.editBuscador = null;
    target.contBuscador = null;
    target.progressLinea = null;
  }
}
