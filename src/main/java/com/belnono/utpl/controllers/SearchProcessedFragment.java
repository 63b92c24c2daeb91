/*
 * Lets the user pick a degree and a date range through two spinners and shows a
 * SwipeProcessedFragment for that pair in the activity's sample_content_fragment container.
 * onCreateView builds both adapters with a placeholder at position 0. It then either starts fresh
 * or rebuilds the spinners from the saved lists. getDegrees and getRangeDates fill the adapters
 * asynchronously, while each view creation, each date choice and most degree choices call
 * loadProcessed with the shared currentRangeDate and currentDegree fields. onPause cancels running
 * tasks, and onResume restarts the degree request through the reloadDegrees flag.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.DegreeSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.RangeDateSpinnerAdapter;
import com.belnono.utpl.controllers.containers.NewProcessedContainer;
import com.belnono.utpl.models.Degree;
import com.belnono.utpl.models.RangeDate;
import com.belnono.utpl.tasks.DegreeTask;
import com.belnono.utpl.tasks.RangeDateTask;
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
 * Expects an AppCompatActivity host with a toolbar_actionbar view and a sample_content_fragment
 * container, since setupToolbar casts getActivity and loadProcessed replaces that container
 * through the activity's fragment manager.
 */
public class SearchProcessedFragment extends Fragment {

    /**
     * Bundle keys for the loaded lists and the current selections, written in onSaveInstanceState
     * and read back in the restore branch of onCreateView.
     */
    public static final String SAVE_INSTANCE_RANGES = "RANGELIST";

    public static final String SAVE_INSTANCE_DEGREES = "DEGREELIST";

    public static final String SAVE_INSTANCE_CURRENT_RANGE = "CURRENTP";

    public static final String SAVE_INSTANCE_CURRENT_DEGREE = "CURRENTC";

    private Spinner mTimeSpinner;

    private Spinner mDegreeSpinner;

    private DegreeSpinnerAdapter mSpinnerDegreeAdapter;

    private RangeDateSpinnerAdapter mSpinnerRangeDateAdapter;

    /**
     * Degrees from the last successful DegreeTask, without the placeholder; an empty or missing
     * list on restore makes onCreateView fetch them again.
     */
    private List<Degree> degree;

    /**
     * Date ranges from RangeDateTask, without the placeholder; while this is empty, choosing a
     * real degree fetches ranges instead of loading results.
     */
    private List<RangeDate> rangeDates;

    private RangeDateTask mTask;

    private DegreeTask mTaskDegree;

    /**
     * Set in onPause when an unfinished degree request was cancelled, and cleared in onResume as
     * the request is restarted.
     */
    private boolean reloadDegrees;

    private Toolbar mActionBarToolbar;

    /**
     * Selections passed to loadProcessed; both start as placeholders and go back to them when the
     * degree placeholder is chosen.
     */
    private Degree currentDegree;

    private RangeDate currentRangeDate;

    /**
     * Instantiates a fragment.
     *
     * @return the fragment.
     */
    public static SearchProcessedFragment newInstance() {
        return new SearchProcessedFragment();
    }

