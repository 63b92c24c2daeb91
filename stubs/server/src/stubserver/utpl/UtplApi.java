/*
 * Stand-in for the university's servers that the app (com.belnono.utpl) calls and that can't be
 * had here: the JSON API behind UTPLService (POST /RestApi/api/<path>, answered in the envelope
 * {"Tipo":"Data","Contenido":...} or {"Tipo":"Error","Contenido":{"Codigo":n,"code":n}}), the news
 * feed named by parameter RSS_NTC (RSS XML), the video list (YouTube Data API playlistItems), address
 * geocoding (Google geocode JSON), and the images and pages the data points at. Every answer is
 * computed from the request and the made-up data of data/utpl/*.json; sessions, device tokens,
 * comments and new procedures are kept in memory (Almacen) while the server runs.
 * Registered on the one replacement server by stubserver.ReplacementServer.
 */
package stubserver.utpl;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UtplApi {

    static final String PREFIJO = "/RestApi/api/";
    /** The key the app's daily sign is made with (UTPLApplication.keyEncr). */
    static final String CLAVE_FIRMA = "KEY_PLACEHOLDER";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One API call: the request body in, the "Contenido" out (or an ApiError). */
    interface Servicio {
        JsonElement atender(Peticion p);
    }

    private final Almacen almacen;
    private final Map<String, Servicio> rutas = new HashMap<>();

    private UtplApi(Datos datos, Almacen almacen) {
        this.almacen = almacen;
        new Academico(datos, almacen).registrar(rutas);
        new Tramites(datos, almacen).registrar(rutas);
        new Centros(datos).registrar(rutas);
        new Publico(datos, almacen).registrar(rutas);
    }

    /** Registers the university's servers, reading data/utpl/ under system property stubserver.data. */
    public static void register(HttpServer server) {
        Path carpeta = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "utpl");
        Datos datos = new Datos(carpeta);
        UtplApi api = new UtplApi(datos, new Almacen());
        Medios medios = new Medios(datos);
        server.createContext(PREFIJO, api::api);
        server.createContext("/maps/api/geocode/json", ex -> medios.atender(ex, medios::geocodificar));
        server.createContext("/youtube/v3/playlistItems", ex -> medios.atender(ex, medios::videos));
        server.createContext("/rss/", ex -> medios.atender(ex, medios::noticias));
        server.createContext("/img/", ex -> medios.atender(ex, medios::imagen));
        server.createContext("/web/", ex -> medios.atender(ex, medios::pagina));
    }

    // --- the JSON API ---------------------------------------------------------------------------

    private void api(HttpExchange ex) throws IOException {
        JsonObject sobre = new JsonObject();
        try {
            String ruta = ex.getRequestURI().getPath().substring(PREFIJO.length());
            while (ruta.endsWith("/")) {
                ruta = ruta.substring(0, ruta.length() - 1);
            }
            Servicio s = rutas.get(ruta);
            if (s == null) {
                throw new ApiError(ApiError.SIN_SERVICIO, "no existe el servicio " + ruta);
            }
            Peticion p = new Peticion(cuerpo(ex), base(ex), almacen);
            if (p.tiene("sign") && !firmaValida(p.texto("sign"))) {
                throw new ApiError(ApiError.FIRMA, "firma invalida");
            }
            JsonElement contenido = s.atender(p);
            sobre.addProperty("Tipo", "Data");
            sobre.add("Contenido", contenido);
        } catch (ApiError e) {
            sobre = error(e.codigo);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sobre = error(ApiError.INTERNO);
        }
        responder(ex, 200, "application/json; charset=utf-8",
                GSON.toJson(sobre).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject error(int codigo) {
        JsonObject c = new JsonObject();
        c.addProperty("Codigo", codigo);
        c.addProperty("code", codigo);
        JsonObject o = new JsonObject();
        o.addProperty("Tipo", "Error");
        o.add("Contenido", c);
        return o;
    }

    /** The JSON body, or an empty object (no body, or not JSON). */
    private static JsonObject cuerpo(HttpExchange ex) throws IOException {
        String texto;
        try (InputStream in = ex.getRequestBody()) {
            texto = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        try {
            JsonElement e = new JsonParser().parse(texto);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignorada) {
            // not JSON: read as no fields
        }
        return new JsonObject();
    }

    /**
     * The app's sign: SHA-1 (hex, lower case) of "|key|dayOfYear" reversed. Any of yesterday,
     * today and tomorrow is accepted, so a device in another time zone or a call at midnight
     * still passes.
     */
    static boolean firmaValida(String firma) {
        LocalDate hoy = LocalDate.now();
        for (int d = -1; d <= 1; d++) {
            if (firma(hoy.plusDays(d).getDayOfYear()).equalsIgnoreCase(firma.trim())) {
                return true;
            }
        }
        return false;
    }

    static String firma(int diaDelAnio) {
        String s = new StringBuilder("|" + CLAVE_FIRMA + "|" + diaDelAnio).reverse().toString();
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.ISO_8859_1));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- HTTP plumbing shared with Medios ----------------------------------------------------

    /** http://host:port/ as the client reached this server. */
    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /** The query string's parameters, decoded as UTF-8. */
    static Map<String, String> consulta(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return m;
        }
        for (String par : q.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            m.put(decodificar(k), decodificar(v));
        }
        return m;
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        boolean sinCuerpo = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(estado, sinCuerpo ? -1 : cuerpo.length);
        if (!sinCuerpo) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(cuerpo);
            }
        }
        ex.close();
    }
}
