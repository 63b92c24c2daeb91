/*
 * Lets the user pick a career and then a period, and shows that period's subjects in a child list
 * fragment. onCreateView restores the saved career and subject lists and gives both spinners a
 * placeholder entry with id -1. It then fetches careers with CareerTask, or reuses the restored
 * list, and calls onLoadCareersComplete. setupSpinnerCareer fills the career spinner and installs
 * a listener that loads the chosen career's periods and installs a period listener. The period
 * listener either reuses the cached mSubjects or calls getSubjects, whose NoScoreSubjectsTask
 * result reaches loadSubjects, which replaces R.id.list_fragment. onPause cancels unfinished tasks
 * and onResume starts them again.
 */
package com.belnono.utpl.controllers;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CareerSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.PeriodSpinnerAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.CareerTask;
import com.belnono.utpl.tasks.NoScoreSubjectsTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.rey.material.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectsFragment extends Fragment {

    /**
     * Filled by CareerTask or restored from saved state; setupSpinnerCareer inserts a placeholder
     * at index 0, so spinner positions are used as indexes into it.
     */
    private List<Career> careers = new ArrayList<>();
    /**
     * Only ever receives placeholder periods, one per onLoadCareersComplete call; index 0 seeds
     * currentPeriod in setupSpinnerCareer.
     */
    private List<Period> periods = new ArrayList<>();
    private NoScoreSubjectsTask task;
    private CareerTask cTask;
    private boolean reloadCareers;
    private boolean reloadSubjects;
    private Spinner spnCareers;
    private Spinner spnPeriods;
    private Career currentCareer;
    private Period currentPeriod;
    /**
     * The last subjects fetched; it is saved with the instance state and reused when the same
     * period position is selected again.
     */
    private List<Subject> mSubjects = new ArrayList<>();
    private CareerSpinnerAdapter mTopLevelSpinnerAdapter;
    private PeriodSpinnerAdapter mSpinnerPeriodAdapter;
    private Toolbar mActionBarToolbar;
    /**
     * -1 matches no spinner position, so the first period selection after setupSpinnerCareer never
     * reuses mSubjects.
     */
    private int periodPosition = -1;
    private int careerPosition = 0;

    public static SubjectsFragment newInstance() {
        SubjectsFragment fragment = new SubjectsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The casts need the runtime lists to be Serializable; the field initialisers use
        // ArrayList. The keys are read back in onCreateView.
        outState.putSerializable("CAREERLIST",(Serializable)careers);
        outState.putSerializable("SUBJECTSLIST",(Serializable)mSubjects);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored non-empty career list lets the check below skip the network request.
        if(savedInstanceState != null){
            careers = (List<Career>) savedInstanceState.getSerializable("CAREERLIST");
            mSubjects = (List<Subject>) savedInstanceState.getSerializable("SUBJECTSLIST");
        }

        final View view = inflater.inflate(R.layout.activity_subjects, container, false);
        spnCareers = (Spinner) view.findViewById(R.id.career_spinner);
        spnPeriods = (Spinner) view.findViewById(R.id.period_spinner);

        // Each spinner starts with a single placeholder so it shows its prompt before any data
        // arrives.
        List<Career> careerList = new ArrayList<>();
        careerList.add(0, getDefaultCareer());

        mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(getActivity(), R.layout.row_spn, careerList);
        mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnCareers.setAdapter(mTopLevelSpinnerAdapter);

        List<Period> periodlist = new ArrayList<>();
        periodlist.add(0,getDefaultPeriod());
        mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(getActivity(), R.layout.row_spn, periodlist);
        mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnPeriods.setAdapter(mSpinnerPeriodAdapter);

        // A null or empty list triggers a fetch; otherwise the spinners are built from the list
        // already held.
        if(careers == null || careers.isEmpty()){
            loadCareers();
        }else{
            onLoadCareersComplete();
        }

        return view;
    }

    /**
     * Sends the current session as "ent_id"; on success the returned list replaces careers and the
     * spinners are built from it.
     */
    private void loadCareers() {
            RequestPackage rp = new RequestPackage();
            rp.setParam("ent_id", SessionControler.getInstance().getSession());
            rp.setTitle("Asignaturas");

            TaskManager manager = new TaskManager();

            cTask = new CareerTask(getActivity(), null);

            cTask.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    ViewStateHandler.onError(getActivity(), rp);
                }
            });

            cTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object object) {
                    careers = (List<Career>) object;
                    onLoadCareersComplete( );
                }
            });
            manager.manageTask(cTask);
            cTask.execute(rp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because the toolbar is looked up in the activity's view
        // hierarchy.
        setupToolbar();
    }

    /**
     * Any exception while building the spinners is shown as an ERROR_EXECUTION error. For example,
     * an empty careers list makes careers.get(0) throw IndexOutOfBoundsException, and that
     * exception is caught here.
     */
    public void onLoadCareersComplete(){
        periods.add(getDefaultPeriod());
        try{
            setupSpinnerCareer( );
        }catch (Exception ex){
            ResponsePackage rp = new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
            ViewStateHandler.onError(getActivity(),rp);
        }
    }

    private void setupSpinnerCareer() {

        // tmpCareers is the same list object as careers, so the placeholder goes into careers
        // itself. The id check stops a second placeholder when a restored list already starts with
        // one. For example, a server list [A] becomes [placeholder, A].
        List<Career> tmpCareers = careers;

        if(careers.get(0).getId() != -1){
           tmpCareers.add(0,getDefaultCareer());
        }

        mTopLevelSpinnerAdapter.addCareers(tmpCareers);

        spnCareers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner view, View parent, int position, long id) {
                // The position is used directly as an index into careers, whose index 0 is the
                // placeholder.
                careerPosition = position;
                currentCareer = careers.get(position);
                final List<Period> tmpPeriods = new ArrayList<>();
                // The placeholder career contributes no periods, so choosing it leaves only the
                // period prompt.
                if(careers.get(position).getId() != -1){
                    tmpPeriods.addAll(careers.get(position).getPeriods());
                    spnPeriods.setSelection(0);
                }

                // The period placeholder is always at index 0, ahead of the career's own periods.
                tmpPeriods.add(0,getDefaultPeriod());

                mSpinnerPeriodAdapter.addPeriods(tmpPeriods);

                // A fresh period listener is installed on each career selection and captures that
                // career's tmpPeriods, so period positions index the current career's list.
                spnPeriods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Spinner view, View parent, int position, long id) {
                        currentPeriod = tmpPeriods.get(position);

                        // The cached list is reused only when it is non-empty and the same
                        // position is selected again; any other selection fetches.
                        if((mSubjects != null && !mSubjects.isEmpty()) && periodPosition == position){
                            loadSubjects(mSubjects);
                        }else{
                            getSubjects();
                        }
                        periodPosition = position;
                    }
                });
            }
        });

        // Size 2 means one real career plus the placeholder, so that career is preselected and the
        // spinner is locked. With more careers the prompt stays selected and the user must choose.
        if(careers.size() == 2){
            spnCareers.setSelection(1);
            spnCareers.setEnabled(false);
            careerPosition = 1;
            currentCareer = careers.get(1);
        }else{
            spnCareers.setEnabled(true);
            careerPosition = 0;
            currentCareer = careers.get(0);
        }

        // Reset so that the next period selection fetches instead of reusing a cached list.
        periodPosition = -1;
        currentPeriod = periods.get(0);
    }

    /**
     * The period id and the career's getvId are passed as the list fragment's pac and ecv, which
     * later become the pacId and ecvId extras of SubjectsDetailActivity.
     */
    public void loadSubjects(List<Subject> result ) {
        final SubjectsListFragment fragment = SubjectsListFragment.newInstance((Serializable) result,currentPeriod.getId(),currentCareer.getvId());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.list_fragment, fragment);
        fragmentTransaction.commit();
    }

    private void getSubjects() {
        // Either placeholder (id -1) being selected stops the request; only a debug log is
        // written.
        if((currentCareer.getId() != -1) && (currentPeriod.getId() != -1)){
            RequestPackage rp = new RequestPackage();
            ServiceAuthResponse session = SessionControler.getInstance().getSession();
            // Unlike the career request, this one passes the period, career and session objects
            // themselves as parameters.
            rp.setParam("period",currentPeriod);
            rp.setParam("career", currentCareer);
            rp.setParam("token", session);

            rp.setTitle("Calificaciones");

            TaskManager manager = new TaskManager();

            task = new NoScoreSubjectsTask(getActivity(), null);

            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    // An EMPTY response first replaces the old list with an empty one; the error
                    // handler then runs for every failure type.
                    if(rp.getResponseType() == ResponseType.EMPTY){
                        loadSubjects(new ArrayList<Subject>());
                    }
                    ViewStateHandler.onError(getActivity(), rp);
                }
            });

            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object object) {
                    // Cached so that reselecting the same period, or restoring the instance state,
                    // can show it without a new request.
                    mSubjects = (List<Subject>) object;
                    loadSubjects(mSubjects);
                }
            });

            manager.manageTask(task);
            task.execute(rp);
        }else{
            Log.d("get subjects but invalid id");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each task is checked and flagged on its own, so onResume restarts only the request that
        // was cut short.
        if (cTask != null && cTask.getStatus() != AsyncTask.Status.FINISHED) {
            cTask.cancel(true);
            reloadCareers = true;
        }
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            reloadSubjects = true;
        }
    }

    /**
     * Starts again any career or subject request that was cancelled while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadCareers) {
            reloadCareers = false;
            loadCareers();
        }
        if (reloadSubjects) {
            reloadSubjects = false;
            getSubjects();
        }
    }

    /**
     * The -1 id is the sentinel that setupSpinnerCareer and getSubjects check for; the prompt text
     * comes from a string resource.
     */
    private Career getDefaultCareer(){
        return new Career(-1,null,null,null,null,0,getString(R.string.career_prompt));
    }

    /**
     * Same -1 sentinel for periods, with the period prompt as its name.
     */
    private Period getDefaultPeriod(){
        return new Period(-1,getString(R.string.period_prompt),null,null);
    }


    /**
     * On phones the up arrow is always enabled. On tablets it is enabled only in landscape when
     * SessionControler reports no session.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_subjects);
        if(UTPLApplication.isTablet){
            if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (!SessionControler.getInstance().isSession())){
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Looks the toolbar up lazily in the host activity and caches it; if it is not found, null is
     * returned and the lookup is retried later.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);

            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
