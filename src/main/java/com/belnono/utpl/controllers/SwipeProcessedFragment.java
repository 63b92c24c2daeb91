/*
 * Shows a swipe-to-refresh list of academic procedures for one degree, loaded with ProcessedTask,
 * and opens a detail screen when a row is tapped. The caller builds the fragment through
 * newInstance with a time value. It must then call setDegree and setRangeDate before the view is
 * created, because initiateRefresh returns without loading while either is missing. The loaded
 * list is kept in processedAcademics and saved with the degree, so a recreated fragment refills
 * the adapter instead of asking the service again.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ProcessedAdapter;
import com.belnono.utpl.models.Degree;
import com.belnono.utpl.models.ProcessedAcademic;
import com.belnono.utpl.models.RangeDate;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.ProcessedTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwipeProcessedFragment extends SwipeListProcessedFragment {

    private static final String LOG_TAG = SwipeRefreshCareerFragment.class.getSimpleName();
    private static final int LIST_ITEM_COUNT = 20;
    private ProcessedAdapter processedAdapter;
    private List<ProcessedAcademic> processedAcademics;
    private String time;
    private Degree degree = null;
    private RangeDate rangeDate = null;

    /**
     * Stores the time value under the key that onCreate reads back. A fragment created any other
     * way has null arguments, and onCreate then fails when it reads them.
     */
    public static SwipeProcessedFragment newInstance(String time) {
        Bundle args = new Bundle();
        args.putString("TIMEPROCESSED", time);
        SwipeProcessedFragment fragment = new SwipeProcessedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SwipeProcessedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value is sent as the processedTime request parameter on every fetch.
        time = getArguments().getString("TIMEPROCESSED");
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the degree and the list are saved. rangeDate stays null after recreation until
        // setRangeDate is called again, so until then a swipe fetches nothing.
        outState.putSerializable("DEGREE", degree);
        outState.putSerializable("PROCESSED", (Serializable) processedAcademics);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The tapped position indexes processedAcademics directly because this list has no header.
        // A row whose item id is null opens nothing.
        if (processedAcademics != null && processedAcademics.get(position).getId() != null) {
            ProcessedAdapter adapter = (ProcessedAdapter) getListAdapter();
            Bundle data = new Bundle();
            data.putSerializable("processed", (Serializable) adapter.getItem(position));
            data.putSerializable("degree", degree);
            // The intent targets the class of the object returned by
            // DetailProcessedActivity.newInstance(). It carries the tapped adapter item and the
            // current degree.
            Intent intentDetail = new Intent(getActivity(), DetailProcessedActivity.newInstance().getClass());
            intentDetail.putExtras(data);
            this.startActivity(intentDetail);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            degree = (Degree) savedInstanceState.getSerializable("DEGREE");
            processedAcademics = (List<ProcessedAcademic>) savedInstanceState.getSerializable("PROCESSED");
        }

        // The adapter always starts empty and gets rows only through setItems, either from the
        // restored list below or after a fetch.
        processedAdapter = new ProcessedAdapter(getActivity(),
                R.layout.processed_adapter, new ArrayList<ProcessedAcademic>());

        getListView().setDivider(null);
        setListAdapter(processedAdapter);

        // A null list means nothing has been loaded or restored yet. A restored list, even an
        // empty one, counts as loaded and is shown without a new request.
        if (processedAcademics == null) {
            initiateRefresh();
        } else {
            Log.d("old processed size: ", " --> " + this.processedAcademics);
            this.processedAdapter.setItems(this.processedAcademics);
            setRefreshing(false);
        }

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once while the request runs. onRefreshComplete hides it
                // again on success.
                setRefreshing(false);
                initiateRefresh();
            }
        });

        setColorScheme(R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initiateRefresh() {
        // Both guards just return, so a missing degree or range, or a null id or code, leaves the
        // rows unchanged and shows no error. rangeDate is checked here but is not sent in the
        // request.
        if (this.degree == null || this.rangeDate == null) return;
        if (this.degree.getId() == null || this.rangeDate.getCode() == null) return;

        RequestPackage rp = new RequestPackage();
        ServiceAuthResponse sar = SessionControler.getInstance().getSession();
        Degree degree = getDegree();
        rp.setParam("degree", degree);
        rp.setParam("processedTime", time);
        rp.setParam("token", sar);
        rp.setTitle("Tramites");

        TaskManager manager = new TaskManager();

        // Both listeners are attached before execute. On failure, ViewStateHandler reports the
        // error and the previous list and adapter rows stay as they were.
        ProcessedTask processedTask = new ProcessedTask(getActivity(), null);
        processedTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        processedTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object obj) {
                SwipeProcessedFragment.this.processedAcademics = (List<ProcessedAcademic>) obj;
                // Call onRefreshComplete when the list has been refreshed.
                onRefreshComplete();
            }
        });

        manager.manageTask(processedTask);
        processedTask.execute(rp);
    }

    /**
     * Called only from the success listener. It pushes the new list to the adapter and stops the
     * spinner.
     */
    private void onRefreshComplete() {
        this.processedAdapter.setItems(this.processedAcademics);
        setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    public RangeDate getRangeDate() {
        return rangeDate;
    }

    public void setRangeDate(RangeDate rangeDate) {
        this.rangeDate = rangeDate;
    }
}
