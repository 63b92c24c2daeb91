/*
 * Part of the stand-in for the bus module's servers (see BusApi): the made-up city read from
 * data/bus/*.json (stops, lines, vehicles, streets, tokens) and every answer computed from it.
 * Buses run round their line at the line's speed with the clock (a one-way line starts over from
 * its first stop), so positions and arrival times change from one call to the next. Answers are
 * plain maps whose keys are the field names of the app's models (shared/map/situ.md §3.4).
 */
package stubserver.bus;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.function.DoubleSupplier;

final class RedBus {

    /** Walking speed, 4.5 km/h, the one the app uses for its walking times. */
    static final double CAMINANDO_MS = 4.5 / 3.6;

    // --- the data files' shapes ---------------------------------------------------------------

    static final class Empresa {
        int idEmpresa;
        String nombre;
    }

    static final class Estacion {
        int idEstacion;
        String estacion;
        double latitud;
        double longitud;
    }

    static final class SubRuta {
        String ruta;
        String codigo;
    }

    static final class ReglaHorario {
        String turno;
        String inicio;
        String fin;
        int frecuenciaMin;
    }

    static final class Ruta {
        int idRuta;
        int idEmpresa;
        String ruta;
        String codigo;
        String color;
        int sentido;
        double velocidadKmh;
        List<double[]> trazado;
        List<Integer> paradas;
        List<SubRuta> subRutas;
        List<ReglaHorario> horarios;
        transient Geo.Trazo trazo;
        /** Distance along the route of each entry of paradas. */
        transient double[] sParadas;

        boolean esCircuito() {
            return sentido == 0;
        }

        double velocidadMs() {
            return velocidadKmh / 3.6;
        }
    }

    static final class Vehiculo {
        int idVehiculo;
        int idEmpresa;
        String placa;
        String reg_municipal;
        String propietario;
        Integer idRuta;
        double fase;
    }

    static final class Calle {
        String nombre;
        List<double[]> puntos;
    }

    private static final class ArchivoRed {
        List<Empresa> empresas;
        List<Estacion> estaciones;
        List<Ruta> rutas;
    }

    private static final class ArchivoVehiculos {
        List<Vehiculo> vehiculos;
    }

    private static final class ArchivoCalles {
        double alcanceM;
        List<Calle> calles;
    }

    private static final class ArchivoTokens {
        List<String> tokens;
    }

    // --- loaded data ------------------------------------------------------------------------

    private final List<Empresa> empresas;
    private final Map<Integer, Estacion> estaciones = new LinkedHashMap<>();
    private final Map<Integer, Ruta> rutas = new LinkedHashMap<>();
    private final List<Vehiculo> vehiculos;
    private final List<Calle> calles;
    private final double alcanceCallesM;
    private final Set<String> tokens;
    /** Seconds of the clock the buses run by. */
    private final DoubleSupplier reloj;

    RedBus(Path carpeta, DoubleSupplier reloj) throws IOException {
        this.reloj = reloj;
        Gson gson = new Gson();
        ArchivoRed red = leer(gson, carpeta.resolve("red.json"), ArchivoRed.class);
        empresas = red.empresas;
        for (Estacion e : red.estaciones) {
            estaciones.put(e.idEstacion, e);
        }
        for (Ruta r : red.rutas) {
            r.trazo = new Geo.Trazo(r.trazado);
            r.sParadas = new double[r.paradas.size()];
            double desde = 0;
            for (int i = 0; i < r.paradas.size(); i++) {
                Estacion e = estacion(r.paradas.get(i));
                if (e == null) {
                    throw new IOException("line " + r.idRuta + " names unknown stop " + r.paradas.get(i));
                }
                desde = r.trazo.proyectar(e.latitud, e.longitud, desde);
                r.sParadas[i] = desde;
            }
            rutas.put(r.idRuta, r);
        }
        vehiculos = leer(gson, carpeta.resolve("vehiculos.json"), ArchivoVehiculos.class).vehiculos;
        ArchivoCalles ac = leer(gson, carpeta.resolve("calles.json"), ArchivoCalles.class);
        calles = ac.calles;
        alcanceCallesM = ac.alcanceM;
        tokens = new HashSet<>(leer(gson, carpeta.resolve("tokens.json"), ArchivoTokens.class).tokens);
    }

