/*
 * Runs a tuition cost simulation in four dependent steps. LevelsTask loads the academic levels,
 * the modalities and the maximum credit count. Picking real entries in both spinners starts
 * ProgramsTask, whose programs fill the autocomplete field. Picking a program starts
 * SimulationTask for the administrative and per-credit costs. The button then checks the entered
 * credits and shows the admin cost plus credits times the credit cost. The controls for each step
 * stay disabled and dimmed until the step before it completes, and a spinner or program change
 * resets the results after it. Task references are kept in fields so that stale responses can be
 * ignored and onPause/onResume can cancel and rerun requests.
 */
package com.belnono.utpl.controllers;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.libcore.util.CommonUtils;
import com.belnono.libcore.util.StringUtils;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.AcademicLevelSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.ModalitySpinnerAdapter;
import com.belnono.utpl.models.AcademicLevel;
import com.belnono.utpl.models.AcademicProgram;
import com.belnono.utpl.models.Costs;
import com.belnono.utpl.models.Levels;
import com.belnono.utpl.models.Modality;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.LevelsTask;
import com.belnono.utpl.tasks.ProgramsTask;
import com.belnono.utpl.tasks.SimulationTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class CostSimulatorFragment extends Fragment {

    private AutoCompleteTextView actv;
    private EditText etxt_number_credits;

    private Modality currentModality;
    private AcademicLevel currentAcadlvl;
    private AcademicProgram currentProgram;

    private ArrayAdapter<AcademicProgram> adapter;
    /**
     * Contents of the first program adapter only. setupPrograms later installs a new adapter over
     * the server's list, so this list does not receive programs.
     */
    private List<AcademicProgram> programs = new ArrayList<AcademicProgram>();

    /**
     * Latest request of each kind. onPause cancels whichever is still running, and onResume checks
     * isCancelled to decide what to repeat.
     */
    private LevelsTask task;
    private ProgramsTask ptask;
    private SimulationTask stask;
    private Levels levels;
    /**
     * Null while a simulation is pending, which keeps showTotal from using the costs of an earlier
     * selection.
     */
    private Costs costs;

    private Spinner spn_acadLvl;
    private AcademicLevelSpinnerAdapter acadLvlAdapter;

    private Spinner spn_mod;
    private ModalitySpinnerAdapter modAdapter;

    private Button btn;
    private CheckBox checkBox;

    private TextView txt_cost_admin, txt_cost_credits, txt_cost_total, txt_max_credits;

    private Toolbar mActionBarToolbar;

    /**
     * Spinner positions count the placeholder at index 0, so 0 means nothing has been chosen.
     */
    private int modalityPosition = 0;
    private int acadlvlPosition = 0;

    private LinearLayout llbtn, llcalc;
    private RelativeLayout rladtv;

    public static CostSimulatorFragment newInstance() {
        CostSimulatorFragment fragment = new CostSimulatorFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    public CostSimulatorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The retained instance keeps levels, selections and task references through configuration
        // changes. onCreateView still rebuilds the views and reloads the levels.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_costs_simulator, container, false);
        CommonUtils.hideSoftKeyboard(getActivity().getCurrentFocus());

        btn = (Button) v.findViewById(R.id.calculate_btn);
        setupBtn();

        checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        txt_cost_admin = (TextView) v.findViewById(R.id.cost_admin);
        txt_cost_credits = (TextView) v.findViewById(R.id.cost_credits);
        txt_cost_total = (TextView) v.findViewById(R.id.cost_total);
        txt_max_credits = (TextView) v.findViewById(R.id.maxCredits);

        etxt_number_credits = (EditText) v.findViewById(R.id.number_credits);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.auto_complete_row, programs);

        final View activityRootView = v.findViewById(R.id.activityRoot);
        // Show cursors only while the soft keyboard is visible
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The difference is the height the layout lost to other window content. More than
                // 100 pixels is taken to mean the soft keyboard is open. When it is closed, an
                // empty credits field keeps its cursor.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    etxt_number_credits.setCursorVisible(true);
                    actv.setCursorVisible(true);
                } else {
                    if (StringUtils.isNotEmpty(etxt_number_credits.getText().toString())) {
                        etxt_number_credits.setCursorVisible(false);
                    }
                    actv.setCursorVisible(false);
                }
            }
        });

        llcalc = (LinearLayout) v.findViewById(R.id.calc_layout);
        llbtn = (LinearLayout) v.findViewById(R.id.button_layout);

        rladtv = (RelativeLayout) v.findViewById(R.id.actv_layout);
        actv = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView1);
        // Tapping opens the program list without any typing.
        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actv.showDropDown();
            }
        });


        actv.setThreshold(0);

        List<AcademicLevel> tmpAcaLvl = new ArrayList<>();
        // Until the levels arrive, each spinner holds only its placeholder entry, whose id is -1.
        tmpAcaLvl.add(0, getDefaultAcadLvl());
        spn_acadLvl = (Spinner) v.findViewById(R.id.academiclevel_spinner);
        acadLvlAdapter = new AcademicLevelSpinnerAdapter(getActivity(), R.layout.row_spn, tmpAcaLvl);
        acadLvlAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        List<Modality> tmpModalities = new ArrayList<>();
        tmpModalities.add(0, getDefaultModality());
        spn_mod = (Spinner) v.findViewById(R.id.modality_spinner);
        modAdapter = new ModalitySpinnerAdapter(getActivity(), R.layout.row_spn, tmpModalities);
        modAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);

        spn_acadLvl.setAdapter(acadLvlAdapter);
        spn_mod.setAdapter(modAdapter);

        actv.setAdapter(adapter);

        // Checked by default, so simulations are requested with nuevo set to 1.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button is enabled only after a program is picked, so toggling before then
                // sends nothing. After that, each toggle requests the costs again with the new
                // flag.
                if (btn.isEnabled()) {
                    getSimulation();
                }
            }
        });

        // Called every time the view is created, including when the view of the retained instance
        // is rebuilt.
        loadSpinners();

        // Every later step starts disabled and dimmed until data for it arrives.
        controlButton(false);
        controlPrograms(false);
        controlCalcLayout(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    private void loadSpinners(){
        RequestPackage rp = new RequestPackage();
        rp.setTitle("AcademicLevels and Modalities");
        TaskManager taskManager = new TaskManager();
        task = new LevelsTask(getActivity(), null);
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                onLoadComplete((Levels) result);
            }
        });
        taskManager.manageTask(task);
        task.execute(rp);
    }

    private void getPrograms(){
        // No request is made unless both spinners are past their placeholders.
        if (acadlvlPosition != 0 && modalityPosition !=0) {
            RequestPackage rp = new RequestPackage();
            rp.setParam("mod", currentModality);
            rp.setParam("acadlvl", currentAcadlvl);
            rp.setTitle("Academic Programs");

            TaskManager taskManager = new TaskManager();
            ptask = new ProgramsTask(getActivity(), null);
            // Captures this request so its callback can tell whether a newer getPrograms call has
            // replaced ptask.
            final ProgramsTask requestTask = ptask;
            ptask.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(getActivity(), responsePackage);
                }
            });
            ptask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {
                    // Drops the programs of a replaced request, for example after the modality
                    // changed twice in quick succession. This keeps the list matched to the
                    // current selection.
                    if (requestTask != ptask) return;
                    controlPrograms(true);
                    setupPrograms((List<AcademicProgram>) result);
                }
            });
            taskManager.manageTask(ptask);
            ptask.execute(rp);
        }
    }

    private void getSimulation(){
            RequestPackage rp = new RequestPackage();
            // Needs currentAcadlvl, currentModality and currentProgram all set. It is reached only
            // from a program pick, or from a checkbox toggle or onResume while the button is
            // enabled.
            rp.setParam("nac_id", currentAcadlvl.getAcademicLvlId());
            rp.setParam("mod_id", currentModality.getModalityId());
            rp.setParam("pra_id", currentProgram.getId());
            rp.setParam("nuevo", checkBox.isChecked() ? 1 : 0);
            rp.setTitle(getString(R.string.action_simulate));
            TaskManager taskManager = new TaskManager();
            // Clearing the costs before the request means a total cannot be computed from the
            // previous program's costs while this one is pending.
            costs = null;
            stask = new SimulationTask(getActivity(), null);
            final SimulationTask requestTask = stask;
            stask.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(getActivity(), responsePackage);
                }
            });
            stask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object result) {
                    // Same check as in getPrograms: a result from a replaced simulation is
                    // ignored.
                    if (requestTask != stask) return;
                    costs = (Costs) result;
                    showCosts();
                }
            });
            taskManager.manageTask(stask);
            stask.execute(rp);

    }

    private boolean validateAll() {
        // A blank field fails, and so does a number above the loaded maximum, such as 25 against a
        // maximum of 24. Text that is not an integer makes Integer.valueOf throw
        // NumberFormatException, and levels must already be loaded.
        return (StringUtils.isNotEmpty(etxt_number_credits.getText().toString()))
                && Integer.valueOf(etxt_number_credits.getText().toString()) <= levels.getNumCredits();
    }

    private void showCosts() {
        // Shows only the two unit costs. The total is computed when the button is pressed.
        txt_cost_admin.setText("$ " + Double.toString(costs.getAdmin_cost()));
        txt_cost_credits.setText("$ " + Double.toString(costs.getCredit_cost()));
    }

    private void showTotal(){
        if (costs != null) {
            // Example: an admin cost of 40.0, a credit cost of 12.5 and 10 credits give 40.0 +
            // 125.0 = 165.0, shown as "$ 165.0". While costs is null, the total text is left
            // unchanged.
            double total = costs.getAdmin_cost() + (costs.getCredit_cost() * Double.parseDouble(etxt_number_credits.getText().toString()));
            txt_cost_total.setText("$ " + Double.toString(total));
        }
    }

    private void onLoadComplete(Levels result) {
        levels = result;
        // Shows the maximum credit count that validateAll enforces.
        txt_max_credits.setText(getString(R.string.note2) + " " + levels.getNumCredits());
        setupSpinnerModLvls();
    }

    private void setupPrograms(final List<AcademicProgram> tmpAcadProg) {
        // A fresh adapter replaces the previous one, which spinnerItemSelected has already
        // cleared.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.auto_complete_row, tmpAcadProg);
        actv.setAdapter(adapter);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter view, so the pick matches the filtered dropdown
                // row that was tapped.
                currentProgram = (AcademicProgram) parent.getItemAtPosition(position);
                txt_cost_admin.setText("--");
                // Resets the shown costs until the new simulation fills them.
                txt_cost_total.setText("$0");
                txt_cost_credits.setText("--");
                etxt_number_credits.requestFocus();
                controlCalcLayout(true);
                controlButton(true);
                getSimulation();
            }
        });

        actv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    actv.showDropDown();
                }
                // Returning false lets normal touch handling, such as focus and click, continue
                // after the dropdown opens.
                return false;
            }
        });

        // Until the user picks an item, the first program (or null for an empty list) is current.
        // The button stays disabled, so no simulation runs with it.
        currentProgram = tmpAcadProg.isEmpty() ? null : tmpAcadProg.get(0);
    }

    private void setupSpinnerModLvls(){
        List<AcademicLevel> tmpAcaLvl = levels.getAcademicLevels();
        // Prepends the placeholder so that spinner position i matches list index i.
        tmpAcaLvl.add(0, getDefaultAcadLvl());
        acadLvlAdapter.addAcademicLevels(tmpAcaLvl);
        // The academic level is fixed to the first real entry and locked, so the modality is the
        // only choice left to the user.
        spn_acadLvl.setSelection(1);
        spn_acadLvl.setEnabled(false);
        spn_acadLvl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int position, long id) {
                acadlvlPosition = position;
                currentAcadlvl = levels.getAcademicLevels().get(acadlvlPosition);
                spinnerItemSelected(acadlvlPosition);

            }
        });
        final List<Modality> tmpModalities = levels.getModalities();
        tmpModalities.add(0, getDefaultModality());
        modAdapter.addModalities(tmpModalities);
        spn_mod.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int position, long id) {
                modalityPosition = position;
                // tmpModalities has the placeholder at index 0, so position 0 selects it.
                currentModality = tmpModalities.get(modalityPosition);
                spinnerItemSelected(modalityPosition);
            }

        });
        // Starting state: the modality is on its placeholder and the academic level on index 1.
        // getPrograms therefore waits until a modality is picked.
        modalityPosition = 0;
        currentModality = levels.getModalities().get(modalityPosition);
        acadlvlPosition = 1;
        currentAcadlvl = levels.getAcademicLevels().get(acadlvlPosition);
    }

    private void setupBtn(){
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateAll()){
                    CommonUtils.hideSoftKeyboard(getActivity().getCurrentFocus());
                    showTotal();
                }else{
                    // Shown when the credit count is blank or above the maximum.
                    ViewStateHandler.onError(getActivity(), new ResponsePackage<>(ResponseType.ERROR_SELECTION_REQUIRED, null, null));
                }
            }

        });
    }

    private AcademicLevel getDefaultAcadLvl() {
        // The id -1 marks the placeholder entry.
        return new AcademicLevel(-1, getString(R.string.select_academic_lvl));
    }

    private Modality getDefaultModality() {
        return new Modality(-1, "Seleccione Modalidad");
    }

    private void controlButton(Boolean bool){
        btn.setEnabled(bool);
        if (bool){
            // Full opacity shows the control as active; 0.2 dims it while disabled.
            llbtn.setAlpha(1.0f);
        }else {
            llbtn.setAlpha(0.2f);
        }
    }

    private void controlCalcLayout(Boolean bool){
        etxt_number_credits.setCursorVisible(bool);
        etxt_number_credits.setEnabled(bool);
        if (bool){
            llcalc.setAlpha(1.0f);
        }else {
            llcalc.setAlpha(0.2f);
        }
    }

    private void controlPrograms(Boolean bool){
        actv.setEnabled(bool);
        if (bool){
            actv.setAlpha(1.0f);
            rladtv.setAlpha(1.0f);
        } else {
            actv.setAlpha(0.2f);
            rladtv.setAlpha(0.2f);
        }
    }

    /**
     * Shared by both spinners. Every change clears the costs, the program text and list, and
     * disables the credits field and the button. position belongs to the spinner that changed, and
     * getPrograms still checks both spinners.
     */
    private void spinnerItemSelected(int position){
        txt_cost_admin.setText("--");
        txt_cost_total.setText("$0");
        txt_cost_credits.setText("--");
        if (adapter!=null)
            adapter.clear();
        actv.getText().clear();
        controlCalcLayout(false);
        controlButton(false);
        if (position > 0){
            getPrograms();
        }else {
            controlPrograms(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // task is always set from onCreateView, so only ptask and stask need a null check.
        if (task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
        if (ptask != null && ptask.getStatus() != AsyncTask.Status.FINISHED)
            ptask.cancel(true);
        if (stask != null && stask.getStatus() != AsyncTask.Status.FINISHED)
            stask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline nothing is retried, so a load that failed offline does not show its alert twice.
        if (!NetworkUtils.isOnline()) {
            return;
        }
        // A levels request that onPause cancelled is sent again.
        if (task.isCancelled())
            loadSpinners();
        // Programs and costs are asked again only for the selection still on screen: not while the
        // levels reload (a recreated view), and costs only while a program is picked.
        if (ptask != null && ptask.isCancelled() && task.getStatus() == AsyncTask.Status.FINISHED)
            getPrograms();
        if (stask != null && stask.isCancelled() && btn.isEnabled())
            getSimulation();
    }

    private void setupToolbar() {
        // Clearing the cache makes getActionBarToolbar look up the toolbar of the current host
        // activity.
        mActionBarToolbar = null;
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_cost_simulator);

        // Up navigation is shown on phones, and on tablets only in landscape when there is no
        // session.
        if (!UTPLApplication.isTablet || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SessionControler.getInstance().isSession())){
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up behaves like Back.
                    getActivity().onBackPressed();
                }
            });
        }

    }

    /**
     * The toolbar is looked up in the activity and then cached; setupToolbar clears the cache so a
     * new host activity's toolbar is found.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
        }
        // Null when the activity has no view with that id; nothing is installed in that case.
        return mActionBarToolbar;
    }
}
