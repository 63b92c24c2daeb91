/*
 * Hosts the detail view for one Worker, which is passed in as the serializable "extra_worker"
 * intent extra and given to DirectoryDetailFragment.
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.DirectoryDetailFragment;
import com.belnono.utpl.models.Worker;

public class DirectoryDetailContainer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        Worker worker = (Worker)getIntent().getSerializableExtra("extra_worker");
        // The worker is only used on first creation, because a restored fragment keeps the
        // arguments it was built with.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, DirectoryDetailFragment.newInstance(worker),"frag").commit();
        }
    }
}
