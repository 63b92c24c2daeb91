/*
 * Attaches the btn_permisos view to the btnPermisos field of a Bienvenida and clears it on unbind.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class Bienvenida_ViewBinding implements Unbinder {
  private Bienvenida target;

  /**
   * Searches from the window's decor view, so setContentView must already have run on the target.
   */
  @UiThread
  public Bienvenida_ViewBinding(Bienvenida target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Bienvenida_ViewBinding(Bienvenida target, View source) {
    this.target = target;

    // Fails with the quoted field name if the id is absent or the view is not a Button.
    target.btnPermisos = Utils.findRequiredViewAsType(source, R.id.btn_permisos, "field 'btnPermisos'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Bienvenida target = this.target;
    // The target is cleared before the field, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPermisos = null;
  }
}
