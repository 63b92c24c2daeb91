/*
 * Hosts a directory list. It forwards the "list_type" string and the serializable "extra_list"
 * intent extras unchanged to DirectoryListFragment, tagged "frag".
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.DirectoryListFragment;

import java.io.Serializable;

public class DirectoryListContainer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // Both extras are read on every creation but are used only the first time, because a
        // recreated activity keeps its restored fragment.
        Serializable list = getIntent().getSerializableExtra("extra_list");
        String type = getIntent().getStringExtra("list_type");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, DirectoryListFragment.newInstance(type,list),"frag").commit();
        }
    }
}
