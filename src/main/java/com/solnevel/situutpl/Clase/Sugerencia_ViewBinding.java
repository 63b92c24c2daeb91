/*
 * Fills and later clears the view fields of a Sugerencia activity. The constructor looks views up
 * by id under a root view, and unbind nulls them again.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class Sugerencia_ViewBinding implements Unbinder {
  private Sugerencia target;

  /**
   * Searches the whole window through its decor view, so setContentView must already have run.
   */
  @UiThread
  public Sugerencia_ViewBinding(Sugerencia target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If any of the seven ids is missing, or is bound to a view of another class, this throws
   * IllegalStateException naming the field.
   */
  @UiThread
  public Sugerencia_ViewBinding(Sugerencia target, View source) {
    this.target = target;

    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.editNombre = Utils.findRequiredViewAsType(source, R.id.edit_nombre, "field 'editNombre'", EditText.class);
    target.editTelefono = Utils.findRequiredViewAsType(source, R.id.edit_telefono, "field 'editTelefono'", EditText.class);
    target.editCorreo = Utils.findRequiredViewAsType(source, R.id.edit_correo, "field 'editCorreo'", EditText.class);
    target.editSugerencia = Utils.findRequiredViewAsType(source, R.id.edit_sugerencia, "field 'editSugerencia'", EditText.class);
    target.btnEnviar = Utils.findRequiredViewAsType(source, R.id.btn_enviar, "field 'btnEnviar'", Button.class);
    target.imgLocalizacion = Utils.findRequiredViewAsType(source, R.id.img_localizacion, "field 'imgLocalizacion'", ImageView.class);
  }

  /**
   * A second call throws, because the first call nulled target.
   */
  @Override
  @CallSuper
  public void unbind() {
    Sugerencia target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRegresar = null;
    target.editNombre = null;
    target.editTelefono = null;
    target.editCorreo = null;
    target.editSugerencia = null;
    target.btnEnviar = null;
    target.imgLocalizacion = null;
  }
}
