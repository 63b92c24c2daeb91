/*
 * Shows a list of workers inside a host activity by placing a SwipeRefreshDirectoryResultFragment
 * into the lyResult container through the activity's fragment manager. The list and an origin
 * label come in through the arguments written by newInstance. The origin is used as the toolbar
 * title, and when it is "Favoritos" the list is reloaded from FavoriteController on every resume.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.util.FavoriteController;

import java.io.Serializable;
import java.util.List;

public class DirectoryListFragment extends Fragment {
    public static final String EXTRA_LIST = "extra_list";
    public static final String LIST_TYPE = "list_type";
    private Toolbar mActionBarToolbar;
    private static final String WORKER_LIST = "workerlist";
    private static final String ORIGIN = "origin";
    private List<Worker> mWorkerList;
    private String mOrigin;

    public static DirectoryListFragment newInstance(String origin, Serializable workerList) {
        DirectoryListFragment fragment = new DirectoryListFragment();
        Bundle args = new Bundle();
        args.putString(ORIGIN, origin);
        // workerList must be Serializable to go into the arguments Bundle; onCreate casts it back
        // to a List of Worker.
        args.putSerializable(WORKER_LIST, workerList);
        fragment.setArguments(args);
        return fragment;
    }

    public DirectoryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrigin = getArguments().getString(ORIGIN);
            mWorkerList = (List<Worker>) getArguments().getSerializable(WORKER_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_directory_result, container, false);
        // The first result fragment is committed here with the list taken from the arguments.
        startSearch(mWorkerList);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    @Override
    public void onResume() {
        // mOrigin must be non-null here, since equals is called on it. Reloading on resume means a
        // worker removed from favorites elsewhere disappears on return. On first show, this runs
        // after the commit in onCreateView and replaces that fragment again.
        if (mOrigin.equals("Favoritos")){
            mWorkerList = FavoriteController.getInstance().getFavorites();
            startSearch(mWorkerList);
        }
        super.onResume();
    }

    private void startSearch(List<Worker> workerList) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace rather than add, so repeated calls leave a single result fragment in lyResult.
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
        ((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolbar);
        actionBarToolbar.setTitle(mOrigin);
        //set the home button
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //set action for back button
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
    /**
     * Return the Actionbar toolbar for this activity. You can override this
     * function in your activity if you need to change the behavior.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            // Searched in this fragment's own view, so it works only after onCreateView has
            // returned; calling it from onActivityCreated guarantees that.
            mActionBarToolbar = (Toolbar) getView().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
