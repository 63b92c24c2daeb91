/*
 * Hosts the directory screen. On first creation it adds DirectoryFragment into the container
 * layout under the tag "frag".
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.DirectoryFragment;

public class DirectoryContainer extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // On recreation the existing fragment is restored, so it is not added again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, DirectoryFragment.newInstance(), "frag").commit();
        }
    }
}
