/*
 * Provides helpers to this activity and its subclasses: a cancelable progress dialog created on
 * the UI thread and dismissed later, a ten-digit cedula check, an email pattern test, great-circle
 * distance in metres, keyboard hiding, and formatting of seconds and metres into short display
 * strings. The cedula check is split in two steps. controlarCedula validates the text and fills
 * the static digitos array. verificarCedula then reads that array to test the check digit.
 */
package com.solnevel.situutpl.Util;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Funciones extends AppCompatActivity {
    /**
     * Static scratch buffer shared by every call: controlarCedula writes it and verificarCedula
     * reads it straight afterwards, so its contents are meaningful only right after a successful
     * controlarCedula.
     */
    private static int[] digitos = new int[10];
    /**
     * Holds only the most recent dialog from mostrarDialog, which is the one ocultarProgressDialog
     * dismisses; it stays null until the first posted Runnable runs.
     */
    private ProgressDialog progress;

    public void mostrarDialog(final String contenido) {
        // Posting to the UI thread lets callers invoke this from background threads; the dialog is
        // created when the Runnable runs, not when this method returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress = new ProgressDialog(Funciones.this);
                progress.setMessage(contenido);
                progress.setIndeterminate(false);
                progress.setCancelable(true);
                progress.show();
            }
        });
    }

    /**
     * Does nothing when no dialog has been created yet or the current one is already closed.
     */
    protected void ocultarProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }


    /**
     * Accepts only a 10-character string of digits and stores each digit in digitos; two
     * fixed values are rejected outright.
     */
    private static boolean controlarCedula(String cedula) {
        if (cedula.equals("2222222222")) {
            return false;
        }
        if (cedula.equals("1212121212")) {
            return false;
        }
        // Lengths other than 10 fail; a null argument throws NullPointerException at the first
        // equals call.
        if (cedula.length() == 10) {
            for (int indice = 0; indice < cedula.length(); indice++) {
                // A non-digit stops the loop early, leaving digitos partly overwritten by this
                // call.
                if (!Character.isDigit(cedula.charAt(indice))) {
                    return false;
                } else {
                    digitos[indice] = Character.getNumericValue(cedula.charAt(indice));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Doubles the digits at positions 0, 2, 4, 6 and 8, subtracting 9 from any doubled value of 10
     * or more. It adds the digits at positions 1, 3, 5 and 7 unchanged, sums everything and
     * compares the result with digit ten. Example: 1000000008 gives 2 from the first digit and 0
     * elsewhere, so modulo is 2 and 10 - 2 = 8 matches the last digit.
     */
    public static boolean verificarCedula(String cedula) {
        if (controlarCedula(cedula)) {
            int sumapar = 0;
            int sumaimpar = 0;
            // Only positions 0 to 8 are summed; position 9 is the check digit.
            for (int pos = 0; pos < 9; pos++) {
                if (pos % 2 == 0) {
                    if (digitos[pos] * 2 >= 10) {
                        sumapar = sumapar + (digitos[pos] * 2 - 9);
                    } else {
                        sumapar = sumapar + digitos[pos] * 2;
                    }
                }
                if (pos % 2 != 0) {
                    sumaimpar = sumaimpar + (digitos[pos] * 1);
                }
            }
            int suma = sumapar + sumaimpar;
            int modulo = suma % 10;
            // Passes if the last digit is 10 minus the sum mod 10, or 0 when the sum is a multiple
            // of 10.
            if (modulo == 0 && digitos[9] == 0) {
                return true;
            } else if (10 - modulo == digitos[9]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Requires a local part of letters, digits, underscores, dots or hyphens, then one or more
     * dot-terminated domain labels, then a final 2 to 4 letter suffix, matched case-insensitively;
     * the pattern is recompiled on every call.
     */
    public boolean correovalido(String correo) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE).matcher(correo).matches();
    }



    /**
     * Haversine formula on a sphere of radius 6371000 m, taking degrees and returning metres.
     * Example: latitudes 0 and 1 at equal longitude give c = 0 and va2 = 1 degree in radians,
     * about 0.017453, so the distance is about 111195 m.
     */
    public double calculoDistancia(double latitud1, double longitud1, double latitud2, double longitud2) {
        double difLatRad = Math.toRadians(latitud2 - latitud1);
        double difLonRad = Math.toRadians(longitud2 - longitud1);

        double a = Math.sin(difLatRad / 2) * Math.sin(difLatRad / 2);
        double b = Math.cos(Math.toRadians(latitud1)) * Math.cos(Math.toRadians(latitud2));
        double c = Math.sin(difLonRad / 2) * Math.sin(difLonRad / 2);
        double va1 = Math.sqrt(a + (b * c));
        double va2 = 2 * Math.asin(va1);
        double distancia = 6371000 * va2;
        return distancia;
    }

    /**
     * Uses this activity's input method service to hide the keyboard attached to the window that
     * holds editText.
     */
    public void cerrarTeclado(EditText editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Takes seconds and drops leftover seconds. Example: 3725 gives horas 1 and minutos 2, so
     * '01h02 aprox.'; 36000 gives '10h00 aprox.'. Any value from 0 to 59 shows '1 min. aprox.'
     * rather than zero.
     */
    public String tiempoArribo(int tiempo) {
        String tiempoBus = "";
        int horas = tiempo / 3600;
        int minutos = (tiempo - (horas * 3600)) / 60;

        // Only the 1 to 9 hour case pads the hours with a leading zero; whenever hours appear,
        // minutes are padded to two digits.
        if (horas < 10 && horas >= 1) {
            tiempoBus = "0" + horas + "h" + ((minutos < 10) ? "0" + minutos : minutos) + " aprox.";
        } else if (horas == 0) {
            if (minutos == 0)
                tiempoBus = "1 min. aprox.";
            else
                tiempoBus = minutos + " min. aprox.";
        } else {
            tiempoBus = horas + "h" + ((minutos < 10) ? "0" + minutos : minutos) + " aprox.";
        }
        return tiempoBus;
    }

    /**
     * Same arithmetic and cases as tiempoArribo, but results under ten hours carry no ' aprox.'
     * suffix, while the ten-hours-or-more branch still appends it.
     */
    public String tiempoArriboDireccion(int tiempo) {
        String tiempoBus = "";
        int horas = tiempo / 3600;
        int minutos = (tiempo - (horas * 3600)) / 60;

        if (horas < 10 && horas >= 1) {
            tiempoBus = "0" + horas + "h" + ((minutos < 10) ? "0" + minutos : minutos) + "";
        } else if (horas == 0) {
            if (minutos == 0)
                tiempoBus = "1 min.";
            else
                tiempoBus = minutos + " min.";
        } else {
            tiempoBus = horas + "h" + ((minutos < 10) ? "0" + minutos : minutos) + " aprox.";
        }
        return tiempoBus;
    }
    /**
     * Values of 1000 or more are shown in whole kilometres and smaller ones in whole metres.
     * Example: 1500 becomes 1.5, which '%.0f' rounds half up to '2 km'; 999 stays '999 m'.
     */
    public String metrosKilometros(int distancia) {
        String distancias = "";

        if (distancia >= 1000) {
            // Division runs in double before formatting, so 1999 m displays as "2 km".
            distancias = String.format("%.0f", (double) distancia / 1000) + " km";
        } else {
            distancias = String.format("%.0f", (double) distancia) + " m";
        }
        return distancias;
    }
}
