/*
 * Attaches a ViajeFragment's view fields to the views of its layout and detaches them on unbind.
 * These include an osmdroid MapView, a RecyclerView, a ViewPager and two CardViews. Unlike the
 * activity bindings it has no single-argument constructor, so the caller must pass the fragment's
 * inflated root view. The binding can only be made after that view exists.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

import org.osmdroid.views.MapView;

public class ViajeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are written. unbind nulls it to mark the binding as used up.
   */
  private ViajeFragment target;

  /**
   * source is the only search root, so views outside it, such as ones in the hosting activity,
   * cannot be found. Each of the twenty-five lookups throws IllegalStateException naming its field
   * if the id is missing or the view's class differs from the one requested.
   */
  @UiThread
  public ViajeFragment_ViewBinding(ViajeFragment target, View source) {
    this.target = target;

    // The map is typed as osmdroid's MapView, so any other widget under openmapview fails the type
    // check here.
    target.openmapview = Utils.findRequiredViewAsType(source, R.id.openmapview, "field 'openmapview'", MapView.class);
    target.txtDestino = Utils.findRequiredViewAsType(source, R.id.txt_destino, "field 'txtDestino'", TextView.class);
    target.imgCerrarDestino = Utils.findRequiredViewAsType(source, R.id.img_cerrar_destino, "field 'imgCerrarDestino'", ImageView.class);
    target.txtInicio = Utils.findRequiredViewAsType(source, R.id.txt_inicio, "field 'txtInicio'", TextView.class);
    target.imgCerrarInicio = Utils.findRequiredViewAsType(source, R.id.img_cerrar_inicio, "field 'imgCerrarInicio'", ImageView.class);
    target.contMarcadorInicial = Utils.findRequiredViewAsType(source, R.id.cont_marcador_inicial, "field 'contMarcadorInicial'", LinearLayout.class);
    target.contMarcadorDestino = Utils.findRequiredViewAsType(source, R.id.cont_marcador_destino, "field 'contMarcadorDestino'", LinearLayout.class);
    target.contTrayecto = Utils.findRequiredViewAsType(source, R.id.cont_trayecto, "field 'contTrayecto'", LinearLayout.class);
    target.recyclerDireccion = Utils.findRequiredViewAsType(source, R.id.recyclerDireccion, "field 'recyclerDireccion'", RecyclerView.class);
    target.contDireccion = Utils.findRequiredViewAsType(source, R.id.cont_direccion, "field 'contDireccion'", LinearLayout.class);
    // fabInicio and fabDestino are requested as LinearLayout, so the layout must declare them as
    // LinearLayout or a subclass for the cast to pass.
    target.fabInicio = Utils.findRequiredViewAsType(source, R.id.fabInicio, "field 'fabInicio'", LinearLayout.class);
    target.txtLocalizacion = Utils.findRequiredViewAsType(source, R.id.txt_localizacion, "field 'txtLocalizacion'", TextView.class);
    target.fabDestino = Utils.findRequiredViewAsType(source, R.id.fabDestino, "field 'fabDestino'", LinearLayout.class);
    target.viewpagerRuta = Utils.findRequiredViewAsType(source, R.id.viewpagerRuta, "field 'viewpagerRuta'", ViewPager.class);
    target.contRutaDireccion = Utils.findRequiredViewAsType(source, R.id.cont_ruta_direccion, "field 'contRutaDireccion'", CardView.class);
    target.contDireccionInicioDestino = Utils.findRequiredViewAsType(source, R.id.cont_direccion_inicio_destino, "field 'contDireccionInicioDestino'", CardView.class);
    target.nombreRuta = Utils.findRequiredViewAsType(source, R.id.nombre_ruta, "field 'nombreRuta'", TextView.class);
    target.tiempoArribo = Utils.findRequiredViewAsType(source, R.id.tiempo_arribo, "field 'tiempoArribo'", TextView.class);
    target.codigoRuta = Utils.findRequiredViewAsType(source, R.id.codigo_ruta, "field 'codigoRuta'", TextView.class);
    target.contTrayectoDireccion = Utils.findRequiredViewAsType(source, R.id.cont_trayecto_direccion, "field 'contTrayectoDireccion'", LinearLayout.class);
    target.txtInfoTiempo = Utils.findRequiredViewAsType(source, R.id.txt_info_tiempo, "field 'txtInfoTiempo'", TextView.class);
    target.txtAvisoBus = Utils.findRequiredViewAsType(source, R.id.txt_aviso_bus, "field 'txtAvisoBus'", TextView.class);
    target.txtAprox = Utils.findRequiredViewAsType(source, R.id.txt_aprox, "field 'txtAprox'", TextView.class);
    target.imgSentido = Utils.findRequiredViewAsType(source, R.id.img_sentido, "field 'imgSentido'", ImageView.class);
    target.imgSentido2 = Utils.findRequiredViewAsType(source, R.id.img_sentido2, "field 'imgSentido2'", ImageView.class);
  }

  /**
   * Clears target first so that a repeated call throws. Afterwards every listed field of the
   * fragment is null, so any code that touches them later must check for null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ViajeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openmapview = null;
    target.txtDestino = null;
    target.imgCerrarDestino = null;
    target.txtInicio = null;
    target.imgCerrarInicio = null;
    target.contMarcadorInicial = null;
    target.contMarcadorDestino = null;
    target.contTrayecto = null;
    target.recyclerDireccion = null;
    target.contDireccion = null;
    target.fabInicio = null;
    target.txtLocalizacion = null;
    target.fabDestino = null;
    target.viewpagerRuta = null;
    target.contRutaDireccion = null;
    target.contDireccionInicioDestino = null;
    target.nombreRuta = null;
    target.tiempoArribo = null;
    target.codigoRuta = null;
    target.contTrayectoDireccion = null;
    target.txtInfoTiempo = null;
    target.txtAvisoBus = null;
    target.txtAprox = null;
    target.imgSentido = null;
    target.imgSentido2 = null;
  }
}
