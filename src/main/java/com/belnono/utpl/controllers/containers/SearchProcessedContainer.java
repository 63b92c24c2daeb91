/*
 * Hosts the procedure search screen. On first creation it adds SearchProcessedFragment into the
 * container layout under the tag "processed".
 */
package com.belnono.utpl.controllers.containers;

import android.content.res.Configuration;
import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.SearchProcessedFragment;

public class SearchProcessedContainer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, SearchProcessedFragment.newInstance(), "processed").commit();
        }
    }

    /**
     * Only delegates to the superclass and adds no handling of its own for configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
