/*
 * Sets up the same three-tab pager as PrivateActivity: a ViewPager with TabPagerAdapter, linked to
 * a TabLayout with custom icon-and-label tab views, and a "UTPL" toolbar whose up arrow acts as
 * back. The one difference is that the media and contact labels are string literals, not string
 * resources. The same call order applies: layout, toolbar, pager and adapter, then
 * setupWithViewPager before any getTabAt.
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

public class SampleActivity extends BaseActivity {

    /**
     * Cached by getActionBarToolbar so the layout is searched only once.
     */
    private Toolbar mActionBarToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        setupToolbar();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Tabs
        View tabAcademic = this.getLayoutInflater().inflate(R.layout.tabbar_view, null);
        View tabMedia = this.getLayoutInflater().inflate(R.layout.tabbar_view, null);
        View tabContact = this.getLayoutInflater().inflate(R.layout.tabbar_view, null);

        ImageView imgTabAcademic = (ImageView) tabAcademic.findViewById(R.id.tabImage);
        TextView txtTabAcademic = (TextView) tabAcademic.findViewById(R.id.tabText);

        imgTabAcademic.setImageResource(R.drawable.tab_academic_selector);
        txtTabAcademic.setText(getString(R.string.name_academic));

        ImageView imgTabMedia = (ImageView) tabMedia.findViewById(R.id.tabImage);
        TextView txtTabMedia = (TextView) tabMedia.findViewById(R.id.tabText);

        imgTabMedia.setImageResource(R.drawable.tab_media_selector);
        // Unlike the academic tab, this label and the contact label are hard-coded text, not taken
        // from string resources.
        txtTabMedia.setText("Media");

        ImageView imgTabContact = (ImageView) tabContact.findViewById(R.id.tabImage);
        TextView txtTabContact = (TextView) tabContact.findViewById(R.id.tabText);

        imgTabContact.setImageResource(R.drawable.tab_contact_selector);
        txtTabContact.setText("Contactos");

        // getTabAt returns null for a missing index, so the adapter must supply at least three
        // pages.
        tabLayout.getTabAt(0).setCustomView(tabAcademic);
        tabLayout.getTabAt(1).setCustomView(tabMedia);
        tabLayout.getTabAt(2).setCustomView(tabContact);

        // Selecting tab 1 and then tab 0 leaves tab 0 selected after a real selection change,
        // which also moves the pager to its first page.
        tabLayout.getTabAt(1).select();
        tabLayout.getTabAt(0).select();

    }
    /**
     * Needs getActionBarToolbar to return a toolbar; setTitle and the click listener would throw
     * on null.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle("UTPL");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the toolbar lazily and makes it the support action bar the first time it is found;
     * returns null if the layout has none.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
