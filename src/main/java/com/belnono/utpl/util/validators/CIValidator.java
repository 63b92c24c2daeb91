/*
 * Validates a numeric identifier in several steps: its length must match the mode, its first two
 * digits must fall in 0–24, its third digit must not be 7 or 8, and a weighted check digit
 * recomputed from the leading digits must equal the stored one. isValid always uses mode 0, the
 * 10-digit form, while mode 1 accepts a 13-digit form with a fixed suffix. The error message is
 * read from MessageHandler at construction, so its context must be set first.
 */
package com.belnono.utpl.util.validators;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.lang.reflect.Array;

public class CIValidator extends METValidator {

  public CIValidator() {
    super(MessageHandler.getErrorMessage(ValidationType.CI));
  }

  @Override public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
    return isRucOrCIValid(0, text.toString());
  }

  public boolean isRucOrCIValid(int val, String ci) {
    boolean correct = false;
    int[] v2 = { 2, 1, 2, 1, 2, 1, 2, 1, 2 };
    int[] v1 = { 3, 2, 7, 6, 5, 4, 3, 2, 0 };
    int[] v3 = { 4, 3, 2, 7, 6, 5, 4, 3, 2 };
    int coeffLen = 9;
    int coeffIdx;
    int validationNumberIdx;
    int modulus = 10;

    // Mode 0 requires 10 characters and mode 1 requires 13, while any other mode skips the length
    // check.
    if (val == 0 && ci.length() != 10) return false;
    if (val == 1 && ci.length() != 13) return false;

    // Rejects non-numeric input before any substring is parsed. Long parsing also accepts a
    // leading sign, so a leading sign is rejected separately.
    if (!isValidLongNumber(ci)) return false;
    if (!Character.isDigit(ci.charAt(0))) return false;

    int prov = Integer.parseInt(ci.substring(0, 2));
    if (prov > 24 || prov < 0) return false;
    int ter = Integer.parseInt(ci.substring(2, 3));
    if (ter == 7 || ter == 8) return false;

    int[] coeff;
    // With mode 0 or a third digit below 6, the weights are 2,1,2,… modulo 10 and the check digit
    // is at index 9. A third digit of 6 uses modulo 11 with the check digit at index 8, and its
    // last weight is 0. A third digit of 9 uses modulo 11 with the check digit at index 9.
    if (val == 0 || ter < 6) {
      coeff = v2;
      // Resizing to the same length of 9 yields a fresh array with identical weights, so the loop
      // reads exactly the first nine characters.
      coeff = (int[]) resizeArray(coeff, coeffLen);
      coeffIdx = Integer.parseInt(ci.substring(9, 10));
    } else {
      if (ter == 6) {
        coeff = v1;
        coeff = (int[]) resizeArray(coeff, coeffLen);
        coeffIdx = Integer.parseInt(ci.substring(8, 9));
        modulus = 11;
      } else {
        coeff = v3;
        coeff = (int[]) resizeArray(coeff, coeffLen);
        coeffIdx = Integer.parseInt(ci.substring(9, 10));
        modulus = 11;
      }
    }
    // Example: for 1200000006 the sum is 1·2 + 2·1 = 4, then 4 % 10 = 4 and 10 − 4 = 6, which
    // matches the last digit.
    int n = 0;
    for (int i = 0; i < coeff.length; i++) {
      int val2 = coeff[i] * Integer.parseInt(String.valueOf(ci.charAt(i)));
      // Only when the third digit is below 6, a product of 10 or more is reduced by 9, so 2·8 = 16
      // counts as 7.
      if (ter < 6) {
        if (val2 >= 10) {
          val2 -= 9;
        }
      }
      n += val2;
    }

    int r = n % modulus;
    if (r == 0) { // if equals zero, validation number should be zero. 
      r = 0;
    } else r = modulus - r;

    if (r == coeffIdx) {
      correct = true;
    }
    // RUC numbers must end with the establishment suffix
    if(correct && val==1 && ter==6){
      String sub = ci.substring(9,13);
      if(!sub.equals("0001")){
        correct = false;
      }
    }
    // Every passing 13-digit value must also end in 001, and a third digit of 6 already required
    // 0001 above.
    if(correct && val ==1){
      String sub = ci.substring(10,13);
      if(!sub.equals("001")){
        correct = false;
      }
    }

    return correct;
  }

  public Object resizeArray(Object oldArray, int newSize) {
    int oldSize = Array.getLength(oldArray);
    Class<?> elementType = oldArray.getClass().getComponentType();
    Object newArray = Array.newInstance(elementType, newSize);
    int preserveLength = Math.min(oldSize, newSize);
    if (preserveLength > 0) System.arraycopy(oldArray, 0, newArray, 0, preserveLength);
    return newArray;
  }

  /**
   * This serves only as an all-digits check, because 13 digits still fit in a long.
   */
  private boolean isValidLongNumber(String number) {
    try {
      Long.parseLong(number);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
