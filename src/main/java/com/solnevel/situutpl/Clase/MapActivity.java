/*
 * Main screen of the bus module. A drawer (nav_view) holds the screens that only this one opens:
 * suggestions, complaints, bus lookup, help and about. The page container holds the three map
 * pages, trip (ViajeFragment), lines (LineaFragment) and nearby stops (CercanaFragment); swiping
 * is off because each page is a map that takes the drag, so the bottom buttons switch the pages
 * and mark the chosen one in yellow. The user's position, from the last known location or the
 * first fix after asking for it, is handed to the page on screen through centrarUbicacionGps.
 * Back closes the drawer first, then the open detail of the page, then the screen.
 */
package com.solnevel.situutpl.Clase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.belnono.utpl.widget.CustomViewPager;
import com.google.android.gms.maps.model.LatLng;
import com.solnevel.situutpl.Util.Funciones;

import java.util.List;

public class MapActivity extends Funciones {

    @BindView(R.id.container)
    CustomViewPager container;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.btn_destino)
    LinearLayout btnDestino;
    @BindView(R.id.btn_linea)
    LinearLayout btnLinea;
    @BindView(R.id.btn_cercana)
    LinearLayout btnCercana;
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.img_menu)
    ImageView imgMenu;
    @BindView(R.id.cont_menu)
    LinearLayout contMenu;
    @BindView(R.id.img_viaje)
    ImageView imgViaje;
    @BindView(R.id.img_ruta)
    ImageView imgRuta;
    @BindView(R.id.img_parada)
    ImageView imgParada;
    @BindView(R.id.txt_viaje_menu)
    TextView txtViajeMenu;
    @BindView(R.id.txt_ruta_menu)
    TextView txtRutaMenu;
    @BindView(R.id.txt_parada_menu)
    TextView txtParadaMenu;
    @BindView(R.id.img_localizacion_viaje)
    ImageView imgLocalizacionViaje;

    /**
     * Page order in the container; the bottom buttons and the back key use these positions.
     */
    private static final int PAGINA_VIAJE = 0;
    private static final int PAGINA_LINEA = 1;
    private static final int PAGINA_CERCANA = 2;

    private static final int COLOR_ACTIVO = Color.parseColor("#febe10");
    private static final int COLOR_INACTIVO = Color.WHITE;

    private int requestLocation = 101;

    /**
     * The fragment shown on each page, filled as the adapter instantiates them (also when the
     * fragment manager restores them after a recreation).
     */
    private Fragment[] paginas = new Fragment[3];
    /**
     * Pages that have already been given a position; a page gets one by itself the first time it is
     * shown, later only through the location button.
     */
    private boolean[] ubicada = new boolean[3];
    /**
     * Newest fix received while waiting for one; null until then.
     */
    private Location ubicacionActual;
    private LocationManager locationManager;
    private boolean esperandoUbicacion;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Takes the first fix, stops listening and centres the page on screen on it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ubicacionActual = location;
            detenerUbicacion();
            centrarUbicacionGps();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // All three maps stay alive, so a page keeps its state while another one is shown.
        container.setOffscreenPageLimit(2);
        container.setAdapter(new PaginasAdapter(getSupportFragmentManager()));
        // The trip page asks for the position itself while it builds its view.
        ubicada[PAGINA_VIAJE] = true;
        marcarBoton(PAGINA_VIAJE);

        btnDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPagina(PAGINA_VIAJE);
            }
        });
        btnLinea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPagina(PAGINA_LINEA);
            }
        });
        btnCercana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarPagina(PAGINA_CERCANA);
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgLocalizacionViaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centrarUbicacionGps();
            }
        });
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START);
                int id = item.getItemId();
                if (id == R.id.nav_sugerencia) {
                    startActivity(new Intent(MapActivity.this, Sugerencia.class));
                } else if (id == R.id.nav_denuncia) {
                    startActivity(new Intent(MapActivity.this, Denuncias.class));
                } else if (id == R.id.nav_consultar_bus) {
                    startActivity(new Intent(MapActivity.this, ConsultarBus.class));
                } else if (id == R.id.nav_ayuda) {
                    startActivity(new Intent(MapActivity.this, BienvenidaAyuda.class));
                } else if (id == R.id.nav_acerca) {
                    startActivity(new Intent(MapActivity.this, Acerca.class));
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Shows a page, marks its button and, the first time the page is shown, gives it the user's
     * position.
     */
    private void mostrarPagina(int pagina) {
        container.setCurrentItem(pagina, false);
        marcarBoton(pagina);
        if (!ubicada[pagina]) {
            centrarUbicacionGps();
        }
    }

    private void marcarBoton(int pagina) {
        colorear(imgViaje, txtViajeMenu, pagina == PAGINA_VIAJE);
        colorear(imgRuta, txtRutaMenu, pagina == PAGINA_LINEA);
        colorear(imgParada, txtParadaMenu, pagina == PAGINA_CERCANA);
    }

    private void colorear(ImageView imagen, TextView texto, boolean activo) {
        int color = activo ? COLOR_ACTIVO : COLOR_INACTIVO;
        imagen.setColorFilter(color);
        texto.setTextColor(color);
    }

    /**
     * Hands the user's position to the page on screen: ubicarViaje, ubicarLinea or ubicarCercana.
     * Without the location permission it asks for it and tries again once granted; without a known
     * position it waits for the first fix. The hand-over is posted, so a page that calls this while
     * it builds its view receives the position once the view is complete.
     */
    public void centrarUbicacionGps() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestLocation);
            return;
        }
        Location ultima = ultimaUbicacionConocida();
        Location location = ubicacionActual != null && (ultima == null || ubicacionActual.getTime() >= ultima.getTime()) ? ubicacionActual : ultima;
        if (location == null) {
            esperarUbicacion();
            return;
        }
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        handler.post(new Runnable() {
            @Override
            public void run() {
                entregarUbicacion(latLng);
            }
        });
    }

    private void entregarUbicacion(LatLng latLng) {
        if (container == null) {
            return;
        }
        int pagina = container.getCurrentItem();
        Fragment fragment = paginas[pagina];
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        ubicada[pagina] = true;
        if (fragment instanceof ViajeFragment) {
            ((ViajeFragment) fragment).ubicarViaje(latLng);
        } else if (fragment instanceof LineaFragment) {
            ((LineaFragment) fragment).ubicarLinea(latLng);
        } else if (fragment instanceof CercanaFragment) {
            ((CercanaFragment) fragment).ubicarCercana(latLng);
        }
    }

    /**
     * The newest last known location of the enabled providers, or null when none has one.
     */
    private Location ultimaUbicacionConocida() {
        if (locationManager == null) {
            return null;
        }
        Location mejor = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (mejor == null || location.getTime() > mejor.getTime())) {
                    mejor = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return mejor;
    }

    /**
     * Listens to the GPS and network providers until the first fix arrives.
     */
    private void esperarUbicacion() {
        if (locationManager == null || esperandoUbicacion) {
            return;
        }
        try {
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                    esperandoUbicacion = true;
                }
            }
        } catch (SecurityException e) {
            esperandoUbicacion = false;
        }
        if (esperandoUbicacion) {
            Toast.makeText(this, "Buscando su ubicación...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Active la ubicación del dispositivo para ubicarlo en el mapa", Toast.LENGTH_SHORT).show();
        }
    }

    private void detenerUbicacion() {
        if (locationManager != null && esperandoUbicacion) {
            locationManager.removeUpdates(locationListener);
        }
        esperandoUbicacion = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestLocation) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                centrarUbicacionGps();
            } else {
                Toast.makeText(this, "Sin el permiso de ubicación no se puede mostrar su posición", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the drawer if open; otherwise the detail open on the page (a trip's steps, a line on
     * the map, a stop's buses); otherwise the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = container != null ? paginas[container.getCurrentItem()] : null;
        if (fragment instanceof ViajeFragment) {
            ViajeFragment viaje = (ViajeFragment) fragment;
            if (viaje.contDireccion != null && viaje.contDireccion.getVisibility() == View.VISIBLE) {
                viaje.cerrarContDirecciones();
                return;
            }
        } else if (fragment instanceof LineaFragment) {
            LineaFragment linea = (LineaFragment) fragment;
            if (linea.openmapview != null && linea.openmapview.getVisibility() == View.VISIBLE) {
                linea.regresarListaRutas();
                return;
            }
        } else if (fragment instanceof CercanaFragment) {
            CercanaFragment cercana = (CercanaFragment) fragment;
            if (cercana.imgCerrar != null && cercana.imgCerrar.getVisibility() == View.VISIBLE) {
                cercana.cerrarSnippet();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        marcarBoton(container.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        detenerUbicacion();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The three map pages, in the order of the bottom buttons.
     */
    private class PaginasAdapter extends FragmentPagerAdapter {

        PaginasAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGINA_LINEA:
                    return new LineaFragment();
                case PAGINA_CERCANA:
                    return new CercanaFragment();
                default:
                    return new ViajeFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            paginas[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return paginas.length;
        }
    }

    /**
     * The page container of activity_map: a CustomViewPager that ignores drags, so moving a map
     * never turns the page; pages change only through setCurrentItem.
     */
    public static class PaginadorFijo extends CustomViewPager {

        public PaginadorFijo(Context context) {
            super(context);
        }

        public PaginadorFijo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
