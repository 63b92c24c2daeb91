/*
 * Lists academic areas and their offers in an expandable list for the study mode picked in a
 * toolbar spinner. Picking a mode runs a background task with a "modalidad" parameter, stores the
 * areas in areaList and flattens them into the header list and name-keyed child map that the
 * adapter reads. Tapping a child fetches that offer by id and opens a detail screen with the first
 * result. areaList and currentPosition are saved across recreation, so reselecting the same mode
 * rebuilds the list without a request. Running tasks are cancelled in onPause, and a cancelled
 * area load is started again in onResume when online.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.belnono.libcore.util.CommonUtils;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.AcademicExpandableListAdapter;
import com.belnono.utpl.controllers.adapters.ToolbarSpinnerAdapter;
import com.belnono.utpl.models.AcademicArea;
import com.belnono.utpl.models.AcademicOffer;
import com.belnono.utpl.tasks.AcademicOfferAreasTask;
import com.belnono.utpl.tasks.AcademicOfferTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AcademicOfferFragment extends Fragment {

    /**
     * Spinner positions, in the same order as modes. The two values below are what the service
     * expects, and the mapping crosses: position 0 sends 2 and position 1 sends 1.
     */
    public static final int DISTANCIA = 0;
    public static final int PRESENCIAL = 1;
    public static final int DISTANCE_MOD = 2;
    public static final int PRESENCE_MOD = 1;
    private List<String> modes = Arrays.asList("Distancia", "Presencial");
    /**
     * Header list and child map are handed to the adapter once in onCreateView, so they are
     * cleared and refilled in place, never replaced.
     */
    private List<AcademicArea> listDataHeader = new ArrayList<>();
    /**
     * Keyed by area name, so two areas with the same name share one entry and the later one's
     * offers replace the earlier.
     */
    private HashMap<String, List<String>> listDataChild = new HashMap<>();
    /**
     * Last fetched areas; child clicks index into it by group and child position, so its order
     * must match the headers built from it.
     */
    private List<AcademicArea> areaList = new ArrayList<>();
    private AcademicExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;
    private Toolbar mActionBarToolbar;
    private AcademicOfferAreasTask aTask = new AcademicOfferAreasTask(getActivity(), null);
    private AcademicOfferTask oTask;
    /**
     * Spinner position of the currently loaded mode, compared on each selection to decide whether
     * to fetch.
     */
    int currentPosition = 0;

    public AcademicOfferFragment() {
    }

    public static AcademicOfferFragment newInstance() {
        return new AcademicOfferFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CURRENTPOS", currentPosition);
        // The cast needs the list object itself to be Serializable, and its elements must be too
        // for the bundle to be written.
        outState.putSerializable("AREALIST", (Serializable) areaList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_academic_offer, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.academicList);

        expandableListAdapter = new AcademicExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions equal list indexes because setupExpandable adds
                // headers and children in areaList order. Returning false leaves the click
                // unconsumed.
                int offerId = areaList.get(groupPosition).getAcademicOffers().get(childPosition).getOfferId();
                callOfferService(offerId);
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // WORKS ON ORIENTATION CHANGE OR ACTIVITY DESTROY
        if (savedInstanceState != null) {
            areaList = (List<AcademicArea>) savedInstanceState.getSerializable("AREALIST");
            currentPosition = savedInstanceState.getInt("CURRENTPOS");
        }
        // The spinner belongs to the activity's toolbar layout, not to this fragment's view.
        Spinner spinner = (Spinner) getActivity().findViewById(R.id.calendar_type);
        spinner.setVisibility(View.VISIBLE);
        ToolbarSpinnerAdapter spinAdapter = new ToolbarSpinnerAdapter(getActivity(), R.layout.calendar_spn_item, modes, getString(R.string.title_activity_academic_offer));
        spinAdapter.setDropDownViewResource(R.layout.calendar_spn_dropdown);
        spinner.setAdapter(spinAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: on first start areaList is empty, so position 0 fetches with
                // DISTANCE_MOD; after rotation with a saved list and position 1 reselected, the
                // list is rebuilt locally; switching from 0 to 1 fetches with PRESENCE_MOD.
                if (areaList.isEmpty() || currentPosition != position) {
                    if (position == DISTANCIA) {
                        callModalityService(DISTANCE_MOD);
                    }
                    if (position == PRESENCIAL) {
                        callModalityService(PRESENCE_MOD);
                    }
                } else {
                    // Cleared first because setupExpandable inserts from index 0 and would
                    // otherwise append duplicates.
                    listDataHeader.clear();
                    listDataChild.clear();
                    setupExpandable(areaList);
                }
                // Updated only after the comparison above, so that check always sees the previous
                // position.
                currentPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void callModalityService(int modality) {
        // CLEAR LIST TO AVOID DUPLICATES
        listDataHeader.clear();
        listDataChild.clear();

        RequestPackage rp = new RequestPackage();
        rp.setTitle(getString(R.string.title_activity_academic_offer));
        rp.setParam("modalidad", modality);

        TaskManager taskManager = new TaskManager();
        // An earlier area load, possibly for the other mode, is abandoned before the new one
        // starts.
        if (aTask != null && aTask.getStatus() != AsyncTask.Status.FINISHED) {
            aTask.cancel(true);
        }
        // A fresh task is needed each time because an AsyncTask can be executed only once.
        aTask = new AcademicOfferAreasTask(getActivity(), null);
        aTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {

            @Override
            public void onSuccess(Object rp) {
                // Replacing areaList here is what later saved state and child clicks read.
                areaList = (List<AcademicArea>) rp;
                setupExpandable(areaList);
            }
        });
        aTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        taskManager.manageTask(aTask);
        // The thread pool executor lets this run alongside other AsyncTasks instead of queueing on
        // the default serial executor.
        aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rp);
    }

    private void callOfferService(int offerId) {
        RequestPackage rp = new RequestPackage();
        rp.setTitle(getString(R.string.title_activity_academic_offer));
        rp.setParam("id", offerId);

        TaskManager taskManager = new TaskManager();
        oTask = new AcademicOfferTask(getActivity(), null);
        oTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {

            @Override
            public void onSuccess(Object rp) {
                List<AcademicOffer> orList = (List<AcademicOffer>) rp;
                // An empty result does nothing; only the first offer is passed to the detail
                // screen.
                if (!orList.isEmpty()) {
                    Intent intent = new Intent(getActivity(), AcademicDetailActivity.class);
                    intent.putExtra("offer", (Serializable) orList.get(0));
                    startActivity(intent);
                }
            }
        });
        oTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                rp.getResponseType();
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        taskManager.manageTask(oTask);
        oTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline nothing is retried, so a load that failed offline does not show its alert twice.
        if (!NetworkUtils.isOnline()) {
            return;
        }
        // Only a load cancelled earlier, as in onPause, is started again; position 1 maps to
        // PRESENCE_MOD and any other position to DISTANCE_MOD.
        if (aTask != null && aTask.isCancelled()) {
            callModalityService(currentPosition == PRESENCIAL ? PRESENCE_MOD : DISTANCE_MOD);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both tasks are cancelled on leaving; finished ones are skipped. The offer task is not
        // started again on resume.
        if (aTask != null && aTask.getStatus() != AsyncTask.Status.FINISHED) {
            aTask.cancel(true);
        }
        if (oTask != null && oTask.getStatus() != AsyncTask.Status.FINISHED) {
            oTask.cancel(true);
        }
    }

    /**
     * Appends into the shared header list and child map, so callers must clear them first. A null
     * list leaves the view untouched; setting the adapter again makes the list rebind, and every
     * group is then expanded.
     */
    private void setupExpandable(List<AcademicArea> areaList) {
        if (areaList != null) {
            for (int i = 0; i < areaList.size(); i++) {
                List<String> myList = new ArrayList<>();
                //ADD AREA TO HEADER LIST
                listDataHeader.add(i, areaList.get(i));
                for (int j = 0; j < areaList.get(i).getAcademicOffers().size(); j++) {
                    //ADD MAJOR NAME TO LIST
                    myList.add(j, areaList.get(i).getAcademicOffers().get(j).getName());
                }
                listDataChild.put(listDataHeader.get(i).getAreaName(), myList);
            }
            expandableListView.setDivider(null);
            expandableListView.setAdapter(expandableListAdapter);
            if (!CommonUtils.isNullOrEmpty(areaList)) {
                for (int i = 0; i < areaList.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        }
    }


    private void setupToolbar() {
        // This local shadows the field; getActionBarToolbar fills and caches the field on its
        // first call.
        Toolbar mActionBarToolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        //SHOW BACK BUTTON ON PHONES, OR ON TABLETS IN LANDSCAPE WITHOUT A SESSION
        if (!UTPLApplication.isTablet ||
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        !SessionControler.getInstance().isSession()) {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up arrow is routed to the activity's normal back handling.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    private Toolbar getActionBarToolbar() {
        // Looked up once in the activity's layout and cached, so the first call must come after
        // the activity's view exists, as in onActivityCreated.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }


}