    /**
     * The lists hold no placeholders, so the restore adds one placeholder and then the saved
     * items, keeping each item at the same spinner position as before.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable(SAVE_INSTANCE_DEGREES, (Serializable) degree);
        bundle.putSerializable(SAVE_INSTANCE_RANGES, (Serializable) rangeDates);
        bundle.putSerializable(SAVE_INSTANCE_CURRENT_DEGREE, currentDegree);
        bundle.putSerializable(SAVE_INSTANCE_CURRENT_RANGE, currentRangeDate);
        super.onSaveInstanceState(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflatedView = inflater.inflate(R.layout.fragment_search_processed, container, false);
        // Both lists are reset on every view creation; the restore branch below replaces them with
        // the saved ones.
        degree = new ArrayList<>();
        rangeDates = new ArrayList<>();
        mTimeSpinner = (Spinner) inflatedView.findViewById(R.id.time_spinner);
        mDegreeSpinner = (Spinner) inflatedView.findViewById(R.id.degree_spinner);

        Button btnNew = (Button) inflatedView.findViewById(R.id.btn_new);
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), NewProcessedContainer.class);
                startActivity(intent);
            }
        });

        // The adapters start empty and get their placeholder in both branches below, so it always
        // sits at position 0, which the degree listener treats as no degree chosen.
        this.mSpinnerDegreeAdapter = new DegreeSpinnerAdapter(this.getActivity(), R.layout.row_spn,
                new ArrayList<Degree>());
        this.mSpinnerDegreeAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        this.mSpinnerRangeDateAdapter = new RangeDateSpinnerAdapter(this.getActivity(), R.layout.row_spn,
                new ArrayList<RangeDate>());
        this.mSpinnerRangeDateAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        // A fresh start shows the placeholders, loads the unfiltered result and fetches degrees. A
        // restore rebuilds both spinners from the saved lists and fetches degrees only when none
        // were saved.
        if (savedInstanceState == null) {
            mSpinnerDegreeAdapter.add(getDefaultDegree());
            mSpinnerRangeDateAdapter.add(getDefaultRange());
            currentDegree = getDefaultDegree();
            currentRangeDate = getDefaultRange();
            loadProcessed(currentRangeDate, currentDegree);
            getDegrees();
        } else {
            degree = (List<Degree>) savedInstanceState.getSerializable(SAVE_INSTANCE_DEGREES);
            rangeDates = (List<RangeDate>) savedInstanceState.getSerializable(SAVE_INSTANCE_RANGES);
            currentDegree = (Degree) savedInstanceState.getSerializable(SAVE_INSTANCE_CURRENT_DEGREE);
            currentRangeDate = (RangeDate) savedInstanceState.getSerializable(SAVE_INSTANCE_CURRENT_RANGE);
            mSpinnerDegreeAdapter.add(getDefaultDegree());
            mSpinnerRangeDateAdapter.add(getDefaultRange());
            mSpinnerDegreeAdapter.addDegrees(degree);
            mSpinnerRangeDateAdapter.addRangeDates(rangeDates);
            loadProcessed(currentRangeDate, currentDegree);
            // getSerializable returns null when the key is missing, so both null and empty lead to
            // a new degree request.
            if (degree == null || degree.isEmpty()) {
                getDegrees();
            }
        }
        this.mDegreeSpinner.setAdapter(mSpinnerDegreeAdapter);
        this.mTimeSpinner.setAdapter(mSpinnerRangeDateAdapter);

        this.mTimeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final Spinner view, final View selectedView, final int position,
                                       final long id) {
                // Any position, including the placeholder at 0, is passed straight to
                // loadProcessed together with the current degree.
                currentRangeDate = mSpinnerRangeDateAdapter.getItem(position);
                loadProcessed(currentRangeDate, currentDegree);

            }

        });

        this.mDegreeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final Spinner view, final View selectedView, final int position,
                                       final long id) {
                currentDegree = mSpinnerDegreeAdapter.getItem(position);
                // Position 0 is the placeholder degree: the date spinner goes back to 0 and both
                // selections become placeholders, the same state a fresh start loads. For a real
                // degree, if no ranges are loaded yet, the fetch only fills the date spinner, and
                // results change once a range is picked.
                if (position > 0) {
                    if (rangeDates != null && !rangeDates.isEmpty()) {
                        loadProcessed(currentRangeDate, currentDegree);
                    } else {
                        getRangeDates();
                    }
                } else {
                    mTimeSpinner.setSelection(0);
                    currentRangeDate = getDefaultRange();
                    currentDegree = getDefaultDegree();
                    loadProcessed(currentRangeDate, currentDegree);
                }

            }

        });

        return inflatedView;
    }

    /**
     * Requests degrees with the stored session object as ent_id. On success the adapter is rebuilt
     * as placeholder plus degrees and currentDegree is set, but loadProcessed is not called.
     * Failures go to ViewStateHandler.onError.
     */
    private void getDegrees() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setParam("ent_id", SessionControler.getInstance()
                .getSession());
        requestPackage.setTitle("Tramites");
        TaskManager taskManager = new TaskManager();
        mTaskDegree = new DegreeTask(this.getActivity(), null);
        mTaskDegree
                .setOnFailureTaskListener(new OnFailureTaskListener<DegreeTask>() {
                    @Override
                    public void onFailure(final ResponsePackage responsePackage) {
                        ViewStateHandler.onError(
                                getActivity(),
                                responsePackage);

                    }

                });

