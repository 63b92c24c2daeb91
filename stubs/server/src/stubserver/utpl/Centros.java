/*
 * Part of the stand-in for the university's JSON API (see UtplApi): the place catalogs (countries
 * and provinces that have centres, cities, time ranges) and the university and pedagogical
 * centres around a point, nearest first, from data/utpl/catalogos and centros.
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Centros {

    private final Datos datos;

    Centros(Datos datos) {
        this.datos = datos;
    }

    void registrar(Map<String, UtplApi.Servicio> r) {
        r.put("SMM/catalogs", this::catalogo);
        r.put("SMM/geolocation", p -> cercanos(p, "centros", true));
        r.put("SMM/geopedagogic", p -> cercanos(p, "pedagogicos", true));
        r.put("SMM/neargeolocation", p -> cercanos(p, "centros", false));
        r.put("SMM/neargeopedagogic", p -> cercanos(p, "pedagogicos", false));
    }

    private List<JsonObject> centros(String lista) {
        return Datos.objetos(datos.objeto("centros").getAsJsonArray(lista));
    }

    private List<JsonObject> todosLosCentros() {
        List<JsonObject> l = new ArrayList<>(centros("centros"));
        l.addAll(centros("pedagogicos"));
        return l;
    }

    private JsonElement catalogo(Peticion p) {
        JsonObject cat = datos.objeto("catalogos");
        JsonArray a = new JsonArray();
        switch (p.texto("catalog")) {
            case "pais": {
                Set<Integer> conCentros = new HashSet<>();
                todosLosCentros().forEach(c -> conCentros.add(c.get("Country").getAsInt()));
                for (JsonObject o : Datos.objetos(cat.getAsJsonArray("paises"))) {
                    if (conCentros.contains(o.get("country_id").getAsInt())) {
                        JsonObject c = new JsonObject();
                        c.add("country_id", o.get("country_id"));
                        c.add("name", o.get("name"));
                        c.add("type_id", cat.get("tipoPais"));
                        a.add(c);
                    }
                }
                break;
            }
            case "prov": {
                Set<Integer> conCentros = new HashSet<>();
                todosLosCentros().forEach(c -> conCentros.add(c.get("Province").getAsInt()));
                for (JsonObject o : Datos.objetos(cat.getAsJsonArray("provincias"))) {
                    if (conCentros.contains(o.get("province_id").getAsInt())) {
                        JsonObject c = o.deepCopy();
                        c.add("type_id", cat.get("tipoProvincia"));
                        a.add(c);
                    }
                }
                break;
            }
            case "ciud":
                for (JsonObject o : Datos.objetos(cat.getAsJsonArray("ciudades"))) {
                    JsonObject c = new JsonObject();
                    c.add("city_id", o.get("city_id"));
                    c.add("name", o.get("name"));
                    a.add(c);
                }
                break;
            case "RANGFECHA":
                for (JsonObject o : Datos.objetos(cat.getAsJsonArray("RANGFECHA"))) {
                    JsonObject c = o.deepCopy();
                    c.remove("dias");
                    a.add(c);
                }
                break;
            default:
                throw new ApiError(ApiError.VACIO, "catalogo desconocido");
        }
        return Academico.noVacia(a);
    }

    /** The country whose box holds the point, or null. */
    private Integer paisDe(double lat, double lng) {
        for (JsonObject o : Datos.objetos(datos.objeto("catalogos").getAsJsonArray("paises"))) {
            JsonArray b = o.getAsJsonArray("limites");
            if (lat >= b.get(0).getAsDouble() && lng >= b.get(1).getAsDouble()
                    && lat <= b.get(2).getAsDouble() && lng <= b.get(3).getAsDouble()) {
                return o.get("country_id").getAsInt();
            }
        }
        return null;
    }

    /**
     * CenterResult for the posted point: InCountry says whether the point lies in a country with
     * centres of this kind; NearOffice lists that country's centres nearest first (outside such a
     * country, all of them), NearItems how many of them to frame; with completo, CompleteOffice
     * holds every centre with its distance.
     */
    private JsonElement cercanos(Peticion p, String lista, boolean completo) {
        Double lat0 = p.decimal("latitude");
        Double lng0 = p.decimal("longitude");
        double lat = lat0 == null ? 0 : lat0;
        double lng = lng0 == null ? 0 : lng0;
        List<JsonObject> centros = centros(lista);
        Integer pais = paisDe(lat, lng);
        boolean enPais = pais != null && centros.stream().anyMatch(c -> c.get("Country").getAsInt() == pais);

        List<JsonObject> ordenados = new ArrayList<>(centros);
        ordenados.sort(Comparator.comparingDouble(c -> distancia(c, lat, lng)));
        JsonArray cerca = new JsonArray();
        for (JsonObject c : ordenados) {
            if (!enPais || c.get("Country").getAsInt() == pais) {
                JsonObject n = new JsonObject();
                n.add("id", c.get("Identifier"));
                n.addProperty("distance", km(distancia(c, lat, lng)));
                n.add("country", c.get("Country"));
                cerca.add(n);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("InCountry", enPais);
        r.addProperty("NearItems", Math.min(datos.objeto("centros").get("cercanos").getAsInt(), cerca.size()));
        r.add("NearOffice", cerca);
        if (completo) {
            JsonArray todos = new JsonArray();
            for (JsonObject c : centros) {
                JsonObject o = c.deepCopy();
                o.addProperty("distance", km(distancia(c, lat, lng)));
                todos.add(o);
            }
            r.add("CompleteOffice", todos);
        }
        return r;
    }

    private static double distancia(JsonObject c, double lat, double lng) {
        return Datos.distanciaKm(lat, lng, c.get("Latitude").getAsDouble(), c.get("Longitude").getAsDouble());
    }

    private static String km(double d) {
        return String.format(Locale.US, "%.1f km", d);
    }
}
