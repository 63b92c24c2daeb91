/*
 * Shows the graded concepts of one subject, grouped by category, in a swipe-to-refresh list with a
 * header row and a footer holding the subject's total score. The subject, period and career come
 * from the fragment arguments, or from saved state after recreation, and are sent with the session
 * to SubjectDetailTask. The task returns concept groups. onRefreshComplete flattens them into
 * category names and a filtered concept list for ScoreDetailAdapter. The raw groups are what get
 * saved, so a restored fragment rebuilds its rows without a new request.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ScoreDetailAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Concept;
import com.belnono.utpl.models.ConceptGroups;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.tasks.SubjectDetailTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshConceptFragment extends SwipeRefreshListFragment {

    private static final String LOG_TAG = "SwipeRefreshConceptFragment";
    private static final int LIST_ITEM_COUNT = 20;

    private Subject subject;
    private Period period;
    private Career career;
    List<ConceptGroups> mConcepts;

    private ScoreDetailAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but subject must be non-null by onViewCreated, which reads
        // its score for the footer.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.subject = (Subject) arguments.getSerializable("subject");
                this.period = (Period) arguments.getSerializable("period");
                this.career = (Career) arguments.getSerializable("career");
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SUBJECT", this.subject);
        outState.putSerializable("PERIOD", this.period);
        outState.putSerializable("CAREER", this.career);
        // The raw groups are saved, not the filtered rows, so the filter runs again on restore.
        outState.putSerializable("MCONCEPTS", (Serializable) this.mConcepts);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            this.subject = (Subject) savedInstanceState.getSerializable("SUBJECT");
            this.period = (Period) savedInstanceState.getSerializable("PERIOD");
            this.career = (Career) savedInstanceState.getSerializable("CAREER");
            this.mConcepts = (List<ConceptGroups>) savedInstanceState.getSerializable("MCONCEPTS");
        }

        mAdapter = new ScoreDetailAdapter(getActivity(), R.layout.concept_list_layout_item,
                new ArrayList<Concept>(), new ArrayList<String>());

        getListView().setDivider(null);
        // The header view is the one inflated by the base class, and its name label is overwritten
        // here.
        TextView name = (TextView) mHeaderView.findViewById(R.id.txtName);
        name.setText("Concepto");

        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();

        // Inflate the footer view that shows the subject's total score.
        View mFooterView = inflater.inflate(R.layout.subject_footer_layout, null);
        TextView score = (TextView) mFooterView.findViewById(R.id.txtScore);
        // The footer text is the score, a slash, then the maximum score, each converted with
        // String.valueOf.
        score.setText(String.valueOf(subject.getScore()) + "/" +
                String.valueOf(subject.getMaxScore()));

        if (savedInstanceState == null) {
            getListView().addHeaderView(mHeaderView);
            getListView().addFooterView(mFooterView);
            setListAdapter(mAdapter);
        } else {
            // On recreation the adapter is detached first so that the header and footer are added
            // while the list has no adapter, then it is reattached. The first-time path also adds
            // them before setting the adapter.
            setListAdapter(null);
            getListView().addHeaderView(mHeaderView);
            getListView().addFooterView(mFooterView);
            setListAdapter(mAdapter);
        }

        // A null group list means nothing has been loaded or restored yet. Restored groups go
        // straight through onRefreshComplete without a request.
        if (mConcepts == null) {
            initiateRefresh();
        } else {
            onRefreshComplete(mConcepts);
        }

        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(false);
                initiateRefresh();
            }
        });

        setColorScheme(R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary);
    }

    /**
     * There is no guard here, so every swipe sends a request with whatever subject, period and
     * career are currently held.
     */
    private void initiateRefresh() {
        RequestPackage rp = new RequestPackage();
        ServiceAuthResponse sar = SessionControler.getInstance().getSession();
        rp.setParam("subject", subject);
        rp.setParam("period", period);
        rp.setParam("career", career);
        rp.setParam("token", sar);
        rp.setTitle("Calificaciones");

        TaskManager manager = new TaskManager();

        SubjectDetailTask subjectTask = new SubjectDetailTask(getActivity(), null);
        subjectTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        subjectTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object obj) {
                SwipeRefreshConceptFragment.this.mConcepts = (List<ConceptGroups>) obj;
                // A null result is stored but not shown, so the previous rows stay. Because
                // mConcepts is then null, the next view creation fetches again.
                if (mConcepts != null) {
                    onRefreshComplete(mConcepts);
                }
            }
        });

        manager.manageTask(subjectTask);
        subjectTask.execute(rp);
    }

    private void onRefreshComplete(List<ConceptGroups> conceptGroups){
        List<Concept> concepts = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        // Categories get one name per group, in group order, even for groups whose concepts are
        // all filtered out below.
        for (int i=0; i<conceptGroups.size(); i++) {
            categories.add(conceptGroups.get(i).getGroupName());
        }
        for (int i=0; i<conceptGroups.size(); i++) {
            // Concepts are flattened in group order, so the rows follow the same order as the
            // category names.
            concepts.addAll(conceptGroups.get(i).getConcepts());
        }

        // Approved concepts with a zero score are left out of the list
        List<Concept> tempConcepts = new ArrayList<>();
        for (int i=0; i<concepts.size(); i++) {
            // For example, a concept in state "aprobado" with score 0.0 is dropped. One in state
            // "Pendiente" with score 0.0, or "Aprobado" with 7.5, is kept. Every concept needs a
            // non-null state and score for this test.
            if (concepts.get(i).getState().equalsIgnoreCase("Aprobado")
                    && concepts.get(i).getScore().doubleValue() == 0.0) {
                Log.d("Removed:" + concepts.get(i));
            } else {
                tempConcepts.add(concepts.get(i));
            }
        }
        mAdapter.setmCategories(categories);
        mAdapter.setItems(tempConcepts);
        setRefreshing(false);
    }
}
