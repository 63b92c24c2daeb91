/*
 * Part of the stand-in for the university's JSON API (see UtplApi): the JSON body of one request,
 * read as the app's Android org.json writes it (numbers may come as 12, 12.0 or "12"; a key put
 * with a null value is absent). A missing key reads as "".
 */
package stubserver.utpl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Peticion {

    final JsonObject cuerpo;
    /** http://host:port/ as the client reached this server, for URLs that point back at it. */
    final String base;
    private final Almacen almacen;

    Peticion(JsonObject cuerpo, String base, Almacen almacen) {
        this.cuerpo = cuerpo;
        this.base = base;
        this.almacen = almacen;
    }

    boolean tiene(String clave) {
        JsonElement e = cuerpo.get(clave);
        return e != null && !e.isJsonNull();
    }

    /** The value as text; "" when absent. */
    String texto(String clave) {
        JsonElement e = cuerpo.get(clave);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value as a whole number, from a number or a numeric text; null when absent or not a number. */
    Integer entero(String clave) {
        Double d = decimal(clave);
        return d == null ? null : (int) Math.round(d);
    }

    /** The value as a number, from a number or a numeric text; null when absent or not a number. */
    Double decimal(String clave) {
        String t = texto(clave).trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int enteroRequerido(String clave) {
        Integer v = entero(clave);
        if (v == null) {
            throw new ApiError(ApiError.PARAMETRO, "falta " + clave);
        }
        return v;
    }

    /** The logged-in user whose token the body carries; else Codigo 302. */
    JsonObject usuario() {
        JsonObject u = almacen.usuarioDeToken(texto("token"));
        if (u == null) {
            throw new ApiError(ApiError.TOKEN, "token invalido o caducado");
        }
        return u;
    }
}
