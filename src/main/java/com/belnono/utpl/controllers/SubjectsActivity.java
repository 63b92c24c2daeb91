/*
 * Shows the subjects for a chosen career and period, picked through two spinners whose position 0
 * holds a placeholder with id -1. Careers load asynchronously in loadCareers. setupSpinnerCareer
 * then puts the placeholder into the careers list itself and wires the career listener, which
 * rebuilds the period adapter from that career's periods and installs a new period listener.
 * Picking a period runs getSubjects, whose result loadSubjects shows in the list_fragment
 * container. onPause cancels unfinished requests, onResume restarts them through reloadCareers and
 * reloadSubjects, and onSaveInstanceState keeps the lists and positions.
 */
package com.belnono.utpl.controllers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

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
import com.belnono.utpl.tasks.SubjectTask;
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

public class SubjectsActivity extends BaseActivity {
    private Toolbar mActionBarToolbar;

    private Spinner spnCareers;

    private Spinner spnPeriods;

    private PeriodSpinnerAdapter mSpinnerPeriodAdapter;

    private CareerSpinnerAdapter mTopLevelSpinnerAdapter;

    /**
     * Null until careers load; once setupSpinnerCareer has run it holds the placeholder at index
     * 0, so its indices match spinner positions.
     */
    private List<Career> careers;

    private Career currentCareer;

    /**
     * Only index 0 is read, as the starting currentPeriod; onLoadCareersComplete appends a
     * placeholder on each load.
     */
    private List<Period> periods = new ArrayList<>();

    private Period currentPeriod;

    /**
     * Positions kept for saving; setupSpinnerCareer overwrites both on every setup, including
     * right after a restore.
     */
    private int periodPosition = 0;

    private int careerPosition = 0;

    private CareerTask cTask;

    SubjectTask task;

    /**
     * Set in onPause when the matching request was cancelled, and cleared in onResume when it is
     * started again.
     */
    private boolean reloadCareers;

    private boolean reloadSubjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        setupToolbar();
        spnCareers = (Spinner) findViewById(R.id.career_spinner);
        spnPeriods = (Spinner) findViewById(R.id.period_spinner);

        // Each spinner starts with a one-item list that holds only its placeholder until careers
        // load.
        List<Career> dummyCareer = new ArrayList<>();
        dummyCareer.add(0, getDefaultCareer());
        mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(this, R.layout.row_spn, dummyCareer);
        mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnCareers.setAdapter(mTopLevelSpinnerAdapter);

        List<Period> dummyPeriod = new ArrayList<>();
        dummyPeriod.add(0, getDefaultPeriod());
        mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(this, R.layout.row_spn, dummyPeriod);
        mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnPeriods.setAdapter(mSpinnerPeriodAdapter);


