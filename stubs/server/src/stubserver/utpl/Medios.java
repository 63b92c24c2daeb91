/*
 * Part of the stand-in for the servers the app (com.belnono.utpl) calls and that can't be had here
 * (see UtplApi): address geocoding in Google's geocode JSON (MapService), the channel's playlist in
 * the YouTube Data API's playlistItems JSON (VideoService), the RSS news feed that parameter
 * RSS_NTC names (NewsService POSTs to it; any method is answered), plain PNG images for the URLs
 * the data gives (banners, admissions, news, thumbnails: one solid colour per name, sized by the
 * density or size in the name) and the two web pages of URL_RQADM and URL_OFAC. Built from
 * data/utpl/lugares, videos, noticias, oferta and requisitos.
 */
package stubserver.utpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Medios {

    /** One answer: HTTP status, content type and body. */
    static final class Respuesta {
        final int estado;
        final String tipo;
        final byte[] cuerpo;

        Respuesta(int estado, String tipo, byte[] cuerpo) {
            this.estado = estado;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta json(int estado, JsonObject o) {
            return new Respuesta(estado, "application/json; charset=utf-8",
                    UtplApi.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Manejador {
        Respuesta atender(HttpExchange ex) throws IOException;
    }

    private final Datos datos;
    private final Map<String, byte[]> imagenes = new HashMap<>();

    Medios(Datos datos) {
        this.datos = datos;
    }

    void atender(HttpExchange ex, Manejador m) throws IOException {
        Respuesta r;
        try {
            r = m.atender(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Respuesta(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        UtplApi.responder(ex, r.estado, r.tipo, r.cuerpo);
    }

    // --- geocoding ----------------------------------------------------------------------------------

    /**
     * The named places holding every word of ?address= in their name or address; an exact name
     * first, then the shorter names. ZERO_RESULTS when none.
     */
    Respuesta geocodificar(HttpExchange ex) {
        // The key parameter is never read, so any or no key gets results here, whereas Google's
        // Geocoding API answers REQUEST_DENIED when the request carries no valid key.
        String direccion = UtplApi.consulta(ex).getOrDefault("address", "").trim();
        JsonObject r = new JsonObject();
        JsonArray resultados = new JsonArray();
        if (direccion.isEmpty()) {
            r.addProperty("status", "INVALID_REQUEST");
            r.add("results", resultados);
            return Respuesta.json(400, r);
        }
        String buscado = Datos.normalizar(direccion);
        List<JsonObject> hallados = new ArrayList<>();
        for (JsonObject l : Datos.objetos(datos.lista("lugares"))) {
            if (Datos.contienePalabras(Datos.texto(l, "name") + " " + Datos.texto(l, "formatted_address"), direccion)) {
                hallados.add(l);
            }
        }
        hallados.sort(Comparator.comparing((JsonObject l) -> !Datos.normalizar(Datos.texto(l, "name")).equals(buscado))
                .thenComparingInt(l -> Datos.texto(l, "name").length()));
        for (JsonObject l : hallados) {
            // Each result holds only formatted_address and a geometry whose location_type is
            // always APPROXIMATE, whereas Google's results also carry address_components, place_id
            // and types, and their location_type may be ROOFTOP, RANGE_INTERPOLATED or
            // GEOMETRIC_CENTER.
            JsonObject pos = new JsonObject();
            pos.add("lat", l.get("lat"));
            pos.add("lng", l.get("lng"));
            JsonObject geo = new JsonObject();
            geo.add("location", pos);
            geo.addProperty("location_type", "APPROXIMATE");
            JsonObject o = new JsonObject();
            o.add("formatted_address", l.get("formatted_address"));
            o.add("geometry", geo);
            resultados.add(o);
        }
        r.add("results", resultados);
        r.addProperty("status", hallados.isEmpty() ? "ZERO_RESULTS" : "OK");
        return Respuesta.json(200, r);
    }

    // --- videos -------------------------------------------------------------------------------------

    /** playlistItems?part=snippet&playlistId=&maxResults= (1..50, default 5), in playlist order. */
    Respuesta videos(HttpExchange ex) {
        // Neither part nor key is read here, whereas the YouTube Data API requires part and
        // refuses requests that lack a key or authorisation.
        Map<String, String> q = UtplApi.consulta(ex);
        String lista = q.getOrDefault("playlistId", "");
        int max = 5;
        try {
            // A maxResults of 0, which the YouTube Data API accepts, gives one item here, and
            // values past 50 are clamped to 50.
            max = Math.max(1, Math.min(50, (int) Double.parseDouble(q.getOrDefault("maxResults", "5"))));
        } catch (NumberFormatException ignorado) {
            // keeps the default
        }
        String base = UtplApi.base(ex);
        for (JsonObject pl : Datos.objetos(datos.lista("videos"))) {
            if (!Datos.texto(pl, "playlistId").equals(lista)) {
                continue;
            }
            List<JsonObject> videos = Datos.objetos(pl.getAsJsonArray("items"));
            JsonArray items = new JsonArray();
            for (int i = 0; i < videos.size() && i < max; i++) {
                JsonObject v = videos.get(i);
                JsonObject miniaturas = new JsonObject();
                int[][] tam = {{120, 90}, {320, 180}, {480, 360}};
                String[] nombres = {"default", "medium", "high"};
                for (int k = 0; k < 3; k++) {
                    JsonObject m = new JsonObject();
                    m.addProperty("url", base + "img/" + Datos.texto(v, "imagen") + "-" + nombres[k] + ".png");
                    m.addProperty("width", tam[k][0]);
                    m.addProperty("height", tam[k][1]);
                    miniaturas.add(nombres[k], m);
                }
                JsonObject recurso = new JsonObject();
                recurso.addProperty("kind", "youtube#video");
                recurso.add("videoId", v.get("videoId"));
                // The snippet lacks the publishedAt, channelId and channelTitle fields that the
                // YouTube Data API includes in each playlist item.
                JsonObject snippet = new JsonObject();
                snippet.add("title", v.get("title"));
                snippet.add("description", v.get("description"));
                snippet.add("thumbnails", miniaturas);
                snippet.addProperty("playlistId", lista);
                snippet.addProperty("position", i);
                snippet.add("resourceId", recurso);
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#playlistItem");
                item.addProperty("id", lista + "." + i);
                item.add("snippet", snippet);
                items.add(item);
            }
            // Only the first page is ever served: pageToken is ignored and no nextPageToken is
            // given, whereas the YouTube Data API returns a nextPageToken whenever more items
            // remain beyond maxResults.
            JsonObject pagina = new JsonObject();
            pagina.addProperty("totalResults", videos.size());
            pagina.addProperty("resultsPerPage", max);
            JsonObject r = new JsonObject();
            r.addProperty("kind", "youtube#playlistItemListResponse");
            r.add("pageInfo", pagina);
            r.add("items", items);
            return Respuesta.json(200, r);
        }
        JsonObject err = new JsonObject();
        err.addProperty("code", 404);
        err.addProperty("message", "The playlist identified with the request's playlistId parameter cannot be found.");
        JsonObject r = new JsonObject();
        r.add("error", err);
        return Respuesta.json(404, r);
    }

    // --- news feed ----------------------------------------------------------------------------------

    /** RSS 2.0 of the news items, newest first, each with its image as enclosure. */
    Respuesta noticias(HttpExchange ex) {
        String base = UtplApi.base(ex);
        List<JsonObject> l = Datos.objetos(datos.lista("noticias"));
        l.sort(Comparator.comparing((JsonObject n) -> Datos.texto(n, "fecha")).reversed());
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Noticias</title><link>").append(base).append("</link>")
                .append("<description>Noticias de la universidad</description>\n");
        DateTimeFormatter rfc = DateTimeFormatter.RFC_1123_DATE_TIME;
        for (JsonObject n : l) {
            String img = base + "img/" + Datos.texto(n, "imagen") + ".png";
            x.append("<item><title>").append(xml(Datos.texto(n, "title"))).append("</title>")
                    .append("<link>").append(xml(Datos.texto(n, "link"))).append("</link>")
                    .append("<description><![CDATA[").append(Datos.texto(n, "description").replace("]]>", "]]&gt;"))
                    .append("]]></description>")
                    .append("<enclosure url=\"").append(xml(img)).append("\" type=\"image/png\" length=\"0\"/>")
                    .append("<pubDate>")
                    .append(rfc.format(LocalDate.parse(Datos.texto(n, "fecha")).atStartOfDay().atOffset(ZoneOffset.UTC)))
                    .append("</pubDate></item>\n");
        }
        x.append("</channel></rss>\n");
        return new Respuesta(200, "application/rss+xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // --- images -------------------------------------------------------------------------------------

    /**
     * /img/&lt;name&gt;[-&lt;size&gt;].png: a PNG of one colour taken from the name, sized by the
     * density (ldpi…xxxhdpi), thumbnail size (default, medium, high) or -tablet; 400x200 otherwise.
     */
    Respuesta imagen(HttpExchange ex) throws IOException {
        String nombre = ex.getRequestURI().getPath().substring("/img/".length());
        if (!nombre.matches("[a-z0-9-]+\\.png")) {
            return new Respuesta(404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
        }
        byte[] png;
        synchronized (imagenes) {
            png = imagenes.get(nombre);
            if (png == null) {
                png = pintar(nombre.substring(0, nombre.length() - 4));
                imagenes.put(nombre, png);
            }
        }
        return new Respuesta(200, "image/png", png);
    }

    private static byte[] pintar(String nombre) throws IOException {
        String[][] tamanos = {{"ldpi", "240", "90"}, {"mdpi", "320", "120"}, {"hdpi", "480", "180"},
            {"xhdpi", "640", "240"}, {"xxhdpi", "960", "360"}, {"xxxhdpi", "1280", "480"},
            {"default", "120", "90"}, {"medium", "320", "180"}, {"high", "480", "360"},
            {"tablet", "800", "400"}};
        int ancho = 400;
        int alto = 200;
        String tema = nombre;
        for (String[] t : tamanos) {
            if (nombre.endsWith("-" + t[0])) {
                ancho = Integer.parseInt(t[1]);
                alto = Integer.parseInt(t[2]);
                tema = nombre.substring(0, nombre.length() - t[0].length() - 1);
            }
        }
        float matiz = (tema.hashCode() & 0xffff) / 65536f;
        int color = Color.HSBtoRGB(matiz, 0.55f, 0.75f);
        BufferedImage img = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                img.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // --- web pages ----------------------------------------------------------------------------------

    /** /web/oferta (careers by modality) and /web/admisiones (requirements), as plain HTML. */
    Respuesta pagina(HttpExchange ex) {
        String cual = ex.getRequestURI().getPath().substring("/web/".length());
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\">");
        if (cual.equals("oferta")) {
            h.append("<title>Oferta académica</title></head><body><h1>Oferta académica</h1>");
            String[] modalidades = {"", "Presencial", "Distancia"};
            for (int m = 2; m >= 1; m--) {
                h.append("<h2>").append(modalidades[m]).append("</h2><ul>");
                for (JsonObject o : Datos.objetos(datos.lista("oferta"))) {
                    if (o.get("modalidad").getAsInt() == m) {
                        h.append("<li>").append(xml(Datos.texto(o, "name"))).append(" — ")
                                .append(xml(Datos.texto(o, "areaName"))).append("</li>");
                    }
                }
                h.append("</ul>");
            }
        } else if (cual.equals("admisiones")) {
            h.append("<title>Requisitos y admisiones</title></head><body><h1>Requisitos y admisiones</h1>");
            for (JsonObject o : Datos.objetos(datos.lista("requisitos"))) {
                h.append(Datos.texto(o, "descritpion"));
            }
        } else {
            return new Respuesta(404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
        }
        h.append("</body></html>");
        return new Respuesta(200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }
}
