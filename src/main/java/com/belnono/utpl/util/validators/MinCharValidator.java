/*
 * Passes only non-null text of at least three characters, because the null check runs before
 * length() is called.
 */
package com.belnono.utpl.util.validators;

import com.rengwuxian.materialedittext.validation.METValidator;

public class MinCharValidator extends METValidator {

  public MinCharValidator() {
    super(MessageHandler.getErrorMessage(ValidationType.MINCHAR));
  }

  @Override public boolean isValid(CharSequence text, boolean isEmpty) {
    boolean safeCheck = (text != null && !text.toString().isEmpty());
    return safeCheck && (text.length() >= 3);
  }
}
