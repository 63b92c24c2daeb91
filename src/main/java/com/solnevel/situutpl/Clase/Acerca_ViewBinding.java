/*
 * Fills Acerca's bound view fields from a view tree and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root. Every lookup is required, so a
 * missing id or a view of the wrong type throws during construction.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class Acerca_ViewBinding implements Unbinder {
  private Acerca target;

  @UiThread
  public Acerca_ViewBinding(Acerca target) {
    // The decor view is the root of the whole window, so every id in the content layout is found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Acerca_ViewBinding(Acerca target, View source) {
    this.target = target;

    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.btnAcepatar = Utils.findRequiredViewAsType(source, R.id.btn_acepatar, "field 'btnAcepatar'", Button.class);
    target.imgLocalizacion = Utils.findRequiredViewAsType(source, R.id.img_localizacion, "field 'imgLocalizacion'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Acerca target = this.target;
    // unbind works once. The target is nulled before the fields are cleared, so a second call
    // throws IllegalStateException instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInfo = null;
    target.txtVersion = null;
    target.imgRegresar = null;
    target.btnAcepatar = null;
    target.imgLocalizacion = null;
  }
}
