package com.belnono.utpl.util.validators;

import android.util.Patterns;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Passes only text shaped like an email address. Null and empty text fail, so an optional email
 * field is checked only when something was typed.
 */
public class EmailValidator extends METValidator {

  public EmailValidator() {
    super(MessageHandler.getErrorMessage(ValidationType.EMAIL));
  }

  @Override public boolean isValid(CharSequence text, boolean isEmpty) {
    return text != null && Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches();
  }
}