        if (savedInstanceState == null) {
            // careers has no initial value, so on a fresh start the load always runs.
            if(careers == null) {
                loadCareers();
            }
        } else {
            // Careers are read back here; if they had not loaded yet, the load starts again.
            careers = (List<Career>) savedInstanceState.getSerializable("careers");
            periods = (List<Period>) savedInstanceState.getSerializable("periods");
            periodPosition = savedInstanceState.getInt("periodPosition");
            careerPosition = savedInstanceState.getInt("careerPosition");
            if (careers == null) {
                loadCareers();
            } else {
                // The saved list already holds the placeholder at index 0.
                careers.remove(0);
                setupSpinnerCareer();
            }
        }
    }

    /**
     * Requests careers with the stored session object as ent_id; the result goes to
     * onLoadCareersComplete and failures go to ViewStateHandler.onError.
     */
    private void loadCareers() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setParam("ent_id", SessionControler.getInstance().getSession());
        requestPackage.setTitle("Asignaturas");

        TaskManager taskManager = new TaskManager();
        cTask = new CareerTask(SubjectsActivity.this, null);
        cTask.setOnFailureTaskListener(new OnFailureTaskListener<CareerTask>() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onError(SubjectsActivity.this, responsePackage);
            }
        });

        cTask.setOnSuccessTaskListener(new OnSuccessTaskListener<CareerTask>() {
            @Override
            public void onSuccess(Object result) {
                onLoadCareersComplete((List<Career>) result);
            }
        });

        taskManager.manageTask(cTask);
        cTask.execute(requestPackage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests cancelled in onPause are started again.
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
     * Adds a period placeholder so that periods.get(0) in setupSpinnerCareer has an item.
     */
    public void onLoadCareersComplete(List<Career> result) {
        careers = result;
        periods.add(getDefaultPeriod());
        setupSpinnerCareer();
    }

    private void setupSpinnerCareer() {
        // tmpCareers is the same list as careers, so the placeholder goes into careers too; this
        // is why a restore removes index 0 before calling here.
        List<Career> tmpCareers = careers;
        tmpCareers.add(0, getDefaultCareer());
        mTopLevelSpinnerAdapter.addCareers(tmpCareers);
        spnCareers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner view, View selectedView, int position, long id) {
                careerPosition = position;
                currentCareer = careers.get(position);
                final List<Period> tmpPeriods = new ArrayList<>();

                // The placeholder career (id -1) contributes no periods, leaving the period
                // spinner with only its placeholder.
                if(careers.get(position).getId() != -1) {
                    tmpPeriods.addAll(careers.get(position).getPeriods());
                    spnPeriods.setSelection(0);
                }

                tmpPeriods.add(0, getDefaultPeriod());
                mSpinnerPeriodAdapter.addPeriods(tmpPeriods);
                // A new listener is set for each career so that positions index into this career's
                // tmpPeriods; with two periods, for example, position 2 is the second one.
                spnPeriods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Spinner view, View selectedView, int position, long id) {
                        periodPosition = position;
                        currentPeriod = tmpPeriods.get(position);
                        getSubjects();
                    }
                });
            }
        });
        // Size 2 means placeholder plus one career, so that career is selected and the spinner
        // locked; otherwise the placeholder stays current.
        if(careers.size() == 2) {
            spnCareers.setSelection(1);
            spnCareers.setEnabled(false);
            careerPosition = 1;
            currentCareer = careers.get(1);
        } else {
            spnCareers.setEnabled(true);
            careerPosition =0;
            currentCareer = careers.get(0);
        }

        // currentPeriod starts as a placeholder, which getSubjects ignores until a real period is
        // chosen.
        periodPosition = 0;
        currentPeriod = periods.get(0);
    }

    public void loadSubjects(List<Subject> subjects) {
        Log.d("Load Subjects");
        // Needs both selections set; the subject list is passed as Serializable with the period id
        // and the career's getvId value.
        SubjectsListFragment fragment = SubjectsListFragment.newInstance((Serializable) subjects, currentPeriod.getId(), currentCareer.getvId());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.list_fragment, fragment);
        fragmentTransaction.commit();
    }

    private void getSubjects() {
        // Both selections must be real (id not -1); otherwise no request is made and the shown
        // list stays as it is.
        if(currentCareer.getId() != -1 && currentPeriod.getId() != -1) {
            RequestPackage requestPackage = new RequestPackage();
            ServiceAuthResponse response = SessionControler.getInstance().getSession();
            requestPackage.setParam("period", currentPeriod);
            requestPackage.setParam("career", currentCareer);
            requestPackage.setParam("token", response);
            requestPackage.setTitle("Calificaciones");

            TaskManager taskManager = new TaskManager();
            task = new SubjectTask(SubjectsActivity.this, null);

            task.setOnFailureTaskListener(new OnFailureTaskListener<SubjectTask>() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    // An EMPTY response first replaces the list with an empty one, so results for
                    // an earlier selection do not stay on screen; the error is still reported.
                    if (responsePackage.getResponseType() == ResponseType.EMPTY) {
                        loadSubjects(new ArrayList<Subject>());
                    }
                    ViewStateHandler.onError(SubjectsActivity.this, responsePackage);
                }
            });

            task.setOnSuccessTaskListener(new OnSuccessTaskListener<SubjectTask>() {
                @Override
                public void onSuccess(Object result) {
                    loadSubjects((List<Subject>) result);
                }
            });

            taskManager.manageTask(task);
            task.execute(requestPackage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled request is flagged so that onResume starts it again with the selections
        // current at that time.
        if (this.cTask != null
                && this.cTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.cTask.cancel(true);
            reloadCareers = true;
        }

        if (this.task != null
                && this.task.getStatus() != AsyncTask.Status.FINISHED) {
            this.task.cancel(true);
            reloadSubjects = true;
        }

    }

    private Career getDefaultCareer() {
        // Id -1 marks the placeholder that the career listener and getSubjects test for.
        return new Career(-1, null, null, null, null, 0, getString(R.string.academic_prog));
    }

    private Period getDefaultPeriod() {
        return new Period(-1, getString(R.string.period_prompt), null ,null);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Once setup has run, the saved careers include the placeholder at index 0; if careers
        // never loaded, null is saved and onCreate loads them again.
        outState.putSerializable("periods", (Serializable) periods);
        outState.putSerializable("careers", (Serializable) careers);
        outState.putInt("periodPosition", periodPosition);
        outState.putInt("careerPosition", careerPosition);
        super.onSaveInstanceState(outState);
    }

    private void setupToolbar() {
        final Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_subjects);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's navigation icon acts as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Looks up the toolbar once and caches it; while the view is missing, null is returned and the
     * next call looks again.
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
