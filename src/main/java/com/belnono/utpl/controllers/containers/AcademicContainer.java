/*
 * Hosts the academic offer screen. On first creation it adds AcademicOfferFragment into the
 * container layout under the tag "frag".
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.AcademicOfferFragment;
import com.belnono.utpl.controllers.BaseActivity;

public class AcademicContainer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // When savedInstanceState is not null, the fragment manager restores the existing
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, AcademicOfferFragment.newInstance(), "frag").commit();
        }
    }
}
