/*
 * Hosts a three-tab screen: a ViewPager fed by TabPagerAdapter, linked to a TabLayout whose tabs
 * get custom icon-and-label views. onCreate must call setContentView before setupToolbar and the
 * view lookups. setupWithViewPager must run before getTabAt, because the TabLayout creates its
 * tabs from the adapter's pages. The toolbar shows the title "UTPL" and an up arrow that acts as
 * the back button.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.TabPagerAdapter;

public class PrivateActivity extends BaseActivity {

    private static final int[] TAB_ICONS_UNSELECTED = new int[]{ R.drawable.ic_academic,
            R.drawable.ic_media, R.drawable.ic_contacts };
    private static final int[] TAB_ICONS_SELECTED = new int[]{ R.drawable.ic_academic_pressed,
            R.drawable.ic_media_pressed, R.drawable.ic_contacts_pressed };

    private static final String[] TAB_TITLES = new String[]{ "Acad\u00e9mico", "Media", "Contacts" };
    /**
     * Cached by getActionBarToolbar so the layout is searched only once.
     */
    private Toolbar mActionBarToolbar;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_sample );
        setupToolbar();
        ViewPager viewPager = (ViewPager) findViewById( R.id.viewpager );
        TabPagerAdapter adapter = new TabPagerAdapter( getSupportFragmentManager(), this );
        viewPager.setAdapter( adapter );
        TabLayout tabLayout = (TabLayout) findViewById( R.id.sliding_tabs );
        tabLayout.setupWithViewPager( viewPager );

        // Inflated with no parent because the TabLayout adopts each view as a tab's custom view;
        // all three tabs use the same layout with different icon and text.
        View tabAcademic = this.getLayoutInflater().inflate( R.layout.tabbar_view, null );
        View tabMedia = this.getLayoutInflater().inflate( R.layout.tabbar_view, null );
        View tabContact = this.getLayoutInflater().inflate( R.layout.tabbar_view, null );

        ImageView imgTabAcademic = (ImageView) tabAcademic.findViewById( R.id.tabImage );
        TextView txtTabAcademic = (TextView) tabAcademic.findViewById( R.id.tabText );

        // Selector drawables let each icon switch between its normal and pressed art as the tab's
        // state changes.
        imgTabAcademic.setImageResource( R.drawable.tab_academic_selector );
        txtTabAcademic.setText( getString( R.string.name_academic ) );

        ImageView imgTabMedia = (ImageView) tabMedia.findViewById( R.id.tabImage );
        TextView txtTabMedia = (TextView) tabMedia.findViewById( R.id.tabText );

        imgTabMedia.setImageResource( R.drawable.tab_media_selector );
        txtTabMedia.setText( getString( R.string.name_media ) );

        ImageView imgTabContact = (ImageView) tabContact.findViewById( R.id.tabImage );
        TextView txtTabContact = (TextView) tabContact.findViewById( R.id.tabText );

        imgTabContact.setImageResource( R.drawable.tab_contact_selector );
        txtTabContact.setText( getString( R.string.name_contact ) );

        // getTabAt returns null for a missing index, so these calls need the adapter to supply at
        // least three pages.
        tabLayout.getTabAt( 0 ).setCustomView( tabAcademic );
        tabLayout.getTabAt( 1 ).setCustomView( tabMedia );
        tabLayout.getTabAt( 2 ).setCustomView( tabContact );

        // Selecting tab 1 and then tab 0 leaves tab 0 selected after a real selection change,
        // which also moves the pager to its first page.
        tabLayout.getTabAt( 1 ).select();
        tabLayout.getTabAt( 0 ).select();
    }

    /**
     * Relies on getActionBarToolbar returning a toolbar; without toolbar_actionbar in the layout,
     * setTitle would throw.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar( toolbar );
        toolbar.setTitle( "UTPL" );
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The navigation (up) icon behaves exactly like the system back button.
                onBackPressed();
            }
        } );
    }

    /**
     * Looks up the toolbar lazily and makes it the support action bar the first time it is found;
     * returns null if the layout has none.
     */
    protected Toolbar getActionBarToolbar() {
        if( mActionBarToolbar == null ) {
            mActionBarToolbar = (Toolbar) findViewById( R.id.toolbar_actionbar );
            if( mActionBarToolbar != null ) {
                setSupportActionBar( mActionBarToolbar );
            }
        }
        return mActionBarToolbar;
    }
}