        mTaskDegree
                .setOnSuccessTaskListener(new OnSuccessTaskListener<DegreeTask>() {
                    @Override
                    public void onSuccess(final Object result) {
                        degree = (List<Degree>) result;
                        mSpinnerDegreeAdapter.clear();
                        mSpinnerDegreeAdapter.add(getDefaultDegree());
                        mSpinnerDegreeAdapter.addDegrees(degree);
                        // One degree gives the adapter [placeholder, degree], so index 1 is that
                        // degree; disabling the spinner keeps it as the only choice. With zero or
                        // several degrees the placeholder stays current.
                        if (degree.size() == 1) {
                            mDegreeSpinner.setSelection(1);
                            mDegreeSpinner.setEnabled(false);
                            currentDegree = mSpinnerDegreeAdapter.getItem(1);
                        } else {
                            mDegreeSpinner.setEnabled(true);
                            currentDegree = mSpinnerDegreeAdapter.getItem(0);
                        }


                    }

                });

        taskManager.manageTask(mTaskDegree);
        mTaskDegree.execute(requestPackage);
    }

    /**
     * Fetches date ranges without a request package. On success, and only while the fragment is
     * still added, the date adapter is rebuilt as placeholder plus ranges; nothing is selected or
     * loaded here.
     */
    private void getRangeDates() {
        final TaskManager taskManager = new TaskManager();
        this.mTask = new RangeDateTask(this.getActivity(), "");

        mTask.setOnSuccessTaskListener(new OnSuccessTaskListener<RangeDateTask>() {

            @Override
            public void onSuccess(final Object result) {
                if (isAdded()) {
                    rangeDates = (List<RangeDate>) result;
                    mSpinnerRangeDateAdapter.clear();
                    mSpinnerRangeDateAdapter.add(getDefaultRange());
                    mSpinnerRangeDateAdapter.addRangeDates(rangeDates);
                }

            }

        });

        mTask.setOnFailureTaskListener(new OnFailureTaskListener<RangeDateTask>() {
            @Override
            public void onFailure(final ResponsePackage responsePackage) {
                ViewStateHandler.onError(
                        getActivity(),
                        responsePackage);


            }

        });
        taskManager.manageTask(mTask);
        mTask.execute();
    }

    /**
     * Builds a new SwipeProcessedFragment from the range code and both selections, and swaps it
     * into the activity's container under the SWIPEDEGREE tag, replacing whatever was shown.
     * rangeDate must not be null, since its code is read first.
     */
    private void loadProcessed(RangeDate rangeDate, Degree degree) {
        SwipeProcessedFragment swipeProcessedFragment = SwipeProcessedFragment.newInstance(rangeDate.getCode());
        swipeProcessedFragment.setDegree(degree);
        swipeProcessedFragment.setRangeDate(rangeDate);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.sample_content_fragment, swipeProcessedFragment, "SWIPEDEGREE");
        transaction.commit();
    }

    /**
     * Placeholder for position 0 of the degree spinner; a new object is made on each call.
     */
    private Degree getDefaultDegree() {
        return new Degree(null, getString(R.string.degree_prompt));
    }

    /**
     * Placeholder for position 0 of the date spinner; it uses the same prompt string as the degree
     * placeholder.
     */
    private RangeDate getDefaultRange() {
        return new RangeDate(getString(R.string.degree_prompt), 0, null, 0);
    }

    /**
     * Toolbar setup waits for onActivityCreated because it looks the toolbar up among the
     * activity's views.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadDegrees) {
            reloadDegrees = false;
            getDegrees();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unfinished tasks are cancelled on pause so their callbacks do not touch a stopped
        // screen. A cancelled degree request is started again on resume.
        if (this.mTaskDegree != null
                && this.mTaskDegree.getStatus() != AsyncTask.Status.FINISHED) {
            this.mTaskDegree.cancel(true);
            reloadDegrees = true;
        }
        // The range request is cancelled without setting a flag, so onResume does not restart it.
        if (this.mTask != null
                && this.mTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.mTask.cancel(true);
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_processed);
        // && binds tighter than ||, so phones always get Up navigation, and tablets get it only in
        // landscape with no stored session. For example, a tablet in portrait gets no Up button.
        if (!UTPLApplication.isTablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SessionControler.getInstance().isSession()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Looks the activity's toolbar up once and caches it; while the view is missing, null is
     * returned and the next call looks again.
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