    private static <T> T leer(Gson gson, Path archivo, Class<T> tipo) throws IOException {
        try (Reader r = Files.newBufferedReader(archivo, StandardCharsets.UTF_8)) {
            return gson.fromJson(r, tipo);
        }
    }

    Estacion estacion(int id) {
        return estaciones.get(id);
    }

    Ruta ruta(int id) {
        return rutas.get(id);
    }

    boolean existeEmpresa(int idEmpresa) {
        for (Empresa e : empresas) {
            if (e.idEmpresa == idEmpresa) {
                return true;
            }
        }
        return false;
    }

    boolean tokenValido(String token) {
        return token != null && tokens.contains(token);
    }

    private List<Ruta> rutasDe(int idEmpresa) {
        List<Ruta> out = new ArrayList<>();
        for (Ruta r : rutas.values()) {
            if (r.idEmpresa == idEmpresa) {
                out.add(r);
            }
        }
        return out;
    }

    private List<Vehiculo> vehiculosDe(Ruta r) {
        List<Vehiculo> out = new ArrayList<>();
        for (Vehiculo v : vehiculos) {
            if (v.idRuta != null && v.idRuta == r.idRuta) {
                out.add(v);
            }
        }
        return out;
    }

    // --- the clock ------------------------------------------------------------------------

    /** Where along its line the vehicle is now. */
    double posicionActual(Vehiculo v, Ruta r) {
        double L = r.trazo.longitud();
        return modulo(v.fase * L + r.velocidadMs() * reloj.getAsDouble(), L);
    }

    private static double modulo(double a, double m) {
        double x = a % m;
        return x < 0 ? x + m : x;
    }

    /** Metres the vehicle still drives along its line before it reaches the stop at index k. */
    private double distanciaAParada(Vehiculo v, Ruta r, int k) {
        return modulo(r.sParadas[k] - posicionActual(v, r), r.trazo.longitud());
    }

    /** A coming vehicle: the vehicle and the metres it has still to drive. */
    private static final class Llegada {
        final Vehiculo vehiculo;
        final double metros;

        Llegada(Vehiculo vehiculo, double metros) {
            this.vehiculo = vehiculo;
            this.metros = metros;
        }
    }

    /** The line's vehicles coming to the stop, nearest first (its nearest pass if it has two). */
    private List<Llegada> llegadas(Ruta r, int idEstacion) {
        List<Llegada> out = new ArrayList<>();
        for (Vehiculo v : vehiculosDe(r)) {
            double mejor = Double.MAX_VALUE;
            for (int k = 0; k < r.paradas.size(); k++) {
                if (r.paradas.get(k) == idEstacion) {
                    mejor = Math.min(mejor, distanciaAParada(v, r, k));
                }
            }
            if (mejor != Double.MAX_VALUE) {
                out.add(new Llegada(v, mejor));
            }
        }
        out.sort(Comparator.comparingDouble(l -> l.metros));
        return out;
    }

    private static int segundos(double metros, double velocidadMs) {
        return (int) Math.round(metros / velocidadMs);
    }

    // --- JSON pieces ------------------------------------------------------------------------

    static Map<String, Object> json(Estacion e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idEstacion", e.idEstacion);
        m.put("estacion", e.estacion);
        m.put("latitud", e.latitud);
        m.put("longitud", e.longitud);
        return m;
    }

    static Map<String, Object> json(Ruta r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idRuta", r.idRuta);
        m.put("ruta", r.ruta);
        m.put("codigo", r.codigo);
        m.put("color", r.color);
        m.put("sentido", r.sentido);
        return m;
    }

