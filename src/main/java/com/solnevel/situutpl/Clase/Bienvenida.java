/*
 * First-launch welcome flow. If the stored first-launch flag is already cleared, it goes straight
 * to MapActivity. Otherwise it lays out full screen with a transparent status bar and shows three
 * slides in a CustomViewPager with a dot indicator, restyling the buttons on each page change. The
 * last slide shows a button that requests fine location, or launches the map if that permission is
 * already granted. launchHomeScreen clears the first-launch flag, so later starts skip this
 * screen.
 */
package com.solnevel.situutpl.Clase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.belnono.utpl.widget.CustomViewPager;
import com.solnevel.situutpl.Util.Funciones;
import com.solnevel.situutpl.Util.PrefManager;

public class Bienvenida extends Funciones {

    @BindView(R.id.btn_permisos)
    Button btnPermisos;
    private PrefManager prefManager;
    private int[] layouts;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult compares against it to
     * pick out the location request.
     */
    private int requestLocation =100;
    private Button btnSkip, btnNext;
    private TextView[] dots;
    private LinearLayout dotsLayout;
    private CustomViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);

        // launchHomeScreen already calls finish, and the rest of onCreate still runs after this
        // block, so the layout is built even for an activity that is closing.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            finish();
        }

        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets the layout extend under the status bar while keeping insets stable.
            int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOption);
        }

        setContentView(R.layout.activity_welcome);



        ButterKnife.bind(this);

        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slider1,
                R.layout.welcome_slider2,
                R.layout.welcome_slider3};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    /**
     * Rebuilds every dot on each call. Both color arrays are indexed by the current page, so each
     * needs at least as many entries as there are slides. Every dot first takes the page's
     * inactive color, then the current one gets the page's active color.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // fromHtml renders the numeric entity as a single bullet glyph.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the indexing for the case of an empty layouts array.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Adds the offset to the current page without bounds checks. The caller compares the result
     * with layouts.length.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * The flag is cleared before the map starts so the next launch skips the welcome. finish takes
     * this screen off the back stack.
     */
    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(Bienvenida.this, MapActivity.class));
        finish();
    }

    //  viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // styling the buttons for the selected page
            if(position==0){
                btnPermisos.setVisibility(View.GONE);
                btnNext.setText(getString(R.string.start));
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setBackgroundColor(Color.parseColor("#febe10"));
                btnNext.setTextColor(Color.parseColor("#00416f"));
                btnSkip.setEnabled(false);
            }else if(position==1){
                btnPermisos.setVisibility(View.GONE);
                btnNext.setText(getString(R.string.start));
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setBackgroundColor(Color.parseColor("#00416f"));
                btnNext.setTextColor(Color.parseColor("#febe10"));
                btnSkip.setEnabled(false);
            }

            if(position==2){
                btnPermisos.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
                btnSkip.setEnabled(false);
                // A new listener is set each time page 2 is selected, replacing the earlier one. A
                // missing permission is requested with requestLocation, and the answer arrives in
                // onRequestPermissionsResult.
                btnPermisos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(Bienvenida.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Bienvenida.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    requestLocation);
                        } else {
                            launchHomeScreen();
                        }
                    }
                });
            }

        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates with attachToRoot false and adds the view by hand. The returned view itself
            // is the page key that isViewFromObject matches.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView(view);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. grantResults can be empty when the request is
        // cancelled. A denial leaves the user on the last slide, where the button can ask again.
        if(requestCode==requestLocation){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                launchHomeScreen();
            }
        }
    }
}
