package com.belnono.utpl.controllers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;

/**
 * Shows the contact detail of the Worker passed under "extra_worker" (a directory result or a
 * favourite) in DirectoryDetailFragment, which brings its own toolbar.
 */
public class WorkerDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Worker worker = (Worker) getIntent().getSerializableExtra(DirectoryDetailFragment.EXTRA_WORKER);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, DirectoryDetailFragment.newInstance(worker), "frag")
                    .commit();
        }
    }
}
