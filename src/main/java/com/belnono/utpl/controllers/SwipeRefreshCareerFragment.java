/*
 * Shows the subjects of one career and period as a swipe-to-refresh list below a shared header
 * row, loaded with SubjectTask, and opens ScoreDetailActivity when a subject is tapped. setCareer
 * and setPeriod must be called before the view is created, because initiateRefresh reads both
 * without a null check. The loaded list is kept in subjects and saved with the career and period.
 * A recreated fragment therefore refills the adapter from the saved list and only asks the service
 * again on a swipe.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ScoreAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.tasks.SubjectTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshCareerFragment extends SwipeRefreshListFragment {

    private static final String LOG_TAG = "SwipeRefreshCareerFragment";
    private static final int LIST_ITEM_COUNT = 20;
    private ScoreAdapter mAdapter;
    List<Subject> subjects;
    private Career career = null;
    private Period period = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All three values are saved, so a restored fragment can show the old list and refetch on
        // swipe without the setters being called again.
        outState.putSerializable("CAREER", this.career);
        outState.putSerializable("PERIOD", this.period);
        outState.putSerializable("SUBJECTS", (Serializable) subjects);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Position 0 is the header view, so list items are offset by one
        if (subjects != null && position > 0 && subjects.get(position - 1).getId() != -1) {
            // The adapter holds only subjects, so the header offset is removed before getItem. For
            // example, tapping the first subject gives position 1 and adapter item 0. A subject id
            // of -1 marks a row that opens nothing.
            ScoreAdapter adapter = (ScoreAdapter) getListAdapter();
            Bundle data = new Bundle();
            data.putSerializable("subject", adapter.getItem(position - 1));
            data.putSerializable("period", period);
            data.putSerializable("career", career);
            // The detail screen gets the subject together with the period and career used to load
            // it.
            Intent intentDetail = new Intent(getActivity(), ScoreDetailActivity.class);
            intentDetail.putExtras(data);
            this.startActivity(intentDetail);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            this.career = (Career) savedInstanceState.getSerializable("CAREER");
            this.period = (Period) savedInstanceState.getSerializable("PERIOD");
            this.subjects = (List<Subject>) savedInstanceState.getSerializable("SUBJECTS");
        }

        // The adapter starts empty and is filled only through setItems.
        mAdapter = new ScoreAdapter(getActivity(), R.layout.subject_list_layout_item,
                new ArrayList<Subject>());

        getListView().setDivider(null);

        // The header is added to every new list view, including one recreated from saved state.
        if (getListView().getHeaderViewsCount() == 0) {
            // The count check stops a second header being added to a list that already has one.
            // Adding it before setListAdapter suits older ListView versions, which reject headers
            // added after an adapter is set.
            getListView().addHeaderView(mHeaderView);
        }
        setListAdapter(mAdapter);
        // A null list triggers a fetch. A restored list, even an empty one, is shown as it is.
        if (subjects == null) {
            initiateRefresh();
        } else {
            Log.d("old subjects size: " + this.subjects);
            this.mAdapter.setItems(this.subjects);
            setRefreshing(false);
        }

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away instead of running while the request is in
                // flight.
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
        // An id of -1 on either the career or the period skips the request entirely, leaving the
        // current rows and showing no error.
        if (career.getId() == -1 || period.getId() == -1) return;

        RequestPackage rp = new RequestPackage();
        ServiceAuthResponse sar = SessionControler.getInstance().getSession();
        Period period = getPeriod();
        Career career = getCareer();
        rp.setParam("period", period);
        rp.setParam("career", career);
        rp.setParam("token", sar);
        rp.setTitle("Calificaciones");

        TaskManager manager = new TaskManager();

        // Listeners are set before execute. On failure, ViewStateHandler reports the error and
        // subjects keeps its previous value.
        SubjectTask subjectTask = new SubjectTask(getActivity(), null);
        subjectTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        subjectTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object obj) {
                // Storing the list in the field is what lets onSaveInstanceState keep it across
                // recreation.
                SwipeRefreshCareerFragment.this.subjects = (List<Subject>) obj;
                // Call onRefreshComplete when the list has been refreshed.
                onRefreshComplete();
            }
        });

        manager.manageTask(subjectTask);
        subjectTask.execute(rp);
    }

    private void onRefreshComplete() {
        mAdapter.setItems(subjects);
        setRefreshing(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Career getCareer() {
        return career;
    }

    public void setCareer(Career career) {
        this.career = career;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
