package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.VideosFragment;

public class VideosContainer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call the superclass first so the activity is fully set up before the layout and fragment
        // are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);

        // Adds the fragment only on first creation; on recreation the fragment manager restores
        // the instance tagged "frag".
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, VideosFragment.newInstance(), "frag")
                    .commit();
        }

    }
}
