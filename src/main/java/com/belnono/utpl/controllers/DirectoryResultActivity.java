/*
 * Displays a worker list taken from the launching Intent by putting a
 * SwipeRefreshDirectoryResultFragment into lyResult. LIST_TYPE supplies the toolbar title. The
 * "Favoritos" type makes onResume swap in a fresh list from FavoriteController every time the
 * screen returns to the foreground.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.util.FavoriteController;

import java.util.List;

public class DirectoryResultActivity extends BaseActivity {
    public static final String EXTRA_LIST = "extra_list";
    public static final String LIST_TYPE = "list_type";
    private Toolbar mActionBarToolbar;
    List<Worker> workerList;
    String origin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_result);
        // Read before setupToolbar, which uses origin as the title.
        origin = getIntent().getStringExtra(LIST_TYPE);
        setupToolbar();
        workerList = (List<Worker>) getIntent().getSerializableExtra(EXTRA_LIST);
        startSearch(workerList);
    }

    @Override
    protected void onResume() {
        // origin must be present in the Intent; DirectoryFormActivity sets it on both of its
        // launches. On first launch this replaces the fragment committed in onCreate with the
        // current favorites.
        if (origin.equals("Favoritos")){
            workerList = FavoriteController.getInstance().getFavorites();
            startSearch(workerList);
        }
        super.onResume();

    }

    private void startSearch(List<Worker> workerList) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace rather than add, so calls from both onCreate and onResume leave a single result
        // fragment in the container.
        transaction.replace(R.id.lyResult,
                SwipeRefreshDirectoryResultFragment.newInstance(workerList));
        transaction.commit();
    }

    /*
        ACTIONS FOR THE TOOLBAR
     */
    private void setupToolbar(){
        Toolbar actionBarToolbar = getActionBarToolbar();
        //set the toolbar on the activity
        setSupportActionBar(actionBarToolbar);
        actionBarToolbar.setTitle(origin);
        //set the home button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //set action for back button
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Return the Actionbar toolbar for this activity. You can override this
     * function in your activity if you need to change the behavior.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            // Valid only after setContentView, which onCreate runs before setupToolbar; the result
            // is cached for later calls.
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
