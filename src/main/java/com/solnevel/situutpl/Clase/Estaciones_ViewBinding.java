/*
 * Fills the four view fields of Estaciones from the layout when ButterKnife.bind runs in onCreate,
 * and clears them on unbind.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class Estaciones_ViewBinding implements Unbinder {
  private Estaciones target;

  @UiThread
  public Estaciones_ViewBinding(Estaciones target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Estaciones_ViewBinding(Estaciones target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the widget has another type.
    target.recyclerEstaciones = Utils.findRequiredViewAsType(source, R.id.recycler_estaciones, "field 'recyclerEstaciones'", RecyclerView.class);
    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.imgLocalizacion = Utils.findRequiredViewAsType(source, R.id.img_localizacion, "field 'imgLocalizacion'", ImageView.class);
    target.contInfo = Utils.findRequiredViewAsType(source, R.id.cont_info, "field 'contInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one cleared target; any subclass that overrides
    // this method must call it, as @CallSuper requires.
    Estaciones target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerEstaciones = null;
    target.imgRegresar = null;
    target.imgLocalizacion = null;
    target.contInfo = null;
  }
}
