/*
 * Part of the stand-in for the university's JSON API (see UtplApi): what the server keeps in
 * memory while it runs (open sessions, device tokens sent to SMM/savedevice, comments, procedures
 * filed). Tests may read what was stored through the public static accessors, which look at the
 * store of the last server started in this JVM.
 */
package stubserver.utpl;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Almacen {

    private static volatile Almacen actual;

    private final SecureRandom azar = new SecureRandom();
    /** token → [user, device]. */
    private final Map<String, Object[]> sesiones = new LinkedHashMap<>();
    private final List<String> dispositivos = new ArrayList<>();
    private final List<JsonObject> comentarios = new ArrayList<>();
    private final List<JsonObject> tramites = new ArrayList<>();

    Almacen() {
        actual = this;
    }

    /** The device tokens (GCM "identify") registered so far, oldest first, each once. */
    public static List<String> dispositivos() {
        Almacen a = actual;
        if (a == null) {
            return Collections.emptyList();
        }
        synchronized (a) {
            return new ArrayList<>(a.dispositivos);
        }
    }

    /** The comments received so far (the body fields the app sent, without the sign). */
    public static List<JsonObject> comentarios() {
        Almacen a = actual;
        if (a == null) {
            return Collections.emptyList();
        }
        synchronized (a) {
            List<JsonObject> copia = new ArrayList<>();
            for (JsonObject c : a.comentarios) {
                copia.add(c.deepCopy());
            }
            return copia;
        }
    }

    synchronized String abrirSesion(JsonObject usuario, String dispositivo) {
        byte[] b = new byte[16];
        azar.nextBytes(b);
        StringBuilder sb = new StringBuilder("tk");
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        String token = sb.toString();
        sesiones.put(token, new Object[] {usuario, dispositivo});
        return token;
    }

    synchronized JsonObject usuarioDeToken(String token) {
        Object[] s = sesiones.get(token);
        return s == null ? null : (JsonObject) s[0];
    }

    /** Ends the session if the device is the one that opened it; false otherwise (it stays open). */
    synchronized boolean cerrarSesion(String token, String dispositivo) {
        Object[] s = sesiones.get(token);
        if (s == null || !s[1].equals(dispositivo)) {
            return false;
        }
        sesiones.remove(token);
        return true;
    }

    synchronized void guardarDispositivo(String identify) {
        if (!dispositivos.contains(identify)) {
            dispositivos.add(identify);
        }
    }

    synchronized void guardarComentario(JsonObject comentario) {
        comentarios.add(comentario);
    }

    synchronized void guardarTramite(JsonObject tramite) {
        tramites.add(tramite);
    }

    synchronized List<JsonObject> tramitesNuevos() {
        return new ArrayList<>(tramites);
    }
}
