/*
 * Shows a grades screen where the user picks a career and then one of its periods from two
 * spinners, each list starting with a prompt row whose id is -1. onCreate gives both spinners
 * prompt-only adapters, then either requests the careers through a CareerTask or restores them
 * from the saved bundle. Success runs onLoadCareersComplete, which fills the career spinner
 * through setupSpinnerCareer and places a SwipeRefreshCareerFragment for the current career and
 * period. Choosing a career rebuilds the period list, and choosing a period replaces that
 * fragment. A pending request is cancelled on pause and sent again on resume when no careers have
 * arrived and the device is online.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CareerSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.PeriodSpinnerAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.tasks.CareerTask;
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

/**
 * Clase para controlar la vista de descarga de calificaciones.
 */
public class ScoreActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private Spinner spnCareers;
    private Spinner spnPeriods;
    /**
     * Stays null until the career request succeeds or state is restored; setupSpinnerCareer runs
     * only once it is set.
     */
    private List<Career> careers;
    /**
     * Holds the period prompt that onLoadCareersComplete appends. setupSpinnerCareer reads index 0
     * as the starting period, so this list must not be empty by then. It is saved and restored
     * with the careers.
     */
    private List<Period> periods = new ArrayList<>();
    private Toolbar mActionBarToolbar;
    /**
     * Both adapters start with a prompt-only list in onCreate and are refilled later through
     * addCareers and addPeriods.
     */
    private CareerSpinnerAdapter mTopLevelSpinnerAdapter;
    private PeriodSpinnerAdapter mSpinnerPeriodAdapter;
    private Period currentPeriod;
    private Career currentCareer;
    /**
     * Both positions are saved with the state, but setupSpinnerCareer sets them again each time it
     * runs: career to 0 or 1, period to 0.
     */
    private int periodPosition = 0;
    private int careerPosition = 0;
    /**
     * Keeps the last request so onPause can cancel it and onResume can see that it was cancelled.
     */
    CareerTask task;
    /**
     * A new instance is stored here on each loadSubjects call.
     */
    SwipeRefreshCareerFragment fragment;

    /**
     * Prompt-only adapters are attached first, so both spinners show a choice before any data
     * arrives. The career data then comes from a new request or from the bundle written by
     * onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        setupToolbar();
        spnCareers = (Spinner)findViewById(R.id.career_spinner);
        spnPeriods = (Spinner)findViewById(R.id.period_spinner);
        List<Career> cs = new ArrayList<>();
        cs.add(0,getDefaultCareer());
        mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(this,
                R.layout.row_spn, cs);
        mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnCareers.setAdapter(mTopLevelSpinnerAdapter);
        List<Period> ps = new ArrayList<>();
        ps.add(0,getDefaultPeriod());
        mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(this,
                R.layout.row_spn, ps);
        mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnPeriods.setAdapter(mSpinnerPeriodAdapter);
        if(savedInstanceState == null){
            if (this.careers == null) {
                loadCareers();
            }
        }else{
            // A rotation before the careers arrived saved none, and they are requested again.
            careers = (List<Career>) savedInstanceState.getSerializable("careers");
            periods = (List<Period>) savedInstanceState.getSerializable("periods");
            periodPosition = savedInstanceState.getInt("periodPosition");
            careerPosition = savedInstanceState.getInt("careerPosition");
            if (careers == null) {
                loadCareers();
            } else {
                // The saved list already holds the prompt at index 0.
                careers.remove(0);
                setupSpinnerCareer();
            }
        }
    }

    /**
     * Sends the career request with the session value as ent_id. Success passes the list to
     * onLoadCareersComplete, and failure goes to ViewStateHandler.onError. Both listeners are
     * attached before execute, so they are in place when the task finishes.
     */
    private void loadCareers() {
        RequestPackage rp = new RequestPackage();
        rp.setParam("ent_id", SessionControler.getInstance().getSession());
        rp.setTitle("Calificaciones");
        TaskManager manager = new TaskManager();
        task = new CareerTask(this, null);
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(ScoreActivity.this, rp);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object responsePackage) {
                // The cast assumes the task's success value is a List of Career.
                onLoadCareersComplete((List<Career>) responsePackage);
            }
        });
        manager.manageTask(task);
        task.execute(rp);
    }

    /**
     * Once setupSpinnerCareer has run, careers holds the prompt at index 0, because that method
     * inserts it into this same list. careers is still null if the request had not yet succeeded.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("periods",(Serializable) periods);
        outState.putSerializable("careers",(Serializable) careers);
        outState.putInt("periodPosition",periodPosition);
        outState.putInt("careerPosition",careerPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending request is cancelled on every pause; onResume requests the careers again.
        if(task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            task.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline nothing is retried, so a load that failed offline does not show its alert twice.
        if (task != null && task.isCancelled() && careers == null && NetworkUtils.isOnline()) {
            loadCareers();
        }
    }

    /**
     * Each call builds a new SwipeRefreshCareerFragment from the current career and period and
     * replaces whatever is in sample_content_fragment. The content therefore follows the latest
     * selection.
     */
    private void loadSubjects() {
        fragment = new SwipeRefreshCareerFragment();
        fragment.setCareer(currentCareer);
        fragment.setPeriod(currentPeriod);
        android.support.v4.app.FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sample_content_fragment,fragment);
        transaction.commit();
    }

    /**
     * The id -1 marks the prompt row. The career listener in setupSpinnerCareer checks it so that
     * no periods are added for the prompt.
     */
    private Career getDefaultCareer(){
        return new Career(
                -1,null,null,
                null,null,
                0,getString(R.string.career_prompt));
    }

    /**
     * Prompt row for the period spinner, also marked by id -1.
     */
    private Period getDefaultPeriod(){
        return new Period(
                -1,getString(R.string.period_prompt),null,null);
    }

    /**
     * Nuevo conjunto de datos para el spinner de escuelas
     *
     */
    private void setupSpinnerCareer() {
        // cs is the same list as careers, not a copy. The prompt inserted next therefore also
        // becomes careers.get(0), and every spinner position below indexes careers directly.
        List<Career> cs = this.careers;
        cs.add(0,getDefaultCareer());
        mTopLevelSpinnerAdapter.addCareers(cs);
        spnCareers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner view, View v, final int position, long id) {
                careerPosition = position;
                currentCareer = careers.get(position);
                // A fresh list is built on every career change, and the period listener below
                // captures it. A period position therefore always maps into the periods of the
                // career chosen last. For the prompt career the list holds only the period prompt.
                final List<Period> ps = new ArrayList<>();
                if(careers.get(position).getId() != -1){
                    ps.addAll(careers.get(position).getPeriods());
                    spnPeriods.setSelection(0);
                }
                ps.add(0,getDefaultPeriod());
                mSpinnerPeriodAdapter.addPeriods(ps);
                spnPeriods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Spinner view, View v, int position, long id) {
                        periodPosition = position;
                        currentPeriod = ps.get(position);
                        loadSubjects();
                    }
                });
            }
        });
        // Size 2 means the prompt plus one real career. For example, a server list [A] becomes
        // [prompt, A], so A is selected and the spinner is locked. With zero or several careers
        // the prompt stays current and the user must choose.
        if(this.careers.size() == 2){
            spnCareers.setSelection(1);
            spnCareers.setEnabled(false);
            careerPosition = 1;
            currentCareer = careers.get(1);
        }else{
            spnCareers.setEnabled(true);
            careerPosition = 0;
            currentCareer = careers.get(0);
        }
        periodPosition = 0;
        // periods.get(0) is the period prompt appended in onLoadCareersComplete, or the one the
        // restored list already holds.
        currentPeriod = periods.get(0);
    }

    /**
     * The toolbar is used without a null check, so the layout must contain toolbar_actionbar.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle("Calificaciones");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the toolbar once and caches it. Later calls return the cached view, which is null
     * when the layout has no toolbar_actionbar.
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

    /**
     * Opens ScoreDetailActivity with only the value 1 under the key value. Nothing about the
     * clicked position is passed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = new Bundle();
        b.putLong("value", 1);
        Intent intent = new Intent(this, ScoreDetailActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Success path of the career request. It stores the list, appends the period prompt that
     * setupSpinnerCareer reads as the starting period, fills the spinners, and then shows subjects
     * for the starting career and the period prompt.
     */
    public void onLoadCareersComplete(List<Career> careers) {
        this.careers = careers;
        periods.add(getDefaultPeriod());
        setupSpinnerCareer();
        loadSubjects();
    }

}
