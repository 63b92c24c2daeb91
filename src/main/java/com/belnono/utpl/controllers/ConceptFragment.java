/*
 * Shows the graded concepts of one subject, for a given period and career, as a list of groups
 * that stays expanded. The three model objects arrive as fragment arguments. Once the host
 * activity exists, a SubjectDetailTask fetches the concept groups using the current session,
 * unless this instance already holds them. onRefreshComplete keeps only scored concepts, nests
 * child concepts under their top-level parent, and passes the group names and per-group lists to
 * ConceptExpandableAdapter. Tapping a concept, reported through the adapter's listener, opens
 * Nivel3 with that concept.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ConceptExpandableAdapter;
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
import java.util.HashMap;
import java.util.List;

public class ConceptFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private Subject subject;
    private Period period;
    private Career career;
    /**
     * Concept groups from the last successful fetch. While this is non-null, onActivityCreated
     * rebuilds the list from it instead of calling the service again.
     */
    List<ConceptGroups> mConcepts;

    ExpandableListView expListView;
    List<String> listDataHeader;
    /**
     * Maps each group name to its scored top-level concepts. The map lives as long as the
     * fragment, so a rebuild overwrites entries by name, and two groups with the same name leave
     * only the later one.
     */
    HashMap<String, List<Concept>> listDataChild = new HashMap<String, List<Concept>>();
    ConceptExpandableAdapter listAdapter;

    public ConceptFragment() {
    }

    /**
     * Puts the three models in the arguments bundle so onCreate gets them back, even when the
     * framework recreates the fragment through its empty constructor.
     */
    public static ConceptFragment newInstance(Subject param1, Period param2, Career param3) {
        ConceptFragment fragment = new ConceptFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject = (Subject) getArguments().getSerializable(ARG_PARAM1);
            period = (Period) getArguments().getSerializable(ARG_PARAM2);
            career = (Career) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_concept, container, false);
        expListView = (ExpandableListView) v.findViewById(R.id.conceptsList);
        // Removes the expand/collapse arrow, since groups never collapse.
        expListView.setGroupIndicator(null);
        // Groups stay expanded: swallow group clicks
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so the default expand/collapse toggle never
                // runs.
                return true;
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that getActivity() is attached for the task and
        // the adapter.
        if (mConcepts == null)
            initiateRefresh();
        else
            onRefreshComplete(mConcepts);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SUBJECT", subject);
        outState.putSerializable("PERIOD", period);
        outState.putSerializable("CAREER", career);
        outState.putSerializable("MCONCEPTS", (Serializable) mConcepts);
        super.onSaveInstanceState(outState);
    }

    private void initiateRefresh() {
        System.out.println(">>>>> initiate refresh lvl 2");
        RequestPackage rp = new RequestPackage();
        ServiceAuthResponse sar = SessionControler.getInstance().getSession();
        rp.setParam("subject", subject);
        rp.setParam("period", period);
        rp.setParam("career", career);
        // The session object held by SessionControler is sent under the key token.
        rp.setParam("token", sar);
        rp.setTitle("Calificaciones");
        TaskManager taskManager = new TaskManager();
        SubjectDetailTask task = new SubjectDetailTask(getActivity(), null);
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                // A null result leaves mConcepts null, so the list stays empty and the next
                // onActivityCreated fetches again.
                mConcepts = (List<ConceptGroups>) result;
                if (mConcepts != null)
                    onRefreshComplete(mConcepts);
            }
        });
        taskManager.manageTask(task);
        task.execute(rp);

    }

    private void onRefreshComplete(List<ConceptGroups> result) {
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < result.size(); i++) {
            headers.add(result.get(i).getGroupName());
        }
        // Header i comes from result group i, so the loop below can read the concepts for a header
        // by the same index.
        listDataHeader = headers;
        for (int i = 0; i < listDataHeader.size(); i++) {

            List<Concept> con = new ArrayList<>();
            List<Concept> conChild = new ArrayList<>();
            List<Concept> conList = new ArrayList<>();
            con.clear();
            con.addAll(result.get(i).getConcepts());
            // Keep only scored concepts, split into top-level and children
            for (int j = 0; j < con.size(); j++) {
                // Concepts with no score are dropped, and so is any child whose parent was
                // dropped, because it finds no match below. Example: A (seiId 5, no parent, score
                // 8), B (parent 5, score 7) and C (no score) give top-level [A], with A's children
                // [B]. C is left out.
                if (con.get(j).getScore() != null) {
                    if (con.get(j).getParent() == null) {
                        conList.add(con.get(j));
                    } else {
                        conChild.add(con.get(j));
                    }
                }
            }
            // Attach each child to its parent concept
            for (Concept hj : conChild) {
                for (int j = 0; j < conList.size(); j++) {
                    // Matching unboxes both ids, so every kept top-level concept needs a seiId and
                    // every kept child needs a parent id.
                    if (conList.get(j).getSeiId().intValue() == hj.getParent().intValue()) {
                        if (conList.get(j).getChilds() == null) {
                            conList.get(j).setChilds(new ArrayList<Concept>());
                        }
                        // The Concept objects belong to mConcepts, so a rebuild from the cached
                        // list finds children already attached. This check stops them from being
                        // added twice. The break stops at the first matching parent.
                        if (!conList.get(j).getChilds().contains(hj)) {
                            conList.get(j).getChilds().add(hj);
                        }
                        break;
                    }
                }
            }
            listDataChild.put(headers.get(i), conList);
        }
        // A new adapter is built on every rebuild. Its listener gets the tapped concept and a
        // subject string and passes them to Nivel3 as the extras lista and subject.
        listAdapter = new ConceptExpandableAdapter(getActivity(), listDataHeader, listDataChild, new ConceptExpandableAdapter.ListenerClick() {
            @Override
            public void onClick(Concept conceptsList, String subject1) {
                Intent intent = new Intent(getActivity(), Nivel3.class);
                intent.putExtra("lista", conceptsList);
                intent.putExtra("subject", subject1);
                startActivity(intent);
            }
        });
        expListView.setAdapter(listAdapter);
        // Expands every group. Because group clicks are consumed, all children stay visible.
        for (int i = 0; i < listDataHeader.size(); i++) {
            expListView.expandGroup(i);
        }
    }
}