    static List<Map<String, Object>> puntos(List<double[]> puntos) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (double[] p : puntos) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lat", p[0]);
            m.put("lon", p[1]);
            out.add(m);
        }
        return out;
    }

    private List<Map<String, Object>> paradasJson(Ruta r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : r.paradas) {
            out.add(json(estacion(id)));
        }
        return out;
    }

    // --- the answers ------------------------------------------------------------------------

    /** rutasEmpresaTrazado: the company's lines with their route points, stops and sub-routes. */
    List<Map<String, Object>> rutasEmpresa(int idEmpresa) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Ruta r : rutasDe(idEmpresa)) {
            Map<String, Object> m = json(r);
            m.put("trazado", puntos(r.trazado));
            m.put("paradas", paradasJson(r));
            List<Map<String, Object>> subs = new ArrayList<>();
            for (SubRuta s : r.subRutas) {
                Map<String, Object> sm = new LinkedHashMap<>();
                sm.put("ruta", s.ruta);
                sm.put("codigo", s.codigo);
                subs.add(sm);
            }
            m.put("subRutas", subs);
            out.add(m);
        }
        return out;
    }

    /** estacionrutas/listar: the line's stops in driving order. */
    List<Map<String, Object>> paradasRuta(Ruta r) {
        return paradasJson(r);
    }

    /** linearutas/trazado: the line's route points. */
    List<Map<String, Object>> trazado(Ruta r) {
        return puntos(r.trazado);
    }

    /** itinerariosRuta: every departure of the line's timetable rules, by shift. */
    List<Map<String, Object>> horarios(Ruta r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ReglaHorario h : r.horarios) {
            int ini = minutos(h.inicio), fin = minutos(h.fin), n = 1;
            for (int t = ini; t <= fin; t += Math.max(1, h.frecuenciaMin)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("horaIni", String.format(Locale.ROOT, "%02d:%02d", t / 60, t % 60));
                m.put("nhorario", String.valueOf(n++));
                m.put("turno", h.turno);
                out.add(m);
            }
        }
        return out;
    }

    private static int minutos(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    /** estacionRangoEmpresa: the company's stops within rango metres of the point, nearest first. */
    List<Map<String, Object>> paradasCercanas(int idEmpresa, double lat, double lon, double rango) {
        Set<Integer> ids = new HashSet<>();
        for (Ruta r : rutasDe(idEmpresa)) {
            ids.addAll(r.paradas);
        }
        List<Estacion> cerca = new ArrayList<>();
        for (int id : ids) {
            Estacion e = estacion(id);
            if (Geo.distancia(lat, lon, e.latitud, e.longitud) <= rango) {
                cerca.add(e);
            }
        }
        cerca.sort(Comparator.comparingDouble(e -> Geo.distancia(lat, lon, e.latitud, e.longitud)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Estacion e : cerca) {
            out.add(json(e));
        }
        return out;
    }

    /** ultimodatoskps/posicion: where the line's vehicles are now. */
    List<Map<String, Object>> posicion(Ruta r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Vehiculo v : vehiculosDe(r)) {
            double[] p = r.trazo.puntoEn(posicionActual(v, r));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lat", p[0]);
            m.put("lon", p[1]);
            m.put("reg", v.reg_municipal);
            out.add(m);
        }
        return out;
    }

    /**
     * proximoVehiculo: per line stopping at the station, its vehicles coming there with time (s)
     * and distance (m), soonest first.
     */
    List<Map<String, Object>> proximoVehiculo(Estacion e) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Ruta r : rutas.values()) {
            if (!r.paradas.contains(e.idEstacion)) {
                continue;
            }
            List<Map<String, Object>> buses = new ArrayList<>();
            for (Llegada l : llegadas(r, e.idEstacion)) {
                buses.add(bus(l, r));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ruta", r.ruta);
            m.put("color", r.color);
            m.put("sentido", r.sentido);
            m.put("vehiculo", buses);
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> bus(Llegada l, Ruta r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("registro", l.vehiculo.reg_municipal);
        m.put("tiempo", segundos(l.metros, r.velocidadMs()));
        m.put("distancia", (int) Math.round(l.metros));
        return m;
    }

    /**
     * vehiculoEstacionRut: the line's next vehicle coming to the stop, with its time and where it
     * is now; null when the line has no vehicle running.
     */
    Map<String, Object> vehiculoEstacionRuta(Estacion e, Ruta r) {
        List<Llegada> ls = llegadas(r, e.idEstacion);
        if (ls.isEmpty()) {
            return null;
        }
        Llegada l = ls.get(0);
        double[] p = r.trazo.puntoEn(posicionActual(l.vehiculo, r));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tiempo", segundos(l.metros, r.velocidadMs()));
        m.put("latitud", p[0]);
        m.put("longitud", p[1]);
        m.put("registro", l.vehiculo.reg_municipal);
        return m;
    }

    /** A ride on one line from the stop at index i to the stop at index j. */
    private static final class Tramo {
        final Ruta ruta;
        final int i;
        final int j;
        final double metros;

        Tramo(Ruta ruta, int i, int j, double metros) {
            this.ruta = ruta;
            this.i = i;
            this.j = j;
            this.metros = metros;
        }
    }

    /**
     * The ride from index i to index j, or null if the line doesn't drive that way (a one-way
     * line only forwards, a circuit also round past its start).
     */
    private static Tramo tramo(Ruta r, int i, int j) {
        if (i == j || r.paradas.get(i).equals(r.paradas.get(j))) {
            return null;
        }
        double d = r.sParadas[j] - r.sParadas[i];
        if (j < i || d < 0) {
            if (!r.esCircuito()) {
                return null;
            }
            d = modulo(d, r.trazo.longitud());
        }
        return new Tramo(r, i, j, d);
    }

    /**
     * trajectosEmpresa: per company line, the best ride from a stop within distIni of the origin to
     * a later stop within distFin of the destination, soonest arrival first; none where walking
     * is quicker.
     */
    List<Map<String, Object>> trayectos(int idEmpresa, double latIni, double lonIni, double latFin, double lonFin,
                                        double distIni, double distFin) {
        List<Map<String, Object>> out = new ArrayList<>();
        // a ride that takes longer than walking straight there is no option
        double aPie = Geo.distancia(latIni, lonIni, latFin, lonFin) / CAMINANDO_MS;
        List<Double> llegada = new ArrayList<>();
        for (Ruta r : rutasDe(idEmpresa)) {
            Tramo mejor = null;
            double mejorCoste = Double.MAX_VALUE;
            for (int i = 0; i < r.paradas.size(); i++) {
                Estacion a = estacion(r.paradas.get(i));
                double dIni = Geo.distancia(latIni, lonIni, a.latitud, a.longitud);
                if (dIni > distIni) {
                    continue;
                }
                for (int j = 0; j < r.paradas.size(); j++) {
                    Estacion b = estacion(r.paradas.get(j));
                    double dFin = Geo.distancia(latFin, lonFin, b.latitud, b.longitud);
                    Tramo t = dFin > distFin ? null : tramo(r, i, j);
                    if (t == null) {
                        continue;
                    }
                    double coste = (dIni + dFin) / CAMINANDO_MS + t.metros / r.velocidadMs();
                    if (coste < mejorCoste && coste < aPie) {
                        mejorCoste = coste;
                        mejor = t;
                    }
                }
            }
            if (mejor == null) {
                continue;
            }
            Estacion a = estacion(r.paradas.get(mejor.i));
            Estacion b = estacion(r.paradas.get(mejor.j));
            int caminaIni = segundos(Geo.distancia(latIni, lonIni, a.latitud, a.longitud), CAMINANDO_MS);
            int caminaFin = segundos(Geo.distancia(latFin, lonFin, b.latitud, b.longitud), CAMINANDO_MS);
            int viaje = segundos(mejor.metros, r.velocidadMs());
            List<Llegada> ls = llegadas(r, a.idEstacion);
            int espera = ls.isEmpty() ? 0 : segundos(ls.get(0).metros, r.velocidadMs());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ruta", json(r));
            m.put("rutaFin", json(r));
            m.put("paradaIni", json(a));
            m.put("ParadaFin", json(b));
            m.put("tViaje", caminaIni + viaje + caminaFin);
            m.put("tProximaParada", caminaIni);
            m.put("tProximoVehiculo", espera);
            // the order: when one gets there, waiting for the bus if it comes after one reaches the stop
            double fin = Math.max(caminaIni, espera) + viaje + caminaFin;
            int k = 0;
            while (k < llegada.size() && llegada.get(k) <= fin) {
                k++;
            }
            llegada.add(k, fin);
            out.add(k, m);
        }
        return out;
    }

    /**
     * viaje2: the steps of a ride on one line from stop idPaIni to stop idPaFin: walk from the
     * origin to the first stop, the bus (its path, stops and the next vehicle), walk from the
     * destination to the last stop (the app reads the last step from the destination's side).
     * Null when the line doesn't ride between those stops.
     */
    List<Map<String, Object>> viaje(Ruta r, int idPaIni, int idPaFin, double latIni, double lonIni,
                                    double latFin, double lonFin) {
        Tramo mejor = null;
        for (int i = 0; i < r.paradas.size(); i++) {
            if (r.paradas.get(i) != idPaIni) {
                continue;
            }
            for (int j = 0; j < r.paradas.size(); j++) {
                if (r.paradas.get(j) != idPaFin) {
                    continue;
                }
                Tramo t = tramo(r, i, j);
                if (t != null && (mejor == null || t.metros < mejor.metros)) {
                    mejor = t;
                }
            }
        }
        if (mejor == null) {
            return null;
        }
        Estacion a = estacion(idPaIni);
        Estacion b = estacion(idPaFin);
        List<Map<String, Object>> pasos = new ArrayList<>();
        pasos.add(caminata(latIni, lonIni, a));

        Map<String, Object> enBus = paso(2, a.latitud, a.longitud, b.latitud, b.longitud);
        enBus.put("distancia", (int) Math.round(mejor.metros));
        enBus.put("tCaminando", 0);
        List<Llegada> ls = llegadas(r, a.idEstacion);
        if (ls.isEmpty()) {
            Map<String, Object> ninguno = new LinkedHashMap<>();
            ninguno.put("registro", "");
            ninguno.put("tiempo", 0);
            ninguno.put("distancia", 0);
            enBus.put("ev", 0);
            enBus.put("vehiculo", ninguno);
        } else {
            enBus.put("ev", 1);
            enBus.put("vehiculo", bus(ls.get(0), r));
        }
        enBus.put("ruta", json(r));
        enBus.put("trazadoRuta", puntos(r.trazo.tramo(r.sParadas[mejor.i], r.sParadas[mejor.j])));
        List<Map<String, Object>> paradas = new ArrayList<>();
        for (int k = mejor.i; ; k = (k + 1) % r.paradas.size()) {
            paradas.add(json(estacion(r.paradas.get(k))));
            if (k == mejor.j) {
                break;
            }
        }
        enBus.put("paradas", paradas);
        pasos.add(enBus);

        pasos.add(caminata(latFin, lonFin, b));
        return pasos;
    }

    private static Map<String, Object> paso(int tt, double latIni, double lonIni, double latFin, double lonFin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tt", tt);
        m.put("latIni", latIni);
        m.put("lonIni", lonIni);
        m.put("latFin", latFin);
        m.put("lonFin", lonFin);
        return m;
    }

    /** A walk between a point and a stop (straight-line metres at walking speed). */
    private static Map<String, Object> caminata(double lat, double lon, Estacion e) {
        Map<String, Object> m = paso(1, lat, lon, e.latitud, e.longitud);
        double d = Geo.distancia(lat, lon, e.latitud, e.longitud);
        m.put("distancia", (int) Math.round(d));
        m.put("tCaminando", segundos(d, CAMINANDO_MS));
        m.put("ev", 0);
        m.put("vehiculo", null);
        m.put("ruta", null);
        m.put("trazadoRuta", new ArrayList<>());
        m.put("paradas", new ArrayList<>());
        return m;
    }

    /**
     * vehiculos/informacionEmpresa: the company's vehicle with that plate (letters and digits
     * compared, case and dashes ignored) or that registry number (the whole text, else its number:
     * the app sends the same bus as "UTPL0007" from one screen and "RT-7" from another).
     */
    Map<String, Object> informacion(int idEmpresa, String valor, boolean esPlaca) {
        if (valor == null || valor.trim().isEmpty()) {
            return null;
        }
        String buscado = valor.trim();
        Vehiculo hallado = null;
        for (Vehiculo v : vehiculos) {
            if (v.idEmpresa != idEmpresa) {
                continue;
            }
            if (esPlaca) {
                if (soloAlfanumerico(v.placa).equals(soloAlfanumerico(buscado))) {
                    hallado = v;
                }
            } else if (v.reg_municipal.equalsIgnoreCase(buscado)) {
                hallado = v;
            } else {
                long n = numeroFinal(buscado);
                if (n > 0 && n == numeroFinal(v.reg_municipal)) {
                    hallado = v;
                }
            }
            if (hallado != null) {
                break;
            }
        }
        if (hallado == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idVehiculo", hallado.idVehiculo);
        m.put("propietario", hallado.propietario);
        m.put("placa", hallado.placa);
        m.put("reg_municipal", hallado.reg_municipal);
        return m;
    }

    boolean existeVehiculo(int idVehiculo) {
        for (Vehiculo v : vehiculos) {
            if (v.idVehiculo == idVehiculo) {
                return true;
            }
        }
        return false;
    }

    private static String soloAlfanumerico(String s) {
        return s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    /** The number the text ends with, or -1. */
    private static long numeroFinal(String s) {
        int k = s.length();
        while (k > 0 && Character.isDigit(s.charAt(k - 1))) {
            k--;
        }
        if (k == s.length() || s.length() - k > 12) {
            return -1;
        }
        return Long.parseLong(s.substring(k));
    }

    /**
     * intersection-street: the two streets nearest the point (st1 the nearest); empty when the
     * point is out of the city (no street within the data's reach).
     */
    Map<String, Object> interseccion(double lat, double lon) {
        List<Object[]> porDistancia = new ArrayList<>();
        for (Calle c : calles) {
            double mejor = Double.MAX_VALUE;
            for (int i = 1; i < c.puntos.size(); i++) {
                double[] a = c.puntos.get(i - 1), b = c.puntos.get(i);
                double f = Geo.fraccionSobreSegmento(a, b, lat, lon);
                double pLat = a[0] + (b[0] - a[0]) * f, pLon = a[1] + (b[1] - a[1]) * f;
                mejor = Math.min(mejor, Geo.distancia(lat, lon, pLat, pLon));
            }
            porDistancia.add(new Object[]{c.nombre, mejor});
        }
        porDistancia.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        Map<String, Object> m = new LinkedHashMap<>();
        if (porDistancia.size() >= 2 && (Double) porDistancia.get(0)[1] <= alcanceCallesM) {
            m.put("st1", porDistancia.get(0)[0]);
            m.put("st2", porDistancia.get(1)[0]);
        }
        return m;
    }
}
