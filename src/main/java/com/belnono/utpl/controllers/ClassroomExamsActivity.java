/*
 * Lets the user narrow evaluations with three linked spinners (career, then period, then
 * evaluation type) and shows the matching evaluations in a fragment below them. A fresh start
 * fetches careers and evaluation types with EvaluationTask. A recreated activity rebuilds from the
 * lists saved in its bundle. setupSpinnerCareer wires the chain: a career choice fills the period
 * spinner from that career, a period choice fills the evaluation spinner from the shared
 * evaluationTypes, and an evaluation choice runs EvaluationsInfoTask and hands its list to
 * displayFragment. Each spinner keeps a prompt entry at position 0, marked by -1, which the
 * listeners tell apart from real choices.
 */
package com.belnono.utpl.controllers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

public class ClassroomExamsActivity extends BaseActivity
{
	private Spinner spnCareers;
	private Spinner spnPeriods;
	private Spinner spnEval;
	/**
	 * Server careers with the prompt career at index 0 once setupSpinnerCareer has run, so spinner
	 * positions index this list directly.
	 */
	private List<Career> careers = new ArrayList<Career>();
	/**
	 * Holds only prompt periods here, and setupSpinnerCareer reads index 0 as the first
	 * currentPeriod; the per-career period lists are built inside the career listener.
	 */
	private List<Period> periods = new ArrayList<Period>();
	/**
	 * Shared by every period choice; it stays null until the career load succeeds or a bundle
	 * restores it, which is why the period listener checks for null.
	 */
	private List<EvaluationType> evaluationTypes;
	private CareerSpinnerAdapter mTopLevelSpinnerAdapter;
	private PeriodSpinnerAdapter mSpinnerPeriodAdapter;
	private EvaluationSpinnerAdapter mSpinnerEvalAdapter;
	/**
	 * Positions of the current selections, where 0 is the prompt entry of each spinner.
	 */
	private int periodPosition = 0;
	private int careerPosition = 0;
	private int evalPosition = 0;
	private Career currentCareer;
	private Period currentPeriod;
	private EvaluationType currentEval;
	/**
	 * Kept in fields so onPause can cancel unfinished requests and onResume can see that the
	 * career load was cancelled.
	 */
	EvaluationTask task;
	EvaluationsInfoTask iTask;
	private Toolbar mActionBarToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_exams);
		setupToolbar();
		spnCareers = (Spinner) findViewById(R.id.career_spinner);
		spnPeriods = (Spinner) findViewById(R.id.period_spinner);
		spnEval = (Spinner) findViewById(R.id.eval_spinner);

		// Until setupSpinnerCareer gives them data, each spinner holds only its prompt entry.
		List<Career> carrerList = new ArrayList<Career>();
		carrerList.add(0, getDefaultCareer());
		mTopLevelSpinnerAdapter = new CareerSpinnerAdapter(this, R.layout.row_spn, carrerList);
		mTopLevelSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		spnCareers.setAdapter(mTopLevelSpinnerAdapter);

		List<Period> periodList = new ArrayList<Period>();
		periodList.add(0, getDefaultPeriod());
		mSpinnerPeriodAdapter = new PeriodSpinnerAdapter(this, R.layout.row_spn, periodList);
		mSpinnerPeriodAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		spnPeriods.setAdapter(mSpinnerPeriodAdapter);

		List<EvaluationType> evalList = new ArrayList<EvaluationType>();
		evalList.add(0, getDefaultEval());
		mSpinnerEvalAdapter = new EvaluationSpinnerAdapter(this, R.layout.row_spn, evalList);
		mSpinnerEvalAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		spnEval.setAdapter(mSpinnerEvalAdapter);

		if (savedInstanceState == null)
		{

			if (careers.isEmpty())
			{
				loadCareers();
			}
		} else
		{
			// A recreated activity rebuilds from the saved lists instead of calling the server,
			// and the restored careers list already carries its prompt entry.
			careers = (List<Career>) savedInstanceState.getSerializable("careers");
			periods = (List<Period>) savedInstanceState.getSerializable("periods");
			evaluationTypes = (List<EvaluationType>) savedInstanceState.getSerializable("evaluationTypes");
			periodPosition = savedInstanceState.getInt("periodPosition");
			careerPosition = savedInstanceState.getInt("careerPosition");
			setupSpinnerCareer();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The lists are stored as Serializable, so Career, Period and EvaluationType must stay
		// serializable for the save to succeed.
		outState.putSerializable("periods", (Serializable) periods);
		outState.putSerializable("careers", (Serializable) careers);
		outState.putSerializable("evaluationTypes", (Serializable) evaluationTypes);
		outState.putInt("periodPosition", periodPosition);
		outState.putInt("careerPosition", careerPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause()
	{

		super.onPause();
		// A cancelled career load is restarted in onResume, while a cancelled evaluations query
		// runs again only on a new evaluation selection.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
		{
			task.cancel(true);
		}
		if (iTask != null && iTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			iTask.cancel(true);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Offline nothing is retried, so a load that failed offline does not show its alert twice.
		if (!NetworkUtils.isOnline()) {
			return;
		}
		// Only a cancelled load is restarted, so a load that finished is not repeated on each
		// resume.
		if (task != null && task.isCancelled())
		{
			loadCareers();
		}
	}

	private void loadCareers()
	{
		RequestPackage rp = new RequestPackage();
		rp.setParam("ent_id", SessionControler.getInstance().getSession());
		rp.setTitle("Evaluaciones");

		TaskManager manager = new TaskManager();
		task = new EvaluationTask(this, null);
		task.setOnFailureTaskListener(new OnFailureTaskListener()
		{

			@Override
			public void onFailure(ResponsePackage rp)
			{
				ViewStateHandler.onError(ClassroomExamsActivity.this, rp);
			}

		});
		task.setOnSuccessTaskListener(new OnSuccessTaskListener()
		{

			@Override
			public void onSuccess(Object object)
			{
				// evaluationTypes is assigned before onLoadCareersComplete so the period listener
				// finds it when it fills the evaluation spinner.
				EvaluationResponse response = (EvaluationResponse) object;
				evaluationTypes = response.getEvaluationTypeList();
				onLoadCareersComplete(response.getCareerList());
			}

		});

		manager.manageTask(task);
		task.execute(rp);
	}

	private Career getDefaultCareer()
	{
		// Prompt career with id -1; the career listener and the placeholder check in
		// setupSpinnerCareer use that id to tell it from real careers.
		return new Career(-1, getString(R.string.career_prompt), null, null, null, 0, null);
	}

	private Period getDefaultPeriod()
	{
		// Prompt period with id -1, which the period listener tests before offering evaluation
		// types.
		return new Period(-1, getString(R.string.period_prompt), null, null);
	}

	private EvaluationType getDefaultEval()
	{
		// Prompt evaluation type, placed at position 0 of every evaluation list the period
		// listener builds.
		return new EvaluationType(0, null, getString(R.string.evaluation_prompt), -1);
	}

	private void setupSpinnerCareer()
	{
		// This is the same list object as careers, not a copy, so the placeholder is inserted into
		// careers itself (once; a restored list already has it) and real careers shift to index 1
		// and up.
		final List<Career> tmpCareers = careers;
		if (tmpCareers.isEmpty() || tmpCareers.get(0).getId() != -1)
		{
			tmpCareers.add(0, getDefaultCareer());
		}
		mTopLevelSpinnerAdapter.addCareers(tmpCareers);
		// The listeners are nested: each career selection installs a new period listener over its
		// own tmpPeriods, and each period selection installs a new evaluation listener over its
		// own tmpEval, so a position indexes the list last given to that adapter.
		spnCareers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(Spinner spinner, View view, int position, long id)
			{
				careerPosition = position;
				currentCareer = (Career) careers.get(position);
				final List<Period> tmpPeriods = new ArrayList<Period>();
				// For a real career, the shown evaluations are cleared, its periods are listed and
				// the period spinner returns to its prompt; the prompt career gets only the period
				// prompt.
				if (careers.get(position).getId() != -1)
				{
					displayFragment(new ArrayList<Evaluation>());
					tmpPeriods.addAll(careers.get(position).getPeriods());
					spnPeriods.setSelection(0);
				}
				tmpPeriods.add(0, getDefaultPeriod());

				mSpinnerPeriodAdapter.addPeriods(tmpPeriods);

				spnPeriods.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(Spinner spinner, View view, int position, long id)
					{
						periodPosition = position;
						currentPeriod = tmpPeriods.get(position);
						final List<EvaluationType> tmpEval = new ArrayList<EvaluationType>();
						// A real period clears the results and offers every evaluation type after
						// the prompt, and the prompt period offers only the evaluation prompt.
						if (tmpPeriods.get(position).getId() != -1)
						{
							displayFragment(new ArrayList<Evaluation>());
							if (evaluationTypes != null)
							{
								tmpEval.addAll(evaluationTypes);
							}
							spnEval.setSelection(0);
						}
						tmpEval.add(0, getDefaultEval());

						mSpinnerEvalAdapter.addEvaluationTypes(tmpEval);
						spnEval.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
						{
							@Override
							public void onItemSelected(Spinner spinner, View view, int position, long id)
							{
								evalPosition = position;
								currentEval = tmpEval.get(position);
								// An entry whose value is -1 empties the results instead of
								// querying; any other entry starts a query with the current
								// career, period and type.
								if (tmpEval.get(position).getValue() == -1)
								{
									displayFragment(new ArrayList<Evaluation>());

								} else
								{
									showEvaluations();
								}

							}
						});

					}
				});

			}
		});
		// Size 2 means the prompt plus exactly one career. With careers [prompt, X], X at index 1
		// is selected and the spinner is locked; with more careers the prompt stays selected and
		// the user chooses.
		if (careers.size() == 2)
		{
			spnCareers.setSelection(1);
			spnCareers.setEnabled(false);
			careerPosition = 1;
			currentCareer = careers.get(1);
		} else
		{
			spnCareers.setEnabled(true);
			careerPosition = 0;
			currentCareer = careers.get(0);
		}
		periodPosition = 0;
		currentPeriod = periods.get(periodPosition);
		evalPosition = 0;
		// Position 0 of the evaluation spinner is the evaluation prompt.
		currentEval = getDefaultEval();

	}

	private void showEvaluations()
	{

		// Position 0 is the evaluation prompt, so nothing is requested for it; the evaluation
		// listener sets evalPosition just before this call.
		if (evalPosition != 0)
		{
			RequestPackage rp = new RequestPackage();
			rp.setParam("career", currentCareer);
			rp.setParam("period", currentPeriod);
			rp.setParam("eval", currentEval);
			rp.setTitle("EvaluacionesInfo");

			TaskManager manager = new TaskManager();
			iTask = new EvaluationsInfoTask(this, null);
			iTask.setOnFailureTaskListener(new OnFailureTaskListener()
			{

				@Override
				public void onFailure(ResponsePackage rp)
				{
					ViewStateHandler.onError(ClassroomExamsActivity.this, rp);
				}

			});
			iTask.setOnSuccessTaskListener(new OnSuccessTaskListener()
			{

				@Override
				public void onSuccess(Object object)
				{
					// The task result is cast to a list of Evaluation, and displayFragment passes
					// it on as Serializable.
					List<Evaluation> evaluations = (List<Evaluation>) object;
					displayFragment(evaluations);
				}

			});

			manager.manageTask(iTask);
			iTask.execute(rp);
		}
	}

	private void displayFragment(List<Evaluation> evaluations)
	{
		// Each call commits a new transaction that replaces the fragment in
		// sample_content_fragment; the other methods pass an empty list to clear the results.
		EvaluationsFragment mainContentFragment = EvaluationsFragment.newInstance((Serializable) evaluations);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.sample_content_fragment, mainContentFragment);
		ft.commit();
	}

	public void onLoadCareersComplete(List<Career> mCareers)
	{
		// The server list replaces careers, and setupSpinnerCareer then inserts the prompt at
		// index 0 of this same list.
		careers = mCareers;
		periods.add(getDefaultPeriod());
		setupSpinnerCareer();
	}

	private void setupToolbar()
	{
		Toolbar toolbar = getActionBarToolbar();

		setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.title_activity_classroom_exams);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * Looks the toolbar up once, caches it and installs it as the support action bar; it returns
	 * null when the layout has no toolbar_actionbar.
	 */
	protected Toolbar getActionBarToolbar()
	{
		if (mActionBarToolbar == null)
		{
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
			if (mActionBarToolbar != null)
			{
				setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}
}
