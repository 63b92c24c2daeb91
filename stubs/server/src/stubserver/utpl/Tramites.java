/*
 * Part of the stand-in for the university's JSON API (see UtplApi): the logged-in student's
 * degrees, procedure types and subtypes, procedures filed in a time range, and filing a new one
 * (kept in memory with the next number), from data/utpl/carreras, tramites and catalogos.
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Tramites {

    private final Datos datos;
    private final Almacen almacen;

    Tramites(Datos datos, Almacen almacen) {
        this.datos = datos;
        this.almacen = almacen;
    }

    void registrar(Map<String, UtplApi.Servicio> r) {
        r.put("tramites/consultartitulaciones", this::titulaciones);
        r.put("tramites/consultartipostramite", this::tipos);
        r.put("tramites/consultarsubtipostramite", this::subtipos);
        r.put("tramites/consultartitulacionrangotiempo", this::consultar);
        r.put("tramites/RegistrarTramitesConAdjuntos", this::registrarTramite);
    }

    private List<JsonObject> carrerasDe(JsonObject usuario) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : Datos.objetos(datos.lista("carreras"))) {
            if (c.get("ent_id").getAsInt() == usuario.get("Ent_id").getAsInt()) {
                l.add(c);
            }
        }
        return l;
    }

    /** The user's careers as degrees: id (the career id, as text) and name. */
    private JsonElement titulaciones(Peticion p) {
        JsonArray a = new JsonArray();
        for (JsonObject c : carrerasDe(p.usuario())) {
            JsonObject d = new JsonObject();
            d.addProperty("id", c.get("id").getAsString());
            d.add("name", c.get("name"));
            a.add(d);
        }
        return Academico.noVacia(a);
    }

    private List<JsonObject> tiposDeTramite() {
        return Datos.objetos(datos.objeto("tramites").getAsJsonArray("tipos"));
    }

    private JsonObject tipo(String id) {
        for (JsonObject t : tiposDeTramite()) {
            if (Datos.texto(t, "id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject subtipo(JsonObject tipo, String id) {
        for (JsonObject s : Datos.objetos(tipo.getAsJsonArray("subtipos"))) {
            if (Datos.texto(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private JsonElement tipos(Peticion p) {
        p.usuario();
        JsonArray a = new JsonArray();
        for (JsonObject t : tiposDeTramite()) {
            JsonObject o = t.deepCopy();
            o.remove("subtipos");
            a.add(o);
        }
        return Academico.noVacia(a);
    }

    /** A type's subtypes; a type without any has one with no id in the data, which the app sends without a subtype. */
    private JsonElement subtipos(Peticion p) {
        p.usuario();
        JsonObject t = tipo(p.texto("tipo_id"));
        if (t == null) {
            throw new ApiError(ApiError.VACIO, "tipo desconocido");
        }
        return Academico.noVacia(t.getAsJsonArray("subtipos").deepCopy());
    }

    /** The user's procedures of a degree filed within the time range (RANGFECHA code), newest first. */
    private JsonElement consultar(Peticion p) {
        JsonObject usuario = p.usuario();
        Integer programa = p.entero("programaAcademicoId");
        Integer dias = null;
        boolean rangoConocido = false;
        for (JsonObject r : Datos.objetos(datos.objeto("catalogos").getAsJsonArray("RANGFECHA"))) {
            if (Datos.texto(r, "code").equals(p.texto("rangoTiempo"))) {
                rangoConocido = true;
                dias = Datos.entero(r, "dias");
            }
        }
        if (!rangoConocido) {
            throw new ApiError(ApiError.PARAMETRO, "rango de tiempo desconocido");
        }
        LocalDate hoy = LocalDate.now();
        List<JsonObject> todos = new ArrayList<>();
        for (JsonObject t : Datos.objetos(datos.objeto("tramites").getAsJsonArray("tramites"))) {
            JsonObject o = t.deepCopy();
            o.addProperty("fecha", hoy.minusDays(t.get("haceDias").getAsInt()).format(Datos.FECHA_APP));
            todos.add(o);
        }
        todos.addAll(almacen.tramitesNuevos());
        List<JsonObject> hallados = new ArrayList<>();
        for (JsonObject t : todos) {
            LocalDate f = Datos.fecha(Datos.texto(t, "fecha"));
            if (Datos.texto(t, "cedula").equals(Datos.texto(usuario, "Identificacion"))
                    && programa != null && t.get("programa").getAsInt() == programa
                    && (dias == null || ChronoUnit.DAYS.between(f, hoy) <= dias)) {
                hallados.add(t);
            }
        }
        hallados.sort(Comparator.comparing((JsonObject t) -> Datos.fecha(Datos.texto(t, "fecha"))).reversed()
                .thenComparing(t -> Datos.texto(t, "Numero"), Comparator.reverseOrder()));
        JsonArray a = new JsonArray();
        for (JsonObject t : hallados) {
            a.add(vista(t));
        }
        return Academico.noVacia(a);
    }

    /** A ProcessedAcademic: every field as text, type and subtype by name. */
    private JsonObject vista(JsonObject t) {
        JsonObject tipo = tipo(Datos.texto(t, "tipo"));
        JsonObject sub = tipo == null ? null : subtipo(tipo, Datos.texto(t, "subtipo"));
        int adjuntos = t.get("adjuntos").getAsInt();
        JsonObject o = new JsonObject();
        o.add("ID", t.get("ID"));
        o.add("Numero", t.get("Numero"));
        o.addProperty("FechaRegistroTramite", Datos.fecha(Datos.texto(t, "fecha")).format(Datos.FECHA_VISTA));
        o.addProperty("TipoTramiteNombre", tipo == null ? "" : Datos.texto(tipo, "nombre"));
        o.addProperty("SubtipoNombre", sub == null ? "" : Datos.texto(sub, "nombre"));
        o.add("TramiteEstado", t.get("TramiteEstado"));
        o.add("SolicitudEstado", t.get("SolicitudEstado"));
        o.addProperty("RespuestaEstudiante", Datos.texto(t, "RespuestaEstudiante"));
        o.addProperty("Comentarios", Datos.texto(t, "Comentarios"));
        o.addProperty("Detalle", Datos.texto(t, "Detalle"));
        o.addProperty("TieneAdjunto", adjuntos == 0 ? ""
                : "El trámite tiene " + adjuntos + (adjuntos == 1 ? " archivo adjunto." : " archivos adjuntos."));
        return o;
    }

    /**
     * Files a procedure for one of the user's careers: the type must exist, a subtype (if sent)
     * must be one of that type's, the email must look like one, the detail must not be empty and
     * each attachment must be base64; else Codigo 100. Answers {"Numero": the next number}.
     */
    private JsonElement registrarTramite(Peticion p) {
        JsonObject usuario = p.usuario();
        Integer programa = p.entero("programaAcademicoGuid");
        boolean suya = false;
        for (JsonObject c : carrerasDe(usuario)) {
            suya |= programa != null && c.get("id").getAsInt() == programa;
        }
        JsonObject tipo = tipo(p.texto("tipoTramiteId"));
        String sub = p.texto("subtipoTramiteId").trim();
        String correo = p.texto("correo").trim();
        if (!suya || tipo == null || (!sub.isEmpty() && subtipo(tipo, sub) == null)
                || !correo.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || p.texto("detalle").trim().isEmpty()) {
            throw new ApiError(ApiError.PARAMETRO, "datos del tramite incompletos");
        }
        int adjuntos = 0;
        if (p.cuerpo.has("adjuntos") && p.cuerpo.get("adjuntos").isJsonArray()) {
            for (JsonElement a : p.cuerpo.getAsJsonArray("adjuntos")) {
                try {
                    Base64.getMimeDecoder().decode(a.getAsString());
                } catch (RuntimeException e) {
                    throw new ApiError(ApiError.PARAMETRO, "adjunto invalido");
                }
                adjuntos++;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("ID", UUID.randomUUID().toString());
        t.addProperty("cedula", Datos.texto(usuario, "Identificacion"));
        t.addProperty("programa", programa);
        t.addProperty("tipo", Datos.texto(tipo, "id"));
        t.addProperty("subtipo", sub);
        t.addProperty("fecha", LocalDate.now().format(Datos.FECHA_APP));
        t.addProperty("TramiteEstado", "Registrado");
        t.addProperty("SolicitudEstado", "Pendiente");
        t.addProperty("adjuntos", adjuntos);
        t.addProperty("Detalle", p.texto("detalle").trim());
        t.addProperty("correo", correo);
        t.addProperty("telefono", p.texto("telefono"));
        synchronized (almacen) {
            t.addProperty("Numero", String.valueOf(ultimoNumero() + 1));
            almacen.guardarTramite(t);
        }
        JsonObject r = new JsonObject();
        r.add("Numero", t.get("Numero"));
        return r;
    }

    private long ultimoNumero() {
        long max = 0;
        List<JsonObject> todos = new ArrayList<>(Datos.objetos(datos.objeto("tramites").getAsJsonArray("tramites")));
        todos.addAll(almacen.tramitesNuevos());
        for (JsonObject t : todos) {
            try {
                max = Math.max(max, Long.parseLong(Datos.texto(t, "Numero")));
            } catch (NumberFormatException ignorado) {
                // not a plain number: does not count
            }
        }
        return max;
    }
}
