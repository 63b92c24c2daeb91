/*
 * Part of the stand-in for the university's JSON API (see UtplApi): the public calls — academic
 * areas and offers, admission requirements, banners, calendar events, directory search, the cost
 * simulator, parameters, comments and device registration — from data/utpl/oferta, requisitos,
 * banners, eventos, directorio, costos and parametros.
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Publico {

    static final List<String> DENSIDADES = Arrays.asList("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi");

    private final Datos datos;
    private final Almacen almacen;

    Publico(Datos datos, Almacen almacen) {
        this.datos = datos;
        this.almacen = almacen;
    }

    void registrar(Map<String, UtplApi.Servicio> r) {
        r.put("oferta/areas", this::areas);
        r.put("oferta/consultar", this::oferta);
        r.put("requisitos/consultar", this::requisitos);
        r.put("SMM/getbanners", this::banners);
        r.put("calendario/eventos", this::eventos);
        r.put("calendario/fechas", this::eventosEntreFechas);
        r.put("directorio/buscar", this::directorio);
        r.put("niveles/consultar", this::niveles);
        r.put("programas/costos", this::programas);
        r.put("reglas/costomatricula", this::costos);
        r.put("SMM/parametros", this::parametro);
        r.put("comentarios/enviar", this::comentario);
        r.put("SMM/savedevice", this::dispositivo);
    }

    // --- academic offer and admissions ------------------------------------------------------------

    /** The areas of a modality (2 Distancia, 1 Presencial), each with its careers. */
    private JsonElement areas(Peticion p) {
        Integer modalidad = p.entero("modalidad");
        Map<String, JsonArray> porArea = new LinkedHashMap<>();
        for (JsonObject o : Datos.objetos(datos.lista("oferta"))) {
            if (modalidad != null && o.get("modalidad").getAsInt() == modalidad) {
                JsonObject c = new JsonObject();
                c.add("offerId", o.get("offerId"));
                c.add("name", o.get("name"));
                porArea.computeIfAbsent(Datos.texto(o, "areaName"), k -> new JsonArray()).add(c);
            }
        }
        JsonArray a = new JsonArray();
        porArea.forEach((area, ofertas) -> {
            JsonObject o = new JsonObject();
            o.addProperty("areaName", area);
            o.add("academicOffers", ofertas);
            a.add(o);
        });
        return Academico.noVacia(a);
    }

    private JsonElement oferta(Peticion p) {
        Integer id = p.entero("titulacion");
        JsonArray a = new JsonArray();
        for (JsonObject o : Datos.objetos(datos.lista("oferta"))) {
            if (id != null && o.get("offerId").getAsInt() == id) {
                JsonObject c = o.deepCopy();
                c.remove("modalidad");
                c.remove("areaName");
                a.add(c);
            }
        }
        return Academico.noVacia(a);
    }

    /** The requirements of a modality (1 Distancia, 2 Presencial, 3 Postgrado); the image is larger on tablets. */
    private JsonElement requisitos(Peticion p) {
        Integer modalidad = p.entero("modalidad");
        boolean tablet = Integer.valueOf(1).equals(p.entero("istab"));
        JsonArray a = new JsonArray();
        for (JsonObject o : Datos.objetos(datos.lista("requisitos"))) {
            if (modalidad != null && o.get("modalidad").getAsInt() == modalidad) {
                JsonObject c = new JsonObject();
                c.add("descritpion", o.get("descritpion"));
                c.addProperty("url", p.base + "img/" + Datos.texto(o, "imagen") + (tablet ? "-tablet" : "") + ".png");
                a.add(c);
            }
        }
        return Academico.noVacia(a);
    }

    /** The banners, each image made for the screen density asked for. */
    private JsonElement banners(Peticion p) {
        String dpi = p.texto("screenDpi").trim().toLowerCase();
        if (!DENSIDADES.contains(dpi)) {
            dpi = "mdpi";
        }
        JsonObject b = datos.objeto("banners");
        JsonArray lista = new JsonArray();
        for (JsonObject o : Datos.objetos(b.getAsJsonArray("banners"))) {
            JsonObject c = new JsonObject();
            c.addProperty("urlBanner", p.base + "img/" + Datos.texto(o, "imagen") + "-" + dpi + ".png");
            c.add("link", o.get("link"));
            lista.add(c);
        }
        Academico.noVacia(lista);
        JsonObject r = new JsonObject();
        r.add("version", b.get("version"));
        r.add("bannerList", lista);
        return r;
    }

    // --- calendar -----------------------------------------------------------------------------------

    /** Events of a modality (1 Distancia, 2 Presencial, 3 Postgrado) overlapping [desde, hasta] (null: open). */
    private JsonArray eventos(Integer modalidad, LocalDate desde, LocalDate hasta) {
        List<JsonObject> l = Datos.objetos(datos.lista("eventos"));
        l.sort(Comparator.comparing(e -> Datos.fecha(Datos.texto(e, "start"))));
        JsonArray a = new JsonArray();
        for (JsonObject e : l) {
            LocalDate inicio = Datos.fecha(Datos.texto(e, "start"));
            LocalDate fin = Datos.fecha(Datos.texto(e, "end"));
            if (modalidad != null && e.get("modalidad").getAsInt() == modalidad
                    && (hasta == null || !inicio.isAfter(hasta)) && (desde == null || !fin.isBefore(desde))) {
                JsonObject c = e.deepCopy();
                c.remove("modalidad");
                a.add(c);
            }
        }
        return Academico.noVacia(a);
    }

    private JsonElement eventos(Peticion p) {
        return eventos(p.entero("modalidad"), null, null);
    }

    private JsonElement eventosEntreFechas(Peticion p) {
        LocalDate desde = Datos.fecha(p.texto("inicio"));
        LocalDate hasta = Datos.fecha(p.texto("fin"));
        if (desde == null || hasta == null || desde.isAfter(hasta)) {
            throw new ApiError(ApiError.PARAMETRO, "rango de fechas invalido");
        }
        return eventos(p.entero("modalidad"), desde, hasta);
    }

    // --- directory ----------------------------------------------------------------------------------

    /** Staff whose names, surnames and email hold every word given (accents and case aside). */
    private JsonElement directorio(Peticion p) {
        String nombres = p.texto("nombres").trim();
        String apellidos = p.texto("apellidos").trim();
        String email = p.texto("email").trim();
        if (nombres.isEmpty() && apellidos.isEmpty() && email.isEmpty()) {
            throw new ApiError(ApiError.PARAMETRO, "sin criterio de busqueda");
        }
        List<JsonObject> l = Datos.objetos(datos.lista("directorio"));
        l.sort(Comparator.comparing((JsonObject w) -> Datos.normalizar(Datos.texto(w, "lastname")))
                .thenComparing(w -> Datos.normalizar(Datos.texto(w, "firstname"))));
        JsonArray a = new JsonArray();
        for (JsonObject w : l) {
            if (Datos.contienePalabras(Datos.texto(w, "firstname"), nombres)
                    && Datos.contienePalabras(Datos.texto(w, "lastname"), apellidos)
                    && Datos.contienePalabras(Datos.texto(w, "email"), email)) {
                JsonObject c = w.deepCopy();
                c.addProperty("isFavorite", false);
                a.add(c);
            }
        }
        return Academico.noVacia(a);
    }

    // --- cost simulator -----------------------------------------------------------------------------

    private JsonElement niveles(Peticion p) {
        JsonObject c = datos.objeto("costos");
        JsonObject r = new JsonObject();
        r.add("modalities", c.get("modalities"));
        r.add("academicLevels", c.get("academicLevels"));
        r.add("numCredits", c.get("numCredits"));
        return r;
    }

    private JsonObject programa(Integer id) {
        for (JsonObject o : Datos.objetos(datos.objeto("costos").getAsJsonArray("programas"))) {
            if (id != null && o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** The programmes of a modality and level. */
    private JsonElement programas(Peticion p) {
        Integer mod = p.entero("mod_id");
        Integer nac = p.entero("nac_id");
        JsonArray a = new JsonArray();
        for (JsonObject o : Datos.objetos(datos.objeto("costos").getAsJsonArray("programas"))) {
            if (mod != null && nac != null && o.get("mod_id").getAsInt() == mod && o.get("nac_id").getAsInt() == nac) {
                JsonObject c = new JsonObject();
                c.add("id", o.get("id"));
                c.add("name", o.get("name"));
                a.add(c);
            }
        }
        return Academico.noVacia(a);
    }

    /**
     * The rule of the modality and level gives the credit cost, times the programme's factor, and
     * the administrative fee, higher for a new student (nuevo 1).
     */
    private JsonElement costos(Peticion p) {
        Integer mod = p.entero("mod_id");
        Integer nac = p.entero("nac_id");
        JsonObject prog = programa(p.entero("pra_id"));
        if (prog == null || mod == null || nac == null
                || prog.get("mod_id").getAsInt() != mod || prog.get("nac_id").getAsInt() != nac) {
            throw new ApiError(ApiError.VACIO, "programa fuera de la modalidad o nivel");
        }
        boolean nuevo = Integer.valueOf(1).equals(p.entero("nuevo"));
        for (JsonObject regla : Datos.objetos(datos.objeto("costos").getAsJsonArray("reglas"))) {
            if (regla.get("mod_id").getAsInt() == mod && regla.get("nac_id").getAsInt() == nac) {
                JsonObject r = new JsonObject();
                r.addProperty("CostoTasaAdministrativa", regla.get(nuevo ? "tasaNuevo" : "tasaAntiguo").getAsDouble());
                r.addProperty("CostoCredito", Datos.redondear2(
                        regla.get("costoCredito").getAsDouble() * prog.get("factor").getAsDouble()));
                return r;
            }
        }
        throw new ApiError(ApiError.VACIO, "sin regla de costos");
    }

    // --- parameters, comments, devices ----------------------------------------------------------------

    /** {"Value": text}; URLs of the data that say {base} point back at this server. */
    private JsonElement parametro(Peticion p) {
        JsonElement v = datos.objeto("parametros").get(p.texto("parameter"));
        if (v == null || v.isJsonNull()) {
            throw new ApiError(ApiError.VACIO, "parametro desconocido");
        }
        JsonObject r = new JsonObject();
        r.addProperty("Value", v.getAsString().replace("{base}", p.base));
        return r;
    }

    /**
     * Stores a comment; with a token it must be a live session's. Name, comment and a well-formed
     * email are required (else Codigo 100).
     */
    private JsonElement comentario(Peticion p) {
        boolean privado = p.tiene("token");
        if (privado) {
            p.usuario();
        }
        if (p.texto("nombres").trim().isEmpty() || p.texto("comentario").trim().isEmpty()
                || !p.texto("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(ApiError.PARAMETRO, "comentario incompleto");
        }
        JsonObject c = new JsonObject();
        for (String k : new String[] {"nombres", "cedula", "email", "telefono", "ciudad", "comentario"}) {
            c.addProperty(k, p.texto(k));
        }
        c.addProperty("privado", privado);
        almacen.guardarComentario(c);
        JsonObject r = new JsonObject();
        r.addProperty("Exito", true);
        return r;
    }

    /** Stores the device's push token ("identify"); true once stored, false with no token. */
    private JsonElement dispositivo(Peticion p) {
        String token = p.texto("identify").trim();
        if (token.isEmpty()) {
            return new JsonPrimitive(false);
        }
        almacen.guardarDispositivo(token);
        return new JsonPrimitive(true);
    }
}
