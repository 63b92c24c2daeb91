/*
 * Empty text passes, and any other text needs at least seven characters of any kind, digits or
 * not.
 */
package com.belnono.utpl.util.validators;

import com.belnono.libcore.util.StringUtils;
import com.rengwuxian.materialedittext.validation.METValidator;

public class PhoneValidator extends METValidator {

    public PhoneValidator() {
        super(MessageHandler.getErrorMessage(ValidationType.PHONE));
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        if (StringUtils.isNotEmpty(text.toString())) {
            return !(text.toString().length() < 7);
        }
        return true;
    }
}
