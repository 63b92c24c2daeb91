/*
 * Attaches the btn_permisos view to the btnPermisos field of a BienvenidaAyuda and clears it again
 * on unbind.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class BienvenidaAyuda_ViewBinding implements Unbinder {
  private BienvenidaAyuda target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs.
   */
  @UiThread
  public BienvenidaAyuda_ViewBinding(BienvenidaAyuda target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BienvenidaAyuda_ViewBinding(BienvenidaAyuda target, View source) {
    this.target = target;

    // Fails with the quoted field name in its message if the id is absent or the view is not a
    // Button.
    target.btnPermisos = Utils.findRequiredViewAsType(source, R.id.btn_permisos, "field 'btnPermisos'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BienvenidaAyuda target = this.target;
    // unbind works only once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPermisos = null;
  }
}
