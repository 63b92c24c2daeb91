/*
 * Part of the stand-in for the university's JSON API (see UtplApi): reads the made-up data of
 * data/utpl/*.json, and small helpers shared by the handlers (text matching, dates, distances).
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Datos {

    static final DateTimeFormatter FECHA_APP = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final DateTimeFormatter FECHA_VISTA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Path carpeta;
    private final Map<String, JsonElement> leidos = new HashMap<>();

    Datos(Path carpeta) {
        this.carpeta = carpeta;
    }

    /** The parsed file data/utpl/&lt;nombre&gt;.json (read once). */
    synchronized JsonElement archivo(String nombre) {
        return leidos.computeIfAbsent(nombre, n -> {
            Path f = carpeta.resolve(n + ".json");
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r);
            } catch (IOException e) {
                throw new UncheckedIOException("dato " + f.toAbsolutePath(), e);
            }
        });
    }

    JsonArray lista(String nombre) {
        return archivo(nombre).getAsJsonArray();
    }

    JsonObject objeto(String nombre) {
        return archivo(nombre).getAsJsonObject();
    }

    static List<JsonObject> objetos(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    // --- helpers ------------------------------------------------------------------------------

    /** Lower case without accents or extra spaces, for matching what a user typed. */
    static String normalizar(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
        return n.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /** Whether every word of the query is found in the text (both normalised). */
    static boolean contienePalabras(String texto, String consulta) {
        String t = normalizar(texto);
        for (String palabra : normalizar(consulta).split(" ")) {
            if (!palabra.isEmpty() && !t.contains(palabra)) {
                return false;
            }
        }
        return true;
    }

    static String texto(JsonObject o, String clave) {
        JsonElement e = o.get(clave);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Integer entero(JsonObject o, String clave) {
        JsonElement e = o.get(clave);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static Double decimal(JsonObject o, String clave) {
        JsonElement e = o.get(clave);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    /** A yyyy/MM/dd date (also yyyy-MM-dd); null when it is not one. */
    static LocalDate fecha(String s) {
        try {
            return LocalDate.parse(s.trim().replace('-', '/'), FECHA_APP);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String diaSemana(LocalDate d) {
        String[] dias = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
        return dias[d.getDayOfWeek().getValue() - 1];
    }

    /** Great-circle distance in km. */
    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double redondear2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
