/*
 * Runs a two-page swipeable help walkthrough. onCreate fills the page layout list, the adapter
 * inflates each page on demand from that list, and the page-change listener redraws the indicator
 * row and restyles the buttons for the selected page. The layouts array is the one shared source
 * of the page count for the adapter, the indicators and the next-button bounds check, so it must
 * be filled before addBottomDots or setAdapter run. The next button moves forward one page, and on
 * the second page its listener is replaced by one that closes the screen.
 */
package com.solnevel.situutpl.Clase;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class BienvenidaAyuda extends Funciones {
    private CustomViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Indicator views, rebuilt from scratch on every page change; the length always equals
     * layouts.length.
     */
    private TextView[] dots;
    /**
     * Layout resource ids, one per page in display order; the index in this array is the pager
     * position.
     */
    private int[] layouts;
    private Button btnNext;
    private Button btnSkip;
    /**
     * Filled by ButterKnife.bind, unlike the other buttons, which are looked up by hand below; it
     * stays null until bind runs.
     */
    @BindView(R.id.btn_permisos)
    Button btnPermisos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // making notification bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_welcome);
        // Must follow setContentView, because binding looks btn_permisos up in the inflated view
        // tree.
        ButterKnife.bind(this);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnNext = (Button) findViewById(R.id.btn_next);
        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_ayuda_slider1,
                R.layout.welcome_ayuda_slider2,
        };
        // adding bottom dots
        addBottomDots(0);
        // making notification bar transparent
        changeStatusBarColor();
        changeStatusBarColor();
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btnNext.setOnClickListener(nextPageListener);
    }
    /**
     * Clears the row and adds one text glyph per page, all in the inactive colour at index
     * currentPage, then recolours the current one with the active colour at that same index; both
     * colour arrays need an entry at currentPage.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty layouts array, where dots[currentPage] would be out of range.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }
    /**
     * Offset from the pager's current position, with no bounds check; callers compare the result
     * to layouts.length themselves.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    // Pages on to the next slider; set in onCreate and again whenever the first page is shown.
    private final View.OnClickListener nextPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // checking for last page
            int current = getItem(1);
            if (current < layouts.length) {
                // move to next screen
                viewPager.setCurrentItem(current);
            }
        }
    };
    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Indicators are redrawn first, then the button states are set for the new position.
            addBottomDots(position);
            if (position == 0) {
                btnPermisos.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText(getString(R.string.start));
                btnNext.setBackgroundColor(Color.parseColor("#febe10"));
                btnNext.setTextColor(Color.parseColor("#00416f"));
                btnSkip.setEnabled(false);
                btnNext.setOnClickListener(nextPageListener);
            } else
            if (position == 1) {
                btnPermisos.setVisibility(View.GONE);
                btnNext.setText("Salir");
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setBackgroundColor(Color.parseColor("#00416f"));
                btnNext.setTextColor(Color.parseColor("#febe10"));
                btnSkip.setEnabled(false);
                // Replaces the paging listener, so while this page is shown a tap closes the
                // activity instead of paging.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else if (position==2){
                btnPermisos.setVisibility(View.VISIBLE);
                btnPermisos.setText("Salir");
                btnNext.setVisibility(View.GONE);
                btnSkip.setEnabled(false);
                btnPermisos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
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
    // making notification bar transparent
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Keys each page by its own inflated view, so isViewFromObject is a plain identity check.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added by hand, because instantiateItem must place
            // the view in the container itself.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            return layouts.length;
        }
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
