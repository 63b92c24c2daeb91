/*
 * Rejects text unless it is one or more digits, using the digit error message.
 */
package com.belnono.utpl.util.validators;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class DigitValidator extends RegexpValidator {

  public DigitValidator() {
    super(MessageHandler.getErrorMessage(ValidationType.DIGIT), "\\d+");
  }
}
