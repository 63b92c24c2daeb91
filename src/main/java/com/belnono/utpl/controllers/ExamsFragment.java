/*
 * Lets the user pick a career, a period and an evaluation type from three chained spinners, then
 * shows the matching evaluations in a child fragment. One EvaluationTask call returns the careers
 * and the evaluation types. Its response reaches onLoadCareersComplete, which fills the career
 * spinner. Each career selection rebuilds the period spinner, each period selection rebuilds the
 * evaluation spinner, and only a real evaluation choice starts an EvaluationsInfoTask. Every
 * spinner starts with a prompt entry (id -1 for career and period, getValue() -1 for evaluation)
 * that means nothing is chosen, and unfinished tasks are cancelled in onPause and may be restarted
 * in onResume.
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
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CareerSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.EvaluationSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.PeriodSpinnerAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Evaluation;
import com.belnono.utpl.models.EvaluationResponse;
import com.belnono.utpl.models.EvaluationType;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.EvaluationTask;
import com.belnono.utpl.tasks.EvaluationsInfoTask;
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

public class ExamsFragment extends Fragment {
    private Toolbar mActionBarToolbar;

    /**
     * Response of the careers call. When it is non-null, onCreateView rebuilds the spinners from
     * it instead of calling the service, and it is written to the saved state.
     */
    private EvaluationResponse mResponse = null;

    private List<Career> careers = new ArrayList<>();
    private List<EvaluationType> evaluationTypes = new ArrayList<>();
    private List<Period> periods = new ArrayList<>();
    /**
     * Last evaluation list received. The evaluation listener shows it again instead of sending a
     * new request when the same evaluation position is selected and the list is not empty.
     */
    private List<Evaluation> evaluationList = new ArrayList<>();
    private Period currentPeriod;
    private Career currentCareer;
    private EvaluationType currentEval;
    /**
     * Index of the current selection in each spinner. In every spinner 0 is the prompt, and
     * showEvaluations sends nothing while evalPosition is 0.
     */
    private int periodPosition = 0;
    private int careerPosition = 0;
    private int evalPosition = 0;
    private CareerSpinnerAdapter mTopLevelSpinnerAdapter;
    private PeriodSpinnerAdapter mSpinnerPeriodAdapter;
    private EvaluationSpinnerAdapter mSpinnerEvalAdapter;

    private Spinner spnCareers, spnPeriods, spnEval;
    /**
     * Kept in fields so that onPause can cancel them and onResume can tell from isCancelled()
     * whether a load was cut short.
     */
    EvaluationTask task;
    EvaluationsInfoTask iTask;

    public ExamsFragment() {
    }

    public static ExamsFragment newInstance() {
        ExamsFragment exams = new ExamsFragment();

        return exams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
      
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("RESPONSE", mResponse);
        // The list is stored through a Serializable cast, so the list instance held here must
        // itself be serializable. The initial ArrayList is.
        outState.putSerializable("EVALUATIONLIST", (Serializable) evaluationList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores what onSaveInstanceState wrote, so a recreated view can skip the careers
        // request.
        if (savedInstanceState != null) {
            mResponse = (EvaluationResponse) savedInstanceState.getSerializable("RESPONSE");
            evaluationList = (List<Evaluation>) savedInstanceState.getSerializable("EVALUATIONLIST");
        }

        View view = inflater.inflate(R.layout.activity_classroom_exams, container, false);


        spnCareers = (Spinner) view.findViewById(R.id.career_spinner);
        spnPeriods = (Spinner) view.findViewById(R.id.period_spinner);
        spnEval = (Spinner) view.findViewById(R.id.eval_spinner);

        // Each adapter starts with only its prompt entry, so the spinners show a prompt while the
        // careers request is still running.
        List<Career> defaultCareers = new ArrayList<>();
        defaultCareers.add(0, getDefaultCareer());
        mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(getActivity(), R.layout.row_spn, defaultCareers);
        mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnCareers.setAdapter(mTopLevelSpinnerAdapter);

        List<Period> defaultPeriod = new ArrayList<>();
        defaultPeriod.add(0, getDefaultPeriod());
        mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(getActivity(), R.layout.row_spn, defaultPeriod);
        mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnPeriods.setAdapter(mSpinnerPeriodAdapter);

        List<EvaluationType> defaultEval = new ArrayList<>();
        defaultEval.add(0, getDefaultEval());
        mSpinnerEvalAdapter = new EvaluationSpinnerAdapter(getActivity(), R.layout.row_spn, defaultEval);
        mSpinnerEvalAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spnEval.setAdapter(mSpinnerEvalAdapter);

        // The service is called while no response is held (a fresh start, or a state restore or
        // view recreation from before the careers arrived); otherwise the spinners are rebuilt
        // from the held or saved response.
        if (mResponse == null) {

            if (careers.isEmpty()) {
                loadCareers();


            }
        } else {
            // evaluationTypes is assigned before onLoadCareersComplete runs, because
            // setupSpinnerCareer reads its first element and the period listener copies it.
            evaluationTypes = mResponse.getEvaluationTypeList();
            onLoadCareersComplete(mResponse.getCareerList());
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only unfinished tasks are cancelled. A cancelled task is what onResume later looks for
        // to restart the load.
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        if (iTask != null) {
            if (iTask.getStatus() != AsyncTask.Status.FINISHED) {
                iTask.cancel(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A career load cancelled in onPause is started again if nothing was loaded, and so is an
        // evaluation load for the current selection. Offline nothing is retried, so a load that
        // failed offline does not show its alert twice.
        if (task != null && task.isCancelled() && careers.isEmpty() && NetworkUtils.isOnline()) {
            loadCareers();
        }
        if (iTask != null && iTask.isCancelled() && NetworkUtils.isOnline()) {
            showEvaluations();
        }
    }

    /**
     * Requests careers and evaluation types for the session's ent_id. On success it stores the
     * response and rebuilds the spinners. On failure ViewStateHandler reports the error.
     */
    private void loadCareers() {
        RequestPackage params = new RequestPackage();
        params.setParam("ent_id", SessionControler.getInstance().getSession());
        params.setTitle("Evaluaciones");

        TaskManager manager = new TaskManager();

        // Assigned to the field before execute, so onPause can reach the running task.
        task = new EvaluationTask(getActivity(), null);

        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });

        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object obj) {
                mResponse = (EvaluationResponse) obj;
                // Same order as in onCreateView: evaluation types are set first, and then the
                // career list is handed on.
                evaluationTypes = mResponse.getEvaluationTypeList();
                onLoadCareersComplete(mResponse.getCareerList());
            }
        });

        manager.manageTask(task);

        task.execute(params);
    }

    /**
     * Prompt entries. The id -1 is what the listeners test to tell the prompt from a real career
     * or period.
     */
    private Career getDefaultCareer() {
        return new Career(-1, null, null, null, null, 0, getString(R.string.career_prompt));
    }


    private Period getDefaultPeriod() {
        return new Period(-1, getString(R.string.period_prompt),
                null, null);
    }

    private EvaluationType getDefaultEval() {
        return new EvaluationType(0, null, getString(R.string.evaluation_prompt), -1);
    }

    /**
     * defaultPeriods is the careers list itself, not a copy, so the prompt is inserted into
     * careers. Checking the first id keeps a second prompt from being inserted when the list
     * already starts with one. An empty list gets no prompt, so careers.get(0) below throws, and
     * onLoadCareersComplete catches that and reports an execution error.
     */
    private void setupSpinnerCareer() {

        final List<Career> defaultPeriods = careers;

        if (!careers.isEmpty() &&
                careers.get(0).getId() != -1) {

            defaultPeriods.add(0, getDefaultCareer());
        }

        mTopLevelSpinnerAdapter.addCareers(defaultPeriods);

        // Choosing a real career clears the evaluations view, lists its periods after a new
        // prompt, and resets the period spinner to the prompt. Choosing the prompt leaves only the
        // period prompt.
        spnCareers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner widget, View view, final int position, long id) {
                careerPosition = position;

                currentCareer = careers.get(position);

                final List<Period> tmpPeriods = new ArrayList<Period>();

                if (careers.get((position)).getId() != -1) {
                    displayFragment(new ArrayList<Evaluation>());
                    tmpPeriods.addAll(careers.get(position).getPeriods());
                    spnPeriods.setSelection(0);
                }

                tmpPeriods.add(0, getDefaultPeriod());

                mSpinnerPeriodAdapter.addPeriods(tmpPeriods);

                // Registered again on every career selection, so the period listener always reads
                // the tmpPeriods list built for the current career.
                spnPeriods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Spinner widget, View view, int startIndex, long id) {

                        periodPosition = startIndex;

                        currentPeriod = tmpPeriods.get(startIndex);

                        final List<EvaluationType> tmpEval = new ArrayList<EvaluationType>();

                        // A real period offers every evaluation type from the response, whatever
                        // the career, and evalPosition returns to 0 so the next evaluation choice
                        // is always fetched.
                        if (tmpPeriods.get(startIndex).getId() != -1) {
                            displayFragment(new ArrayList<Evaluation>());
                            tmpEval.addAll(evaluationTypes);
                            spnEval.setSelection(0);
                            evalPosition = 0;
                        }

                        tmpEval.add(0, getDefaultEval());

                        mSpinnerEvalAdapter.addEvaluationTypes(tmpEval);


                        // Replaced on every period selection for the same reason, so it reads the
                        // current tmpEval list.
                        spnEval.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(Spinner widget, View view, final int position, long id) {

                                currentEval = tmpEval.get(position);

                                //position == 0 "Default value en el spinner"
                                if (tmpEval.get(position).getValue() == -1) {
                                    displayFragment(new ArrayList<Evaluation>());
                                } else {

                                    Log.d("position: " + position);
                                    Log.d("evalPosition: " + evalPosition);

                                    // Solicitar al servicio web con el nuevo valor.
                                    if ((evaluationList != null && evaluationList.isEmpty() ||
                                            position != evalPosition)) {
                                        // Updated before showEvaluations because that method does
                                        // nothing while evalPosition is 0.
                                        evalPosition = position;
                                        showEvaluations();
                                    } else {
                                        displayFragment(evaluationList);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });

        // Preseleccionar el elemento del spinner
        if (careers.size() == 2) {

            // A size of 2 means the prompt plus one career, so index 1 is the only real choice.
            spnCareers.setSelection(1);
            // No permitir que el usuario realice el evento onClick cuando solo tiene una carrera
            spnCareers.setEnabled(false);

            careerPosition = 1;

            currentCareer = careers.get(1);

        } else {
            // Permitir que el usuario realice el evento onClick cuando tiene muchas carrera
            spnCareers.setEnabled(true);

            careerPosition = 0;

            currentCareer = careers.get(0);
        }

        // periods holds only the prompt entries added by onLoadCareersComplete, so currentPeriod
        // becomes a prompt until the user picks a period.
        periodPosition = 0;

        if (periods != null)
            currentPeriod = periods.get(0);

        evalPosition = 0;

        // evaluationTypes has no prompt at its head, so this is the first real type. An empty list
        // throws here, and the caller catches it.
        if (evaluationTypes != null)
            currentEval = evaluationTypes.get(0);
    }

    /**
     * Sends the career, period and evaluation type currently held in the fields. onResume also
     * calls this, so a restarted load uses the last selection. On success the list is stored for
     * reuse and displayed.
     */
    private void showEvaluations() {
        if (evalPosition != 0) {
            RequestPackage params = new RequestPackage();
            params.setParam("career", currentCareer);
            params.setParam("period", currentPeriod);
            params.setParam("eval", currentEval);
            params.setTitle("EvaluacionesInfo");

            TaskManager manager = new TaskManager();

            iTask = new EvaluationsInfoTask(getActivity(), null);

            iTask.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(getActivity(), responsePackage);
                }
            });

            iTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object obj) {
                    evaluationList = (List<Evaluation>) obj;

                    displayFragment(evaluationList);
                }
            });

            manager.manageTask(iTask);

            iTask.execute(params);
        }
    }

    /**
     * Each call builds a new EvaluationsFragment and replaces the content area with it. Passing an
     * empty list clears what was shown.
     */
    private void displayFragment(List<Evaluation> evalList) {
        EvaluationsFragment evalFragment = EvaluationsFragment.newInstance((Serializable) evalList);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.sample_content_fragment, evalFragment);
        transaction.commit();
    }


    /**
     * Replaces careers with the received list. A prompt is appended to periods on every call, but
     * only element 0 is ever read. Any exception while building the spinners is shown as a generic
     * execution error instead of propagating.
     */
    public void onLoadCareersComplete(List<Career> data) {

        careers = data;

        //ya tengo una lista con las carreras
        periods.add(getDefaultPeriod());

        try {

            setupSpinnerCareer();

        } catch (Exception e) {
            ViewStateHandler.onError(getActivity(), new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, null, null));
        }

    }

    /**
     * On phones the up arrow always acts as back. On tablets it is enabled only in landscape and
     * only when SessionControler reports no session.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_classroom_exams);

        if (!UTPLApplication.isTablet) {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } else {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    !SessionControler.getInstance().isSession()) {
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
    }

    /**
     * Looks the toolbar up in the activity once and caches it. It stays null, and is returned as
     * null, when the activity layout has no such view.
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
