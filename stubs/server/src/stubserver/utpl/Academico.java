/*
 * Part of the stand-in for the university's JSON API (see UtplApi): log in and out, and the
 * logged-in student's careers, subjects with scores and concept trees, enrolled subjects with
 * their detail, evaluation types and exam schedule, from data/utpl/usuarios, carreras,
 * asignaturas, examenes, catalogos and centros.
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Academico {

    /** Share of the maximum score a subject needs to pass. */
    static final double NOTA_APROBACION = 0.7;

    private final Datos datos;
    private final Almacen almacen;

    Academico(Datos datos, Almacen almacen) {
        this.datos = datos;
        this.almacen = almacen;
    }

    void registrar(Map<String, UtplApi.Servicio> r) {
        r.put("seguridad/autenticar", this::autenticar);
        r.put("seguridad/cerrar", this::cerrar);
        r.put("programas/consultar", this::carreras);
        r.put("componentes/consultar", this::calificaciones);
        r.put("resultados/_consultar", this::conceptos);
        r.put("componentes/matricula", this::matricula);
        r.put("componentes/detalle", this::detalle);
        r.put("SMM/evaltype", p -> datos.objeto("catalogos").get("evaltype"));
        r.put("programas/evaluaciones", this::evaluaciones);
    }

    // --- session ------------------------------------------------------------------------------

    private JsonElement autenticar(Peticion p) {
        String usuario = p.texto("usuario").trim();
        String clave = p.texto("contrasenia");
        for (JsonObject u : Datos.objetos(datos.lista("usuarios"))) {
            if (!usuario.isEmpty() && Datos.texto(u, "usuario").equalsIgnoreCase(usuario)
                    && Datos.texto(u, "contrasenia").equals(clave)) {
                JsonObject r = new JsonObject();
                r.add("Ent_id", u.get("Ent_id"));
                r.add("Identificacion", u.get("Identificacion"));
                r.add("Nombres", u.get("Nombres"));
                r.add("Apellidos", u.get("Apellidos"));
                r.addProperty("Token", almacen.abrirSesion(u, p.texto("device")));
                r.add("Email", u.get("Email"));
                r.add("Telefono", u.get("Telefono"));
                return r;
            }
        }
        throw new ApiError(ApiError.CREDENCIALES, "usuario o clave incorrectos");
    }

    /** Ends the session; only the device that opened it may (Exito false otherwise). */
    private JsonElement cerrar(Peticion p) {
        p.usuario();
        JsonObject r = new JsonObject();
        r.addProperty("Exito", almacen.cerrarSesion(p.texto("token"), p.texto("device")));
        return r;
    }

    // --- careers and subjects -------------------------------------------------------------------

    private List<JsonObject> carrerasDe(JsonObject usuario) {
        int ent = usuario.get("Ent_id").getAsInt();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : Datos.objetos(datos.lista("carreras"))) {
            if (c.get("ent_id").getAsInt() == ent) {
                l.add(c);
            }
        }
        return l;
    }

    private JsonElement carreras(Peticion p) {
        JsonArray a = new JsonArray();
        for (JsonObject c : carrerasDe(p.usuario())) {
            JsonObject o = c.deepCopy();
            o.remove("ent_id");
            a.add(o);
        }
        return noVacia(a);
    }

    /** The user's subjects of a career version (ecv_id) in a period (pac_id); empty if none. */
    private List<JsonObject> materias(Peticion p) {
        JsonObject usuario = p.usuario();
        int ent = usuario.get("Ent_id").getAsInt();
        Integer ecv = p.entero("ecv_id");
        Integer pac = p.entero("pac_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : Datos.objetos(datos.lista("asignaturas"))) {
            if (m.get("ent_id").getAsInt() == ent && ecv != null && pac != null
                    && m.get("ecv_id").getAsInt() == ecv && m.get("pac_id").getAsInt() == pac) {
                l.addAll(Datos.objetos(m.getAsJsonArray("materias")));
            }
        }
        return l;
    }

    private JsonObject materia(Peticion p) {
        Integer coe = p.entero("coe_id");
        for (JsonObject m : materias(p)) {
            if (coe != null && m.get("id").getAsInt() == coe) {
                return m;
            }
        }
        throw new ApiError(ApiError.VACIO, "no existe la asignatura");
    }

    private JsonElement calificaciones(Peticion p) {
        JsonArray a = new JsonArray();
        for (JsonObject m : materias(p)) {
            a.add(resumen(m));
        }
        return noVacia(a);
    }

    private JsonElement matricula(Peticion p) {
        return calificaciones(p);
    }

    /**
     * A Subject: its score is the sum of the top concepts' scores of its groups, out of the
     * subject's maximum; "En curso" while a concept is not graded or the groups do not yet add up
     * to the maximum, else "Aprobado" from 70% up, "Reprobado" below.
     */
    private JsonObject resumen(JsonObject m) {
        double nota = 0;
        double evaluado = 0;
        boolean completa = true;
        for (JsonObject g : Datos.objetos(m.getAsJsonArray("conceptos"))) {
            for (JsonObject c : arbol(g.getAsJsonArray("concepts"))) {
                if (c.get("score").isJsonNull()) {
                    completa = false;
                } else if (c.get("parent").isJsonNull()) {
                    nota += c.get("score").getAsDouble();
                }
                if (c.get("parent").isJsonNull()) {
                    evaluado += c.get("maxScore").getAsDouble();
                }
            }
        }
        double maxima = m.get("maxScore").getAsDouble();
        completa &= evaluado >= maxima;
        JsonObject s = new JsonObject();
        s.add("id", m.get("id"));
        s.add("name", m.get("name"));
        s.addProperty("score", Datos.redondear2(nota));
        s.addProperty("maxScore", maxima);
        s.addProperty("status", !completa ? "En curso"
                : nota >= NOTA_APROBACION * maxima ? "Aprobado" : "Reprobado");
        s.add("evaluation", m.get("evaluation"));
        return s;
    }

    private JsonElement conceptos(Peticion p) {
        JsonObject m = materia(p);
        Integer esq = p.entero("esq_id");
        if (esq == null || esq != m.get("evaluation").getAsInt()) {
            throw new ApiError(ApiError.VACIO, "otro esquema de evaluacion");
        }
        JsonArray grupos = new JsonArray();
        for (JsonObject g : Datos.objetos(m.getAsJsonArray("conceptos"))) {
            JsonObject o = new JsonObject();
            o.add("groupName", g.get("groupName"));
            JsonArray cs = new JsonArray();
            arbol(g.getAsJsonArray("concepts")).forEach(cs::add);
            o.add("concepts", cs);
            grupos.add(o);
        }
        return noVacia(grupos);
    }

    /**
     * The concepts with every score filled in: a concept with children scores the sum of its
     * graded children (none graded: no score); state "Calificado" or "Pendiente".
     */
    private static List<JsonObject> arbol(JsonArray concepts) {
        Map<Integer, JsonObject> porId = new LinkedHashMap<>();
        Map<Integer, List<Integer>> hijos = new HashMap<>();
        for (JsonObject c : Datos.objetos(concepts)) {
            JsonObject o = new JsonObject();
            o.add("seiId", c.get("seiId"));
            Integer padre = Datos.entero(c, "parent");
            o.add("parent", padre == null ? JsonNull.INSTANCE : new JsonPrimitive(padre));
            Double nota = Datos.decimal(c, "score");
            o.add("score", nota == null ? JsonNull.INSTANCE : new JsonPrimitive(nota));
            o.add("maxScore", c.get("maxScore"));
            o.add("name", c.get("name"));
            o.add("abbreviation", c.get("abbreviation"));
            porId.put(c.get("seiId").getAsInt(), o);
            if (padre != null) {
                hijos.computeIfAbsent(padre, k -> new ArrayList<>()).add(c.get("seiId").getAsInt());
            }
        }
        for (Integer id : porId.keySet()) {
            nota(id, porId, hijos);
        }
        List<JsonObject> l = new ArrayList<>(porId.values());
        for (JsonObject o : l) {
            o.addProperty("state", o.get("score").isJsonNull() ? "Pendiente" : "Calificado");
        }
        return l;
    }

    private static Double nota(Integer id, Map<Integer, JsonObject> porId, Map<Integer, List<Integer>> hijos) {
        JsonObject o = porId.get(id);
        List<Integer> h = hijos.get(id);
        if (h != null) {
            Double suma = null;
            for (Integer hijo : h) {
                Double n = nota(hijo, porId, hijos);
                if (n != null) {
                    suma = (suma == null ? 0 : suma) + n;
                }
            }
            o.add("score", suma == null ? JsonNull.INSTANCE : new JsonPrimitive(Datos.redondear2(suma)));
        }
        return o.get("score").isJsonNull() ? null : o.get("score").getAsDouble();
    }

    private JsonElement detalle(Peticion p) {
        JsonObject m = materia(p);
        JsonObject d = new JsonObject();
        for (String k : new String[] {"name", "credits", "teacher", "parallel", "classroom", "schedule", "scheduleType"}) {
            d.add(k, m.get(k));
        }
        return d;
    }

    // --- exams ----------------------------------------------------------------------------------

    /** The exams of the evaluation type for the subjects the user takes in that career and period. */
    private JsonElement evaluaciones(Peticion p) {
        Map<Integer, String> nombres = new HashMap<>();
        for (JsonObject m : materias(p)) {
            nombres.put(m.get("id").getAsInt(), Datos.texto(m, "name"));
        }
        Integer tipo = p.entero("eval_id");
        Integer ecv = p.entero("ecv_id");
        Integer pac = p.entero("pac_id");
        Map<Integer, String> centros = new HashMap<>();
        for (JsonObject c : Datos.objetos(datos.objeto("centros").getAsJsonArray("centros"))) {
            centros.put(c.get("Identifier").getAsInt(), Datos.texto(c, "Name"));
        }
        List<JsonObject> examenes = new ArrayList<>();
        for (JsonObject e : Datos.objetos(datos.lista("examenes"))) {
            if (nombres.containsKey(e.get("coe_id").getAsInt()) && tipo != null
                    && e.get("eval_id").getAsInt() == tipo
                    && e.get("ecv_id").getAsInt() == ecv && e.get("pac_id").getAsInt() == pac) {
                examenes.add(e);
            }
        }
        examenes.sort(Comparator.comparing((JsonObject e) -> Datos.fecha(Datos.texto(e, "fecha")))
                .thenComparing(e -> Datos.texto(e, "hora")));
        JsonArray a = new JsonArray();
        for (JsonObject e : examenes) {
            LocalDate f = Datos.fecha(Datos.texto(e, "fecha"));
            int centro = e.get("centro").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("name", nombres.get(e.get("coe_id").getAsInt()));
            o.addProperty("day", Datos.diaSemana(f));
            o.addProperty("date", f.format(Datos.FECHA_VISTA) + " " + Datos.texto(e, "hora"));
            o.addProperty("centerName", centros.getOrDefault(centro, ""));
            o.addProperty("centerCode", String.valueOf(centro));
            a.add(o);
        }
        return noVacia(a);
    }

    static JsonArray noVacia(JsonArray a) {
        if (a.size() == 0) {
            throw new ApiError(ApiError.VACIO, "sin datos");
        }
        return a;
    }
}
