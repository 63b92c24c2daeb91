/*
 * Shows details for one Center inside a layout that has its own toolbar. The "ORIGIN" intent extra
 * picks which detail fragment goes into the detail slot: "CENTERS" picks CentersDetail and any
 * other value picks PedagogicalDetail. Both receive the "centerextra" Center.
 */
package com.belnono.utpl.controllers.containers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.BaseActivity;
import com.belnono.utpl.controllers.CentersDetail;
import com.belnono.utpl.controllers.PedagogicalDetail;
import com.belnono.utpl.models.Center;

public class CenterDetailContainer extends BaseActivity {
    private Toolbar mActionBarToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_detail_conatiner);
        setupToolbar();

        // The "ORIGIN" extra must be present, since equals is called on it directly.
        String origin = getIntent().getStringExtra("ORIGIN");
        Center center = (Center)getIntent().getSerializableExtra("centerextra");

        // Both branches require a null savedInstanceState, so a recreated activity adds neither
        // fragment and relies on the restored one.
        if(savedInstanceState == null && origin.equals("CENTERS")){
            getSupportFragmentManager().beginTransaction().add(R.id.detail, CentersDetail.newInstance(center)).commit();
        }else if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(R.id.detail, PedagogicalDetail.newInstance(center)).commit();
        }


    }

    /**
     * The layout must contain toolbar_actionbar, because the title and navigation listener are set
     * on the toolbar without a null check. Tapping the up arrow behaves like the back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);


        toolbar.setTitle("Detalle");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks the toolbar up once and caches it. Later calls return the cached view without calling
     * setSupportActionBar again.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {

            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
