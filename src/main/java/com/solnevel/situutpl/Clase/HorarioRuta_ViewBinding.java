/*
 * Looks up each view of the timetable layout by id and stores it in the matching HorarioRuta
 * field, then clears those fields on unbind. The one-argument constructor searches the activity's
 * window decor view, and the two-argument form searches any root view it is given.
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

public class HorarioRuta_ViewBinding implements Unbinder {
  private HorarioRuta target;

  @UiThread
  public HorarioRuta_ViewBinding(HorarioRuta target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HorarioRuta_ViewBinding(HorarioRuta target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at once when an id is missing from the layout or the view has
    // another class, and its message names the field.
    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.recyclerHorario = Utils.findRequiredViewAsType(source, R.id.recycler_horario, "field 'recyclerHorario'", RecyclerView.class);
    target.contInfo = Utils.findRequiredViewAsType(source, R.id.cont_info, "field 'contInfo'", LinearLayout.class);
    target.imgHorario = Utils.findRequiredViewAsType(source, R.id.img_horario, "field 'imgHorario'", ImageView.class);
    target.txtNombreRuta = Utils.findRequiredViewAsType(source, R.id.txt_nombre_ruta, "field 'txtNombreRuta'", TextView.class);
    target.contNombreRuta = Utils.findRequiredViewAsType(source, R.id.cont_nombre_ruta, "field 'contNombreRuta'", LinearLayout.class);
    target.imgSentido = Utils.findRequiredViewAsType(source, R.id.img_sentido, "field 'imgSentido'", ImageView.class);
    target.contSentido = Utils.findRequiredViewAsType(source, R.id.cont_sentido, "field 'contSentido'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorarioRuta target = this.target;
    // Clearing target first makes a second unbind call throw instead of repeating. Afterwards the
    // activity no longer holds any of the bound views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRegresar = null;
    target.recyclerHorario = null;
    target.contInfo = null;
    target.imgHorario = null;
    target.txtNombreRuta = null;
    target.contNombreRuta = null;
    target.imgSentido = null;
    target.contSentido = null;
  }
}
