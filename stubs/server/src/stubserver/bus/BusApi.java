/*
 * Stand-in for the servers the bus module (com.solnevel.situutpl) calls and that can't be had
 * here: the transit company's REST API (/kbusrest/webresources/com.solnevel.kbus.rest.entities.*),
 * the address server (intersection-street) and Mapbox (token check tokens/v2 and Directions v5).
 * It is registered on the one replacement server (stubserver.ReplacementServer) and answers in the
 * shapes the module parses, computed from the request and the made-up city of data/bus/*.json
 * (RedBus): lines, stops, timetables, buses moving with the clock, trips, bus look-up; complaints
 * and suggestions are kept in memory while the server runs. Directions are straight lines through
 * the posted points (no router), encoded as the app decodes them.
 */
package stubserver.bus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BusApi {

    static final String PREFIJO = "/kbusrest/webresources/com.solnevel.kbus.rest.entities.";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final RedBus red;
    /** What complaints and suggestions were sent, in order. */
    private final List<Map<String, Object>> denuncias = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> sugerencias = Collections.synchronizedList(new ArrayList<>());

    private BusApi(RedBus red) {
        this.red = red;
    }

    /** Registers the bus module's servers on the replacement server, reading data/bus/. */
    public static void register(HttpServer server) {
        Path carpeta = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "bus");
        BusApi api;
        try {
            api = new BusApi(new RedBus(carpeta, () -> System.currentTimeMillis() / 1000.0));
        } catch (IOException e) {
            throw new UncheckedIOException("bus data in " + carpeta.toAbsolutePath(), e);
        }
        server.createContext("/kbusrest/webresources/", ex -> api.atender(ex, api::kbus));
        server.createContext("/intersection-street", ex -> api.atender(ex, api::interseccion));
        server.createContext("/tokens/v2", ex -> api.atender(ex, api::token));
        server.createContext("/directions/v5/", ex -> api.atender(ex, api::direcciones));
    }

    // --- HTTP plumbing ----------------------------------------------------------------------

    /** An answer: status and JSON body. */
    private static final class Respuesta {
        final int codigo;
        final Object cuerpo;

        Respuesta(int codigo, Object cuerpo) {
            this.codigo = codigo;
            this.cuerpo = cuerpo;
        }
    }

    private interface Manejador {
        Respuesta manejar(HttpExchange ex) throws IOException;
    }

    private void atender(HttpExchange ex, Manejador m) throws IOException {
        Respuesta r;
        try {
            r = m.manejar(ex);
        } catch (RuntimeException e) {
            r = new Respuesta(500, mapa("message", "error interno: " + e));
        }
        byte[] bytes = GSON.toJson(r.cuerpo).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.codigo, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }

    private static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String leerCuerpo(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Parses "a=1&b=2" (form body or query string). */
    private static Map<String, String> campos(String texto) {
        Map<String, String> m = new LinkedHashMap<>();
        if (texto == null || texto.isEmpty()) {
            return m;
        }
        for (String par : texto.split("&")) {
            int k = par.indexOf('=');
            String clave = k < 0 ? par : par.substring(0, k);
            String valor = k < 0 ? "" : par.substring(k + 1);
            m.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A missing or malformed request field. */
    private static final class CampoInvalido extends RuntimeException {
        private static final long serialVersionUID = 1L;

        CampoInvalido(String campo) {
            super(campo);
        }
    }

    private static int entero(Map<String, String> f, String campo) {
        try {
            return Integer.parseInt(f.get(campo).trim());
        } catch (RuntimeException e) {
            throw new CampoInvalido(campo);
        }
    }

    private static double real(Map<String, String> f, String campo) {
        try {
            double d = Double.parseDouble(f.get(campo).trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (RuntimeException e) {
            throw new CampoInvalido(campo);
        }
    }

    private static String texto(Map<String, String> f, String campo) {
        String s = f.get(campo);
        return s == null ? "" : s.trim();
    }

    // --- the transit API ----------------------------------------------------------------------

    /** The envelope {e, en, msj, data}: e 1 = done; en = how many records data holds. */
    private static Respuesta sobre(int e, String msj, Object data) {
        int en = data instanceof Collection ? ((Collection<?>) data).size() : (data == null ? 0 : 1);
        return new Respuesta(200, mapa("e", e, "en", en, "msj", msj, "data", data));
    }

    private static Respuesta ok(Object data) {
        return sobre(1, "OK", data);
    }

    private static Respuesta error(String msj, Object data) {
        return sobre(0, msj, data);
    }

    private Respuesta kbus(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(PREFIJO)) {
            return new Respuesta(404, mapa("message", "no existe " + path));
        }
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            return new Respuesta(405, mapa("message", "solo POST"));
        }
        String recurso = path.substring(PREFIJO.length());
        String cuerpo = leerCuerpo(ex);
        if (recurso.equals("historic.denuncias/registrar")) {
            return denuncia(cuerpo);
        }
        Map<String, String> f = campos(cuerpo);
        try {
            switch (recurso) {
                case "logic.itinerarioss/itinerariosRuta": {
                    RedBus.Ruta r = red.ruta(entero(f, "idRuta"));
                    return r == null ? error("La ruta no existe", null) : ok(red.horarios(r));
                }
                case "logic.ultimodatoskps/posicion": {
                    RedBus.Ruta r = red.ruta(entero(f, "idRuta"));
                    return r == null ? error("La ruta no existe", new ArrayList<>()) : ok(red.posicion(r));
                }
                case "logic.rutas/rutasEmpresaTrazado": {
                    int idEmpresa = entero(f, "idEmpresa");
                    return red.existeEmpresa(idEmpresa) ? ok(red.rutasEmpresa(idEmpresa))
                            : error("La empresa no existe", new ArrayList<>());
                }
                case "logic.planificacionViaje/viaje2":
                    return viaje(f);
                case "historic.comentariosiu/registrar":
                    return sugerencia(f);
                case "logic.estacionrutas/listar": {
                    RedBus.Ruta r = red.ruta(entero(f, "idRuta"));
                    return r == null ? error("La ruta no existe", new ArrayList<>()) : ok(red.paradasRuta(r));
                }
                case "logic.estaciones/estacionRangoEmpresa": {
                    int idEmpresa = entero(f, "idEmpresa");
                    double lat = real(f, "latitud"), lon = real(f, "longitud");
                    int rango = entero(f, "rango");
                    return red.existeEmpresa(idEmpresa) ? ok(red.paradasCercanas(idEmpresa, lat, lon, rango))
                            : error("La empresa no existe", new ArrayList<>());
                }
                case "logic.planificacionViaje/trajectosEmpresa":
                    return trayectos(f);
                case "logic.ultimodatoskps/vehiculoEstacionRut": {
                    RedBus.Estacion e = red.estacion(entero(f, "idEstacion"));
                    RedBus.Ruta r = red.ruta(entero(f, "idRuta"));
                    if (e == null || r == null || !r.paradas.contains(e.idEstacion)) {
                        return error("La parada no pertenece a la ruta", null);
                    }
                    Map<String, Object> v = red.vehiculoEstacionRuta(e, r);
                    return sobre(1, v == null ? "No hay buses en la ruta" : "OK", v);
                }
                case "logic.ultimodatoskps/proximoVehiculo": {
                    RedBus.Estacion e = red.estacion(entero(f, "idEstacion"));
                    return e == null ? error("La parada no existe", new ArrayList<>()) : ok(red.proximoVehiculo(e));
                }
                case "logic.linearutas/trazado": {
                    // answered as a bare list, as the app's call expects
                    RedBus.Ruta r = red.ruta(entero(f, "idRuta"));
                    return new Respuesta(200, r == null ? new ArrayList<>() : red.trazado(r));
                }
                case "logic.vehiculos/informacionEmpresa": {
                    Map<String, Object> v = red.informacion(entero(f, "idEmpresa"), f.get("valor"),
                            Boolean.parseBoolean(texto(f, "esPlaca")));
                    return v == null ? error("No existe un bus con ese dato", null) : ok(v);
                }
                default:
                    return new Respuesta(404, mapa("message", "no existe " + path));
            }
        } catch (CampoInvalido e) {
            return error("Dato incorrecto o ausente: " + e.getMessage(), null);
        }
    }

    private Respuesta trayectos(Map<String, String> f) {
        int idEmpresa = entero(f, "idEmpresa");
        double latIni = real(f, "latIni"), lonIni = real(f, "lonIni");
        double latFin = real(f, "latFin"), lonFin = real(f, "lonFin");
        int distIni = entero(f, "distIni"), distFin = entero(f, "distFin");
        if (!red.existeEmpresa(idEmpresa)) {
            return error("La empresa no existe", new ArrayList<>());
        }
        List<Map<String, Object>> t = red.trayectos(idEmpresa, latIni, lonIni, latFin, lonFin, distIni, distFin);
        if (t.isEmpty()) {
            // e must not be 1 with no trips: the app reads the first one when e == 1
            double metros = Geo.distancia(latIni, lonIni, latFin, lonFin);
            return sobre(2, metros < Math.max(distIni, distFin)
                    ? "Su destino está a " + Math.round(metros) + " m: le conviene ir caminando."
                    : "No hay buses que pasen cerca de su origen y de su destino. Pruebe con otros puntos.", t);
        }
        return ok(t);
    }

    private Respuesta viaje(Map<String, String> f) {
        int idRuta = entero(f, "idRuta"), idRutaFin = entero(f, "idRutaFin");
        int idPaIni = entero(f, "idPaIni"), idPaFin = entero(f, "idPaFin");
        double latIni = real(f, "latIni"), lonIni = real(f, "lonIni");
        double latFin = real(f, "latFin"), lonFin = real(f, "lonFin");
        RedBus.Ruta r = red.ruta(idRuta);
        if (r == null || idRutaFin != idRuta) {
            // trips are on one line (trajectosEmpresa gives rutaFin = ruta)
            return error("No hay un viaje en esa ruta", null);
        }
        List<Map<String, Object>> pasos = red.viaje(r, idPaIni, idPaFin, latIni, lonIni, latFin, lonFin);
        return pasos == null ? error("La ruta no va de esa parada a esa otra", null) : ok(pasos);
    }

    /** historic.denuncias/registrar: the JSON of Modelo.Denuncia, keys = its constructor's parameter names. */
    private Respuesta denuncia(String cuerpo) {
        JsonObject d;
        try {
            JsonElement el = new JsonParser().parse(cuerpo);
            d = el.isJsonObject() ? el.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            d = null;
        }
        if (d == null) {
            return new Respuesta(200, mapa("success", false, "message", "La denuncia no se pudo leer"));
        }
        int idBus = entero(d, "idBus");
        String cedula = texto(d, "cedula"), nombre = texto(d, "nombre"), observacion = texto(d, "observacion");
        if (cedula.isEmpty() || nombre.isEmpty() || observacion.isEmpty()) {
            return new Respuesta(200, mapa("success", false, "message", "Faltan datos de la denuncia"));
        }
        if (!red.existeVehiculo(idBus)) {
            return new Respuesta(200, mapa("success", false, "message", "El bus indicado no está registrado"));
        }
        Map<String, Object> guardada = mapa("idBus", idBus, "cedula", cedula, "nombre", nombre,
                "telefono", texto(d, "telefono"), "correo", texto(d, "correo"), "observacion", observacion,
                "lat", real(d, "lat"), "lon", real(d, "lon"), "fecha", texto(d, "fecha"));
        int numero;
        synchronized (denuncias) {
            denuncias.add(guardada);
            numero = denuncias.size();
        }
        return new Respuesta(200, mapa("success", true,
                "message", "Denuncia N° " + numero + " registrada. Gracias por su colaboración"));
    }

    private static int entero(JsonObject o, String campo) {
        try {
            return o.get(campo).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double real(JsonObject o, String campo) {
        try {
            return o.get(campo).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** historic.comentariosiu/registrar: a suggestion from the app's form. */
    private Respuesta sugerencia(Map<String, String> f) {
        int idCiudad = entero(f, "idCiudad"), idAplicativo = entero(f, "idAplicativo");
        String nombre = texto(f, "nombre"), sugerencia = texto(f, "sugerencia");
        if (nombre.isEmpty() || sugerencia.isEmpty()) {
            return new Respuesta(200, mapa("success", false, "message", "Ingrese su nombre y su sugerencia"));
        }
        Map<String, Object> guardada = mapa("idCiudad", idCiudad, "idAplicativo", idAplicativo, "nombre", nombre,
                "telefono", texto(f, "telefono"), "correo", texto(f, "correo"), "sugerencia", sugerencia);
        int numero;
        synchronized (sugerencias) {
            sugerencias.add(guardada);
            numero = sugerencias.size();
        }
        return new Respuesta(200, mapa("success", true,
                "message", "Sugerencia N° " + numero + " recibida. Gracias por ayudarnos a mejorar"));
    }

    // --- the address server ----------------------------------------------------------------

    private Respuesta interseccion(HttpExchange ex) {
        Map<String, String> q = campos(ex.getRequestURI().getRawQuery());
        if (texto(q, "username").isEmpty()) {
            return new Respuesta(401, mapa("message", "username required"));
        }
        try {
            return new Respuesta(200, red.interseccion(real(q, "lat"), real(q, "lng")));
        } catch (CampoInvalido e) {
            return new Respuesta(400, mapa("message", "invalid " + e.getMessage()));
        }
    }

    // --- Mapbox ------------------------------------------------------------------------------

    /** tokens/v2: 200 with code TokenValid for the tokens the data holds, else 401. */
    private Respuesta token(HttpExchange ex) {
        String token = texto(campos(ex.getRequestURI().getRawQuery()), "access_token");
        if (token.isEmpty()) {
            return new Respuesta(401, mapa("code", "TokenMissing"));
        }
        if (!red.tokenValido(token)) {
            return new Respuesta(401, mapa("code", "TokenInvalid"));
        }
        return new Respuesta(200, mapa("code", "TokenValid",
                "token", mapa("usage", "pk", "user", "stub", "authorization", "stub",
                        "scopes", List.of("styles:tiles", "styles:read"))));
    }

    /**
     * directions/v5/{user}/{profile}/{lon,lat;lon,lat...}: a route through the posted points in
     * straight lines, one leg between each two, timed at the profile's speed.
     */
    private Respuesta direcciones(HttpExchange ex) {
        Map<String, String> q = campos(ex.getRequestURI().getRawQuery());
        if (!red.tokenValido(texto(q, "access_token"))) {
            return new Respuesta(401, mapa("message", "Not Authorized - Invalid Token"));
        }
        String[] partes = ex.getRequestURI().getPath().substring("/directions/v5/".length()).split("/");
        if (partes.length != 3) {
            return new Respuesta(404, mapa("message", "Not Found"));
        }
        String perfil = partes[1];
        double velocidad;
        String modo;
        switch (perfil) {
            case "driving":
            case "driving-traffic":
                velocidad = 30 / 3.6;
                modo = "driving";
                break;
            case "walking":
                velocidad = RedBus.CAMINANDO_MS;
                modo = "walking";
                break;
            case "cycling":
                velocidad = 15 / 3.6;
                modo = "cycling";
                break;
            default:
                return new Respuesta(422, mapa("code", "ProfileNotFound", "message", "Profile not found"));
        }
        List<double[]> puntos = new ArrayList<>();
        try {
            String coords = partes[2].endsWith(".json") ? partes[2].substring(0, partes[2].length() - 5) : partes[2];
            for (String par : coords.split(";")) {
                String[] lonLat = par.split(",");
                double lon = Double.parseDouble(lonLat[0].trim()), lat = Double.parseDouble(lonLat[1].trim());
                if (lonLat.length != 2 || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    throw new NumberFormatException(par);
                }
                puntos.add(new double[]{lat, lon});
            }
        } catch (RuntimeException e) {
            return new Respuesta(422, mapa("code", "InvalidInput", "message", "Coordinates are invalid"));
        }
        if (puntos.size() < 2 || puntos.size() > 25) {
            return new Respuesta(422, mapa("code", "InvalidInput", "message", "Between 2 and 25 coordinates are needed"));
        }
        String geometrias = q.getOrDefault("geometries", "polyline");
        boolean pasos = "true".equals(q.get("steps"));

        List<Object> legs = new ArrayList<>();
        double total = 0;
        for (int i = 1; i < puntos.size(); i++) {
            double[] a = puntos.get(i - 1), b = puntos.get(i);
            double d = Geo.distancia(a[0], a[1], b[0], b[1]);
            total += d;
            List<Object> steps = new ArrayList<>();
            if (pasos) {
                steps.add(paso(a, b, d, d / velocidad, "depart", modo, geometrias));
                steps.add(paso(b, b, 0, 0, "arrive", modo, geometrias));
            }
            legs.add(mapa("distance", d, "duration", d / velocidad, "summary", nombreCalle(a), "steps", steps));
        }
        Map<String, Object> ruta = mapa("geometry", geometria(puntos, geometrias), "legs", legs,
                "distance", total, "duration", total / velocidad, "weight", total / velocidad, "weight_name", "routability");
        List<Object> waypoints = new ArrayList<>();
        for (double[] p : puntos) {
            waypoints.add(mapa("name", nombreCalle(p), "location", new double[]{p[1], p[0]}));
        }
        return new Respuesta(200, mapa("code", "Ok", "routes", List.of(ruta), "waypoints", waypoints));
    }

    private String nombreCalle(double[] p) {
        Object st1 = red.interseccion(p[0], p[1]).get("st1");
        return st1 == null ? "" : st1.toString();
    }

    private Map<String, Object> paso(double[] a, double[] b, double d, double t, String tipo, String modo, String geometrias) {
        double rumbo = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        Map<String, Object> maniobra = mapa("location", new double[]{a[1], a[0]},
                "bearing_before", 0, "bearing_after", (int) Math.round((rumbo + 360) % 360), "type", tipo,
                "instruction", "depart".equals(tipo) ? "Siga en línea recta" : "Ha llegado a su destino");
        return mapa("distance", d, "duration", t, "weight", t, "geometry", geometria(List.of(a, b), geometrias),
                "name", nombreCalle(a), "mode", modo, "maneuver", maniobra, "intersections", new ArrayList<>());
    }

    /** The geometry as asked: polyline6, polyline (precision 5) or GeoJSON. */
    private static Object geometria(List<double[]> puntos, String geometrias) {
        switch (geometrias.toLowerCase(Locale.ROOT)) {
            case "geojson": {
                List<double[]> coords = new ArrayList<>();
                for (double[] p : puntos) {
                    coords.add(new double[]{p[1], p[0]});
                }
                return mapa("type", "LineString", "coordinates", coords);
            }
            case "polyline6":
                return Geo.codificarPolyline(puntos, 6);
            default:
                return Geo.codificarPolyline(puntos, 5);
        }
    }
}
