/*
 * Connects each view field of Denuncias to its widget in the layout and clears the fields again on
 * unbind; ButterKnife.bind(this) in Denuncias uses this class. Binding has to run after
 * setContentView, because the lookups search the window's views.
 */
package com.solnevel.situutpl.Clase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnono.utpl.R;

public class Denuncias_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null so that a second unbind can be
   * detected.
   */
  private Denuncias target;

  /**
   * Uses the whole decor view of the activity's window as the search root, so every id must exist
   * in the content set before binding.
   */
  @UiThread
  public Denuncias_ViewBinding(Denuncias target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Denuncias_ViewBinding(Denuncias target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has a
    // different type. A layout change that drops or retypes one of these widgets therefore fails
    // at bind time, not later as a null.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.imgRegresar = Utils.findRequiredViewAsType(source, R.id.img_regresar, "field 'imgRegresar'", ImageView.class);
    target.editCedula = Utils.findRequiredViewAsType(source, R.id.edit_cedula, "field 'editCedula'", EditText.class);
    target.editNombre = Utils.findRequiredViewAsType(source, R.id.edit_nombre, "field 'editNombre'", EditText.class);
    target.editTelefono = Utils.findRequiredViewAsType(source, R.id.edit_telefono, "field 'editTelefono'", EditText.class);
    target.editCorreo = Utils.findRequiredViewAsType(source, R.id.edit_correo, "field 'editCorreo'", EditText.class);
    target.btnEnviar = Utils.findRequiredViewAsType(source, R.id.btn_enviar, "field 'btnEnviar'", Button.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.editBus = Utils.findRequiredViewAsType(source, R.id.edit_bus, "field 'editBus'", EditText.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.imgBuscar = Utils.findRequiredViewAsType(source, R.id.img_buscar, "field 'imgBuscar'", ImageView.class);
    target.editObservaciones = Utils.findRequiredViewAsType(source, R.id.edit_observaciones, "field 'editObservaciones'", EditText.class);
    target.contBuscar = Utils.findRequiredViewAsType(source, R.id.cont_buscar, "field 'contBuscar'", LinearLayout.class);
    target.contCheck = Utils.findRequiredViewAsType(source, R.id.cont_check, "field 'contCheck'", RadioGroup.class);
    target.imgLocalizacion = Utils.findRequiredViewAsType(source, R.id.img_localizacion, "field 'imgLocalizacion'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling this twice throws, because the first call cleared target. Any subclass that
    // overrides it must call this version, as @CallSuper requires.
    Denuncias target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so a new @BindView field in Denuncias
    // needs a matching line in both places.
    target.spinner = null;
    target.imgRegresar = null;
    target.editCedula = null;
    target.editNombre = null;
    target.editTelefono = null;
    target.editCorreo = null;
    target.btnEnviar = null;
    target.radio1 = null;
    target.radio2 = null;
    target.editBus = null;
    target.checkbox = null;
    target.imgBuscar = null;
    target.editObservaciones = null;
    target.contBuscar = null;
    target.contCheck = null;
    target.imgLocalizacion = null;
  }
}
