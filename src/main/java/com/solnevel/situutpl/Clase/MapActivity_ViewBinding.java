/*
 * Connects a MapActivity's view fields to the views in its layout, and later disconnects them. The
 * constructor looks up each view by resource id under a root view and stores it in the matching
 * field of the activity. unbind clears those same fields and the stored target. The binding must
 * be created after the activity's content view exists, and unbind may run only once per binding.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;
import com.belnono.utpl.widget.CustomViewPager;

public class MapActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which marks this binding as cleared.
   */
  private MapActivity target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's window
   * can be found. Calling this before the content view is set makes the required lookups fail.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException if the id is absent under source or the view is not
   * of the requested class, and the quoted description names the field in the message. A layout
   * missing any of these sixteen views stops binding at that field.
   */
  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CustomViewPager.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.btnDestino = Utils.findRequiredViewAsType(source, R.id.btn_destino, "field 'btnDestino'", LinearLayout.class);
    target.btnLinea = Utils.findRequiredViewAsType(source, R.id.btn_linea, "field 'btnLinea'", LinearLayout.class);
    target.btnCercana = Utils.findRequiredViewAsType(source, R.id.btn_cercana, "field 'btnCercana'", LinearLayout.class);
    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    target.contMenu = Utils.findRequiredViewAsType(source, R.id.cont_menu, "field 'contMenu'", LinearLayout.class);
    target.imgViaje = Utils.findRequiredViewAsType(source, R.id.img_viaje, "field 'imgViaje'", ImageView.class);
    target.imgRuta = Utils.findRequiredViewAsType(source, R.id.img_ruta, "field 'imgRuta'", ImageView.class);
    target.imgParada = Utils.findRequiredViewAsType(source, R.id.img_parada, "field 'imgParada'", ImageView.class);
    target.txtViajeMenu = Utils.findRequiredViewAsType(source, R.id.txt_viaje_menu, "field 'txtViajeMenu'", TextView.class);
    target.txtRutaMenu = Utils.findRequiredViewAsType(source, R.id.txt_ruta_menu, "field 'txtRutaMenu'", TextView.class);
    target.txtParadaMenu = Utils.findRequiredViewAsType(source, R.id.txt_parada_menu, "field 'txtParadaMenu'", TextView.class);
    target.imgLocalizacionViaje = Utils.findRequiredViewAsType(source, R.id.img_localizacion_viaje, "field 'imgLocalizacionViaje'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.navView = null;
    target.drawerLayout = null;
    target.btnDestino = null;
    target.btnLinea = null;
    target.btnCercana = null;
    target.imgRegresar = null;
    target.imgMenu = null;
    target.contMenu = null;
    target.imgViaje = null;
    target.imgRuta = null;
    target.imgParada = null;
    target.txtViajeMenu = null;
    target.txtRutaMenu = null;
    target.txtParadaMenu = null;
    target.imgLocalizacionViaje = null;
  }
}
