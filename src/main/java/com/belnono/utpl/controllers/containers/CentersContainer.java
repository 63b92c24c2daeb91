/*
 * Hosts the centers map and acts as the country dialog's listener. Each selection from the dialog
 * is forwarded to the CentersFragment found by its tag.
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.CentersFragment;
import com.belnono.utpl.controllers.CountryDialog;

public class CentersContainer extends BaseActivity implements CountryDialog.OnFragmentCountryClickListener {

    /**
     * The same tag is used to add the fragment and to look it up, so changing one breaks the
     * forwarding.
     */
    public static final String MAP_FRAG = "Centros UTPL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CentersFragment.newInstance(), MAP_FRAG).commit();
        }

    }

    @Override
    public void OnFragmentCountryClick(int groupPosition, int childPosition) {
        CentersFragment  mapFrag = (CentersFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAG);
        if (mapFrag != null) {
            mapFrag.onListClick(groupPosition, childPosition);
        }


    }



}
