/*
 * Hosts the pedagogical map. On first creation it adds PedagogicalFragment under the tag
 * "PedagogicalMap" rather than the "frag" tag the other containers use.
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.PedagogicalFragment;

public class PedagogicalContainer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // Any lookup by tag must use "PedagogicalMap". The fragment is not re-added on recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, PedagogicalFragment.newInstance(),"PedagogicalMap").commit();
        }
    }
}
