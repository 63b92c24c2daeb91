/*
 * Accepts two to four words of ASCII letters separated by single whitespace characters, so
 * accented letters fail.
 */
package com.belnono.utpl.util.validators;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class NameValidator extends RegexpValidator {

    public NameValidator() {
        super(MessageHandler.getErrorMessage(ValidationType.PERSON_NAME),
                "^[A-Za-z]+(?:\\s[A-Za-z]+){1,3}$"
        );
    }


}
