/*
 * Fails only on null or zero-length text, so text made only of spaces still passes.
 */
package com.belnono.utpl.util.validators;

import com.rengwuxian.materialedittext.validation.METValidator;

public class EmptyValidator extends METValidator {

  public EmptyValidator() {
    super(MessageHandler.getErrorMessage(ValidationType.EMPTY));
  }

  @Override public boolean isValid(CharSequence text, boolean isEmpty) {
    return (text != null && !text.toString().isEmpty());
  }
}
