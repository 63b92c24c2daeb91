/*
 * Hosts the news screen. On first creation it adds NewsFragment into the container layout under
 * the tag "frag".
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.NewsFragment;

public class NewsContainer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_example);
        // On recreation the existing fragment is restored rather than added again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, NewsFragment.newInstance(),"frag").commit();
        }
    }
}
