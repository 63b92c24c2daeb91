/*
 * Hosts the detail view for one AcademicOffer, which arrives as the serializable "offer" intent
 * extra and is handed to AcademicDetailFragment.
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.AcademicDetailFragment;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.models.AcademicOffer;

public class AcademicDetailContainer extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        AcademicOffer offer = (AcademicOffer)getIntent().getSerializableExtra("offer");
        // The offer is read on every creation but is used only the first time, because later a
        // restored fragment keeps its own arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, AcademicDetailFragment.newInstance(offer)).commit();
        }
    }
}
