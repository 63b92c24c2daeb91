/*
 * Drives a tuition cost simulator screen through a fixed order of steps. loadSpinners fetches the
 * academic levels, modalities and credit limit once, and onLoadComplete fills both spinners.
 * Choosing a real modality runs getPrograms, whose result fills the program autocomplete. Picking
 * a program runs getSimulation, which fetches the administrative and per-credit costs into costs;
 * the Calculate button or Enter in the credits field then validates the credit count and shows the
 * total. Each request is an asynchronous task kept in a field, so onPause can cancel it and
 * onResume can run it again, and results from superseded tasks are dropped.
 */
package com.belnono.utpl.controllers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

public class CostsSimulatorActivity extends BaseActivity
{

	// Declaraciones
	private AcademicLevel currentAcadlvl;
	/**
	 * Current selections; the placeholder items from getDefaultAcadLvl and getDefaultModality sit
	 * at position 0, so these hold real entries only while the matching position field is above 0.
	 */
	private Modality currentModality;
	private AcademicProgram currentProgram;
	/**
	 * Empty backing list for the first program adapter, so the autocomplete has an adapter before
	 * any program list is loaded; setupPrograms later replaces that adapter.
	 */
	private List<AcademicProgram> programs  = new ArrayList<>();
	private ArrayAdapter<AcademicProgram> adapter;
	private AcademicLevelSpinnerAdapter acadLvlAdapter;
	private ModalitySpinnerAdapter modAdapter;
	private EditText etxt_number_credits;
	private AutoCompleteTextView actv;
	private ProgramsTask ptask;
	private CheckBox checkBox;
	private TextView txt_cost_admin,txt_cost_total,txt_cost_credits,txt_max_credits;
	private LevelsTask task;
	private Button btn;
	private SimulationTask stask;
	private Costs costs;
	private Levels levels;
	/**
	 * Spinner positions of the current selections, where 0 is the placeholder; getPrograms sends
	 * nothing unless both are above 0.
	 */
	private int modalityPosition = 0;
	private int acadlvlPosition = 0;
	private Spinner spn_acadLvl;
	private Spinner spn_mod;
	private LinearLayout llcalc,llbtn;
	private RelativeLayout rladtv;
	private Toolbar mActionBarToolbar;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costs_simulator);
		setupToolbar();
		CommonUtils.hideSoftKeyboard(getCurrentFocus());
		btn = (Button) findViewById(R.id.calculate_btn);
		setupBtn();
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		txt_cost_admin = (TextView) findViewById(R.id.cost_admin);
		txt_cost_credits = (TextView) findViewById(R.id.cost_credits);
		txt_cost_total = (TextView) findViewById(R.id.cost_total);
		txt_max_credits = (TextView) findViewById(R.id.maxCredits);
		etxt_number_credits = (EditText) findViewById(R.id.number_credits);
		adapter = new ArrayAdapter<>(this,R.layout.auto_complete_row,programs);

		/*
		Listener para detectar la aparicion del teclado android
		 */
		final View activityRootView = findViewById(R.id.activityRoot);
		// The global layout listener runs after onCreate returns, by which time actv is assigned;
		// it judges the soft keyboard state by how much shorter the activity root is than the
		// window root.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				// Example: a window root of 1920 px over an activity root of 1100 px gives 820,
				// above 100, so both cursors are shown.
				if (heightDiff > 100) { // Teclado arriba
					etxt_number_credits.setCursorVisible(true);
					actv.setCursorVisible(true);
				} else { //Teclado abajo

					// When the keyboard closes, an empty credits field keeps its current cursor
					// state, and only one that holds text hides its cursor.
					if(StringUtils.isNotEmpty(etxt_number_credits.getText().toString()))
					{
						etxt_number_credits.setCursorVisible(false);
					}
					actv.setCursorVisible(false);
				}
			}
		});

		llcalc = (LinearLayout) findViewById(R.id.calc_layout);
		llbtn = (LinearLayout) findViewById(R.id.button_layout);
		rladtv = (RelativeLayout) findViewById(R.id.actv_layout);
		actv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// A click opens the dropdown so the whole program list can be browsed without typing.
		actv.setOnClickListener(new AdapterView.OnClickListener(){
			@Override
			public void onClick(View v) {
				actv.showDropDown();
			}
		});//fin setonclicklistener
		actv.setThreshold(0);
		List<AcademicLevel> tmpAcadLvl = new ArrayList<>();
		// Each spinner starts with only its placeholder until the levels request fills it.
		tmpAcadLvl.add(0, getDefaultAcadLvl());
		spn_acadLvl = (Spinner) findViewById(R.id.academiclevel_spinner);
		acadLvlAdapter = new AcademicLevelSpinnerAdapter(this,R.layout.row_spn,tmpAcadLvl);
		acadLvlAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		List<Modality> tmpModalities = new ArrayList<>();
		tmpModalities.add(0, getDefaultModality());
		spn_mod = (Spinner) findViewById(R.id.modality_spinner);
		modAdapter = new ModalitySpinnerAdapter(this,R.layout.row_spn,tmpModalities);
		modAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
		spn_acadLvl.setAdapter(acadLvlAdapter);
		spn_mod.setAdapter(modAdapter);
		actv.setAdapter(adapter);
		// Checked is sent as nuevo=1 by getSimulation. It is set before the listener is attached,
		// so no simulation starts here. Later changes re-simulate only while the button is
		// enabled, which happens only after a program is picked.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(btn.isEnabled())
					getSimulation();
			}
		});
		loadSpinners();

		//Desactivar botones y cajas de texto por primera vez
		controlButton(false);
		controlPrograms(false);
		controlCalcLayout(false);
    }


	/*
	Funcion para cargar datos en los spinners una sola vez
	 */
	private void loadSpinners(){
		// On success the result goes to onLoadComplete; a failure is reported through
		// ViewStateHandler and leaves the spinners with only their placeholders. Runs from
		// onCreate and again from onResume when the previous task was cancelled.
		RequestPackage rp = new RequestPackage();
		rp.setTitle("AcademicLevels and Modalities");

		TaskManager manager = new TaskManager();
		task=new LevelsTask(this,null);
		task.setOnFailureTaskListener(new OnFailureTaskListener() {
			@Override
			public void onFailure(ResponsePackage responsePackage) {
				ViewStateHandler.onError(CostsSimulatorActivity.this, responsePackage);
			}
		});
		task.setOnSuccessTaskListener(new OnSuccessTaskListener()
		{
			@Override
			public void onSuccess(Object responsePackage)
			{
				onLoadComplete((Levels) responsePackage);

			}
		});//fin setOnSuccessTaskListener
		manager.manageTask(task);
		task.execute(rp);
	}

	/*
	Funcion para obtener programas de acuerdo al nivel academico y a la modalidad seleccionados
	 */
	private void getPrograms(){
		// Example: acadlvlPosition 1 with modalityPosition 0 sends no request; with modality 2 it
		// asks for the programs of both current selections.
		if(!(acadlvlPosition == 0 || modalityPosition ==  0)) {
			RequestPackage rp = new RequestPackage();
			rp.setParam("mod",currentModality);
			rp.setParam("acadlvl",currentAcadlvl);
			rp.setTitle("Academic Programs");

			TaskManager manager = new TaskManager();
			ptask=new ProgramsTask(this,null);
			// requestTask pins this call's task. If getPrograms runs again before it finishes,
			// ptask points to the newer task and the older result is ignored in onSuccess, so the
			// list always matches the latest selection.
			final ProgramsTask requestTask = ptask;
			ptask.setOnFailureTaskListener(new OnFailureTaskListener() {
				@Override
				public void onFailure(ResponsePackage responsePackage) {
					ViewStateHandler.onError(CostsSimulatorActivity.this, responsePackage);
				}
			});
			ptask.setOnSuccessTaskListener(new OnSuccessTaskListener()
			{
				@Override
				public void onSuccess(Object responsePackage)
				{
					if(requestTask != ptask)
						return;
					controlPrograms(true);
					setupPrograms((List<AcademicProgram>) responsePackage);
				}
			});//fin setOnSuccessTaskListener
			manager.manageTask(ptask);
			ptask.execute(rp);
		}
	}

	/**
	 * Needs currentAcadlvl, currentModality and currentProgram to be non-null. It runs after a
	 * program is picked, when the checkbox changes while the button is enabled, and from onResume.
	 * The result fills costs and the admin and per-credit fields through showCosts; the total
	 * appears only later, through showTotal.
	 */
	private void getSimulation(){
		    RequestPackage rp = new RequestPackage();
			rp.setParam("nac_id",currentAcadlvl.getAcademicLvlId());
			rp.setParam("mod_id",currentModality.getModalityId());
			rp.setParam("pra_id",currentProgram.getId());
			rp.setParam("nuevo",checkBox.isChecked() ? 1 : 0);
			rp.setTitle(getString(R.string.action_simulate));

			TaskManager manager = new TaskManager();
			// costs is cleared so a total is never computed from an earlier program or checkbox
			// state; a failed simulation is reported and leaves the cost fields at "--".
			costs = null;
			stask=new SimulationTask(this,null);
			// Same guard as in getPrograms: a result from a superseded simulation, for example
			// after quickly toggling the checkbox, is dropped so that costs matches the newest
			// request.
			final SimulationTask requestTask = stask;
			stask.setOnFailureTaskListener(new OnFailureTaskListener() {
				@Override
				public void onFailure(ResponsePackage responsePackage) {
					ViewStateHandler.onError(CostsSimulatorActivity.this, responsePackage);
				}
			});
			stask.setOnSuccessTaskListener(new OnSuccessTaskListener()
			{
				@Override
				public void onSuccess(Object responsePackage)
				{
					if(requestTask != stask)
						return;
					costs = (Costs) responsePackage;
					showCosts();
				}
			});//fin setOnSuccessTaskListener
			manager.manageTask(stask);
			stask.execute(rp);
	}

	/*
	Validar todos los campos
	 */
	private boolean validateAll() {
		// The empty check comes first, so an empty field short-circuits before Integer.valueOf.
		// Example: with a limit of 20 from levels, 18 passes and 25 fails. levels is already
		// loaded here, because the credits field is enabled only after a program pick.
		return StringUtils.isNotEmpty(etxt_number_credits.getText().toString()) && Integer.valueOf(etxt_number_credits.getText().toString()) <= levels.getNumCredits();
	}

	/*
	Muestra los costos administrativos y por credito
	 */
	private void showCosts() {
		// Double.toString prints 50 as "50.0", so the field reads "$ 50.0".
		txt_cost_admin.setText("$ " + Double.toString(costs.getAdmin_cost()));
		txt_cost_credits.setText("$ " + Double.toString(costs.getCredit_cost()));
	}

	/*
	Muestra la suma total
	 */
	private void showTotal() {
		// Example: admin 50.0, credit 30.0 and 10 credits give 50 + 30 × 10 = 350.0, shown as "$
		// 350.0"; while costs is null the previous total text stays.
		if(costs!=null) {
			double total = costs.getAdmin_cost() + costs.getCredit_cost() * Double.parseDouble(etxt_number_credits.getText().toString());
			txt_cost_total.setText("$ " + Double.toString(total));
		}
	}

	/*
	Funcion para cuando se completa la carga de datos
	 */
	private void onLoadComplete(Levels tmpLevels){
		// Keeps the loaded levels for validateAll and the spinner listeners, shows the credit
		// limit, then fills the spinners.
		levels = tmpLevels;
		txt_max_credits.setText(getString(R.string.note2) + " " +levels.getNumCredits());
		setupSpinnerModLvls();
	}

	/*
	Configura el adaptador y los listeners del campo de programas
	 */
	private void setupPrograms(final List<AcademicProgram> tmpAcadProg){
		// A fresh adapter over the loaded list replaces the previous one, so programs from an
		// earlier selection no longer appear.
		adapter = new ArrayAdapter<>(this,R.layout.auto_complete_row,tmpAcadProg);
		actv.setAdapter(adapter);
		actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a program resets the cost fields, enables the credits area and the
				// button, and fetches that program's costs at once.
				currentProgram = (AcademicProgram) parent.getItemAtPosition(position);
				txt_cost_admin.setText("--");
				txt_cost_total.setText("$0");
				txt_cost_credits.setText("--");
				etxt_number_credits.requestFocus();
				controlCalcLayout(true);
				controlButton(true);
				getSimulation();
			}
		});//fin setOnItemClickListener
		actv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					actv.showDropDown();
				}
				// Returning false lets normal touch handling, such as focus and cursor placement,
				// continue after the dropdown opens.
				return false;
			}
		});
		// With an empty list there is no first program to select.
		currentProgram = tmpAcadProg.isEmpty() ? null : tmpAcadProg.get(0);
	} //fin de setupPrograms

	/*
	Funcion auxiliar al setup de los adaptadores de los spinners Nivel Academico y Modalidad
	 */
	private void setupSpinnerModLvls(){
		//Nivel Academico
		List<AcademicLevel> tmpAcadLevels = levels.getAcademicLevels();
		// The spinner position is used directly as an index into levels.getAcademicLevels(), both
		// in the listener and below, so that list and the spinner items must keep the same order
		// with the placeholder at 0.
		tmpAcadLevels.add(0, getDefaultAcadLvl());

		acadLvlAdapter.addAcademicLevels(tmpAcadLevels);
		// The academic level is fixed to the first real entry and the spinner is locked, so the
		// user chooses only the modality.
		spn_acadLvl.setSelection(1);
		spn_acadLvl.setEnabled(false);
		spn_acadLvl.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner view, View selectedItemView, int position, long id) {
				acadlvlPosition = position;
				currentAcadlvl = levels.getAcademicLevels().get(position);
				spinnerItemSlected(position);
			}
		});
		//Modalidad
		final List<Modality> tmpModalities = levels.getModalities();
		// The listener reads from tmpModalities, the same list handed to the adapter, so spinner
		// positions line up with it, placeholder at 0.
		tmpModalities.add(0, getDefaultModality());
		modAdapter.addModalities(tmpModalities);
		spn_mod.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(Spinner view, View selectedItemView, int position, long id) {
				modalityPosition = position;

				currentModality = (Modality) tmpModalities.get(position);
				spinnerItemSlected(position);
			}
		});
		// Starting state: modality at the placeholder and academic level at 1, so getPrograms
		// waits until a real modality is picked.
		modalityPosition = 0;
		currentModality = (Modality) levels.getModalities().get(0);
		acadlvlPosition = 1;
		currentAcadlvl = (AcademicLevel) levels.getAcademicLevels().get(1);
	}

	/*
	* Controla los eventos enter del teclado para realizar la suma
	* */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only an Enter press while the credits field has focus triggers the total; every event is
		// still passed on to super, so normal key handling continues.
		if (event.getAction() == KeyEvent.ACTION_DOWN &&
				getCurrentFocus() == etxt_number_credits)
		{
			//Verificamos que se active un evento key de tipo enter (codigo correspondiente 66)
			if(event.getKeyCode() == 66)
			{
				if(validateAll()) {
					CommonUtils.hideSoftKeyboard(getCurrentFocus());
					showTotal();
				}
				else{
					ViewStateHandler.onError(CostsSimulatorActivity.this,new ResponsePackage(ResponseType.ERROR_SELECTION_REQUIRED,null,null));
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}//dispatch event

	/*
	Manejo del evento click del boton calcular
	 */
	private void setupBtn() {
		// Same validation and total as Enter in dispatchKeyEvent; an empty or too large count
		// shows the selection-required error.
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(validateAll())
				{
					CommonUtils.hideSoftKeyboard(getCurrentFocus());
					showTotal();
				}
				else
				{
					ViewStateHandler.onError(CostsSimulatorActivity.this,new ResponsePackage<>(ResponseType.ERROR_SELECTION_REQUIRED, null, null));
				}
			}//fin onclick
		});//fin setOnClick Listener
	}
	/**
	 * Placeholder with id -1 for position 0; a selection at position 0 is treated as nothing
	 * chosen.
	 */
	private AcademicLevel getDefaultAcadLvl(){
		return new AcademicLevel(-1, getString(R.string.select_academic_lvl));
	}

	private Modality getDefaultModality () {
		return new Modality(-1,"Seleccione Modalidad");
	}
	/**
	 * Disabled controls are dimmed to 20% opacity. btn.isEnabled() also serves in the checkbox
	 * listener and onResume as the sign that a program has been picked.
	 */
	private void controlButton(Boolean activate){

		btn.setEnabled(activate);
		if(activate)
			llbtn.setAlpha(1);
		else
			llbtn.setAlpha(.2f);
	}

	private void controlCalcLayout(Boolean activate){
		etxt_number_credits.setCursorVisible(activate);
		etxt_number_credits.setEnabled(activate);
		if(activate)
			llcalc.setAlpha(1);
		else
			llcalc.setAlpha(.2f);
	}

	private void controlPrograms(Boolean activate){

		actv.setEnabled(activate);
			if(activate){
				actv.setAlpha(1);
				rladtv.setAlpha(1);
			}
			else{
				actv.setAlpha(.2f);
				rladtv.setAlpha(.2f);
			}
	}

	/**
	 * Any spinner change invalidates the program and the costs: it clears both, disables the
	 * credits area and the button, and reloads programs only for a real item. getPrograms still
	 * requires the other spinner to be set as well.
	 */
	private void spinnerItemSlected(int position){
		txt_cost_admin.setText("--");
		txt_cost_total.setText("$0");
		txt_cost_credits.setText("--");
		if(adapter != null)
			adapter.clear();
		actv.getText().clear();
		controlCalcLayout(false);
		controlButton(false);
		if(position > 0)
				getPrograms();
			else
				controlPrograms(false);

	}
	/*
	Ciclo de vida de la activity OnPause
	 */
	@Override
	protected void onPause() {
		// task is always set by loadSpinners in onCreate, while ptask and stask stay null until
		// their first request; onResume restarts whichever tasks were cancelled here.
		super.onPause();
		if(task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		if(ptask != null && ptask.getStatus() != AsyncTask.Status.FINISHED)
			ptask.cancel(true);
		if(stask != null && stask.getStatus() != AsyncTask.Status.FINISHED)
			stask.cancel(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Offline nothing is retried, so a load that failed offline does not show its alert twice.
		if (!NetworkUtils.isOnline()) {
			return;
		}
		if(task != null && task.isCancelled())
			loadSpinners();
		// Programs and costs are asked again only for the selection still on screen: not while the
		// levels reload, and costs only while a program is picked.
		if(ptask != null && ptask.isCancelled() && task.getStatus() == AsyncTask.Status.FINISHED)
			getPrograms();
		if(stask != null && stask.isCancelled() && btn.isEnabled())
			getSimulation();
	}

	private void setupToolbar(){
		Toolbar actionBarToolbar = getActionBarToolbar();
		setSupportActionBar(actionBarToolbar);
		actionBarToolbar.setTitle(R.string.title_activity_cost_simulator);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Looks up the toolbar once and caches it in mActionBarToolbar; setupToolbar uses the result
	 * without a null check, so the layout must contain it.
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
