/*
 * Fragment form of the grades screen. Two spinners, for careers and periods, each start with a
 * prompt row whose id is -1 and drive a SwipeRefreshCareerFragment placed in the activity's
 * sample_content_fragment container. onCreateView binds the spinners and either reuses the saved
 * career list or requests it through a CareerTask. onLoadCareersComplete then fills the spinners
 * and shows subjects, reporting any exception as an execution error. A career selection rebuilds
 * the period list and a period selection replaces the subjects fragment. Requests are cancelled on
 * pause and retried on resume while online and still without careers.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CareerSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.PeriodSpinnerAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.serviceagent.ResponseType;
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

public class ScoresFragment extends Fragment implements
        AdapterView.OnItemClickListener {


    /**
     * Starts empty rather than null. Both onCreateView and onResume treat an empty or null list as
     * not yet loaded.
     */
    private List<Career> careers = new ArrayList<>();
    private List<Period> periods = new ArrayList<>();
    private Toolbar mActionBarToolbar;
    private CareerSpinnerAdapter mTopLevelSpinnerAdapter;
    private PeriodSpinnerAdapter mSpinnerPeriodAdapter;
    private Period currentPeriod;
    private Career currentCareer;
    /**
     * These positions are not saved. setupSpinnerCareer resets both of them each time it runs.
     */
    private int periodPosition = 0;
    private int careerPosition = 0;
    CareerTask task;
    SwipeRefreshCareerFragment fragment;
    /**
     * ButterKnife.bind sets careerSpinner and periodSpinner in onCreateView, and unbinder clears
     * them in onDestroyView. They are usable only while the view exists.
     */
    @BindView(R.id.career_spinner)
    Spinner careerSpinner;
    @BindView(R.id.period_spinner)
    Spinner periodSpinner;
    Unbinder unbinder;

    public static ScoresFragment newInstance() {
        return new ScoresFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Once loaded, the career list is saved with its prompt row at index 0. setupSpinnerCareer
     * checks for that row, so the prompt is not added twice after a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("CAREERLIST", (Serializable) careers);
        outState.putSerializable("CURRENTC", currentCareer);
        outState.putSerializable("CURRENTP", currentPeriod);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_score, container, false);
        // Binding has to happen before the spinners are used below.
        unbinder = ButterKnife.bind(this, rootView);
        //restore data on rotation
        if (savedInstanceState != null) {
            // A bundle without CAREERLIST yields null here, which the check below treats like an
            // empty list. onLoadCareersComplete sets both current values again through
            // setupSpinnerCareer.
            careers = (List<Career>) savedInstanceState.getSerializable("CAREERLIST");
            currentCareer = (Career) savedInstanceState.getSerializable("CURRENTC");
            currentPeriod = (Period) savedInstanceState.getSerializable("CURRENTP");
        }
        List<Career> cs = new ArrayList<>();
        cs.add(0, getDefaultCareer());
        List<Period> ps = new ArrayList<>();
        ps.add(0, getDefaultPeriod());

        //setup or restore spinners; a view rebuilt by the same fragment gets the adapters it kept
        if (mTopLevelSpinnerAdapter == null) {
            mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(getActivity(),
                    R.layout.row_spn, cs);
            mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        }
        if (cs != null) {
            careerSpinner.setAdapter(mTopLevelSpinnerAdapter);
        }
        if (mSpinnerPeriodAdapter == null) {
            mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(getActivity(),
                    R.layout.row_spn, ps);
            mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        }
        if (ps != null) {
            periodSpinner.setAdapter(mSpinnerPeriodAdapter);
        }
        //setup data
        if (careers == null || careers.isEmpty()) {
            loadCareers();
        }else{
            onLoadCareersComplete();
        }
        return rootView;
    }

    /**
     * Sends the same request as the activity version. On success the list is stored before
     * onLoadCareersComplete runs, because that method reads the careers field.
     */
    private void loadCareers() {
        RequestPackage rp = new RequestPackage();
        rp.setParam("ent_id", SessionControler.getInstance().getSession());
        rp.setTitle("Calificaciones");
        TaskManager manager = new TaskManager();
        task = new CareerTask(this.getActivity(), null);
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object responsePackage) {
                careers = (List<Career>) responsePackage;
                onLoadCareersComplete();
            }
        });
        manager.manageTask(task);
        task.execute(rp);
    }

    /**
     * The toolbar is looked up in the activity's view, so setup waits until the activity has been
     * created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any request still running is cancelled on pause, so its result never reaches views that
        // may be gone; onResume requests the careers again.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline nothing is retried, so a load that failed offline does not show its alert twice.
        if (task != null && task.isCancelled() && (careers == null || careers.isEmpty()) && NetworkUtils.isOnline()) {
            loadCareers();
        }
    }

    /**
     * Uses the activity's fragment manager, so the subjects fragment goes into the activity's
     * sample_content_fragment container under the tag SWIPECAREER. Each call replaces the previous
     * fragment.
     */
    private void loadSubjects() {
        fragment = new SwipeRefreshCareerFragment();
        fragment.setCareer(currentCareer);
        fragment.setPeriod(currentPeriod);
        android.support.v4.app.FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sample_content_fragment, fragment, "SWIPECAREER");
        transaction.commit();
    }

    /**
     * Elemento por defecto de la lista de las carreras
     */
    private Career getDefaultCareer() {
        return new Career(
                -1, null, null,
                null, null,
                0, getString(R.string.career_prompt));
    }

    /**
     * Elemento por defecto de la lista de los periodos
     */
    private Period getDefaultPeriod() {
        return new Period(
                -1, getString(R.string.period_prompt), null, null);
    }

    /**
     * Nuevo conjunto de datos para el spinner de escuelas
     */
    private void setupSpinnerCareer() {
        // cs aliases careers. The prompt is added only when index 0 is not already a prompt. With
        // an empty list none is added, so careers.get(0) below throws, and onLoadCareersComplete
        // catches and reports that.
        List<Career> cs = this.careers;
        if (!this.careers.isEmpty()) {
            if (this.careers.get(0).getId() != -1)
                cs.add(0, getDefaultCareer());
        }
        if (mTopLevelSpinnerAdapter == null) {
            Log.e("mTopLevelSpinnerAdapter", "mTopLevelSpinnerAdapter null");
        }
        mTopLevelSpinnerAdapter.addCareers(cs);
        careerSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner view, View v, final int position, long id) {
                careerPosition = position;
                currentCareer = careers.get(position);
                // Rebuilt on each career change and captured by the period listener, so period
                // positions index into this list. For the prompt career it holds only the period
                // prompt.
                final List<Period> ps = new ArrayList<>();
                if (careers.get(position).getId() != -1) {
                    ps.addAll(careers.get(position).getPeriods());
                    periodSpinner.setSelection(0);
                }
                ps.add(0, getDefaultPeriod());
                mSpinnerPeriodAdapter.addPeriods(ps);
                periodSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Spinner view, View v, int position, long id) {
                        // Any selection, including the same position again, reloads subjects.
                        currentPeriod = ps.get(position);
                        if (periodPosition != position) {
                            loadSubjects();
                        } else {
                            loadSubjects();
                        }
                        periodPosition = position;
                    }
                });
            }
        });
        // [prompt, A] has size 2, so A is chosen and the spinner is disabled. Any other size keeps
        // the prompt as the current career.
        if (this.careers.size() == 2) {
            careerSpinner.setSelection(1);
            careerSpinner.setEnabled(false);
            careerPosition = 1;
            currentCareer = careers.get(1);
        } else {
            careerSpinner.setEnabled(true);
            careerPosition = 0;
            currentCareer = careers.get(0);
        }
        periodPosition = 0;
        // periods.get(0) is the prompt appended at the start of onLoadCareersComplete.
        currentPeriod = periods.get(0);
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Calificaciones");
        // && binds tighter than ||. Phones therefore always get the up button, while tablets get
        // it only in landscape with no active session.
        if (!UTPLApplication.isTablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !SessionControler.getInstance().isSession()) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Reads the toolbar from the host activity's view and caches it. The casts require the host to
     * be an AppCompatActivity.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity)getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Opens ScoreDetailActivity with only the value 1 under the key value. Nothing about the
     * clicked row is passed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = new Bundle();
        b.putLong("value", 1);
        Intent intent = new Intent(getActivity(), ScoreDetailActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Appends the period prompt before setupSpinnerCareer reads periods.get(0). Each call appends
     * another prompt, but only index 0 is read. Any exception from filling the spinners or placing
     * the fragment is printed and shown through ViewStateHandler as ERROR_EXECUTION.
     */
    public void onLoadCareersComplete() {
        periods.add(getDefaultPeriod());
        try {
            setupSpinnerCareer();
            loadSubjects();
        } catch (Exception e) {
            e.printStackTrace();
            ViewStateHandler.onError(getActivity(), new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound spinner fields. Calling unbind a second time throws.
        unbinder.unbind();
    }
}
