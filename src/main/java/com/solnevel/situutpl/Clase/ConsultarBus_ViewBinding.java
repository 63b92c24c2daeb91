/*
 * Attaches each annotated view of ConsultarBus, meaning the back and search icons, both radio
 * buttons, both inputs, the result panel and its three text fields, to its field by id and
 * expected type, and clears them all in unbind. Only the target reference is kept as state.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class ConsultarBus_ViewBinding implements Unbinder {
  private ConsultarBus target;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run;
   * ConsultarBus calls bind right after it.
   */
  @UiThread
  public ConsultarBus_ViewBinding(ConsultarBus target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with the quoted field name in its message if the id is absent from the
   * layout or the view has another type, so a layout change that drops or retypes one of these ids
   * breaks the screen on creation.
   */
  @UiThread
  public ConsultarBus_ViewBinding(ConsultarBus target, View source) {
    this.target = target;

    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.imgBuscar = Utils.findRequiredViewAsType(source, R.id.img_buscar, "field 'imgBuscar'", ImageView.class);
    target.contInfo = Utils.findRequiredViewAsType(source, R.id.cont_info, "field 'contInfo'", LinearLayout.class);
    target.txtPropietario = Utils.findRequiredViewAsType(source, R.id.txt_propietario, "field 'txtPropietario'", TextView.class);
    target.txtPlaca = Utils.findRequiredViewAsType(source, R.id.txt_placa, "field 'txtPlaca'", TextView.class);
    target.txtNumero = Utils.findRequiredViewAsType(source, R.id.txt_numero, "field 'txtNumero'", TextView.class);
    target.editPlaca = Utils.findRequiredViewAsType(source, R.id.edit_placa, "field 'editPlaca'", EditText.class);
    target.editNumero = Utils.findRequiredViewAsType(source, R.id.edit_numero, "field 'editNumero'", EditText.class);
    target.imgLocalizacion = Utils.findRequiredViewAsType(source, R.id.img_localizacion, "field 'imgLocalizacion'", ImageView.class);
  }

  /**
   * Single use: the target is cleared before the fields, so a second call throws instead of
   * silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConsultarBus target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so no listener set in ConsultarBus may touch these
    // views once unbind has run.
    target.imgRegresar = null;
    target.radio1 = null;
    target.radio2 = null;
    target.imgBuscar = null;
    target.contInfo = null;
    target.txtPropietario = null;
    target.txtPlaca = null;
    target.txtNumero = null;
    target.editPlaca = null;
    target.editNumero = null;
    target.imgLocalizacion = null;
  }
}
