/*
 * Shows a fixed list of workers passed in through newInstance and opens WorkerDetailActivity for a
 * tapped row. No request is made: onRefreshComplete reads the list back from the fragment
 * arguments and hands it to the adapter. The first load and every swipe therefore show the same
 * list.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.DirectoryResultAdapter;
import com.belnono.utpl.models.Worker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshDirectoryResultFragment extends SwipeRefreshListFragment {

    private DirectoryResultAdapter mAdapter;

    String origin;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            initiateRefresh();
        }
    };

    public static SwipeRefreshDirectoryResultFragment newInstance(List<Worker> list){
        SwipeRefreshDirectoryResultFragment instance=new SwipeRefreshDirectoryResultFragment();
        Bundle args=new Bundle();
        // The list is kept in the arguments, so it survives recreation without
        // onSaveInstanceState. The cast requires the list passed in to be Serializable.
        args.putSerializable("list", (Serializable)list);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // No header is added in this fragment, so the position is used as it is for the adapter.
        Intent intent = new Intent(getActivity(), WorkerDetailActivity.class);
        intent.putExtra("extra_worker", mAdapter.getItem(position));
        startActivity(intent);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new DirectoryResultAdapter(getActivity(), R.layout.row_directory_result_item,
                new ArrayList<Worker>());

        getListView().setDivider(null);
        setListAdapter(mAdapter);

        // When arguments exist, the spinner is turned on and then off within this same step. With
        // no arguments it stays on.
        setRefreshing(true);
        onRefreshComplete();


        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("onRefresh called from SwipeRefreshLayout");
                // A swipe just reloads the same argument list, and onRefreshComplete hides the
                // spinner.
                initiateRefresh();
            }
        });

        setColorScheme(R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary);
    }

    @Override
    public void onResume() {
        Log.d("Resume Fragment");
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initiateRefresh() {
        Log.i("initiateRefresh");
        onRefreshComplete();
    }

    private void onRefreshComplete() {

        Bundle args=getArguments();
        if(args!=null){
            Log.i("onRefreshComplete");
            List<Worker> list = (List<Worker>) args.getSerializable("list");

            // The adapter is read back through getListAdapter, so this only works after
            // onViewCreated has set it.
            DirectoryResultAdapter adapter = (DirectoryResultAdapter) getListAdapter();
            adapter.setItems(list);
            setRefreshing(false);
        }
    }

    /**
     * The origin value is only stored in the code shown here.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
