/*
 * Lists academic offers grouped by area for a study modality chosen in a toolbar spinner, and
 * opens the detail screen for a tapped offer. Choosing a spinner entry maps it to a modality id
 * and starts an area task. The task's success callback refills the group list and the map from
 * area name to offer names that the adapter reads, then expands every group. Tapping a child
 * starts a second task that fetches that offer by id and opens AcademicDetailActivity with the
 * first result. Unfinished tasks are cancelled on pause, and a cancelled area load is run again on
 * resume when the device is online.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

public class AcademicOfferActivity extends BaseActivity{
	/**
	 * These are spinner positions that follow the order of modes, not the modality ids sent to the
	 * service.
	 */
	public static final int DISTANCIA = 0;
	public static final int PRESENCIAL = 1;
	private Toolbar mActionBarToolbar;
	private List<String> modes = Arrays.asList("Distancia","Presencial");
	private ExpandableListView expandableListView;
	private AcademicExpandableListAdapter expandableListAdapter;
	/**
	 * These are the same collections handed to the adapter, so they are cleared and refilled in
	 * place rather than replaced.
	 */
	private List<AcademicArea> listDataHeader = new ArrayList<>();
	private HashMap<String, List<String>> listDataChild = new HashMap<>();
	/**
	 * Holds the most recently loaded areas; the child click handler indexes it by group and child
	 * position, so its order must match the adapter's order.
	 */
	List<AcademicArea> areaList;
	private AcademicOfferAreasTask aTask;
	private AcademicOfferTask oTask;
	/**
	 * Last requested modality id, kept so onResume can repeat a cancelled area load.
	 */
	private int currentModality;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_academic_offer);
		Spinner spCalendars = (Spinner)findViewById(R.id.calendar_type);
		spCalendars.setVisibility(View.VISIBLE);
		final ToolbarSpinnerAdapter spAdapter = new ToolbarSpinnerAdapter(
				this,
				R.layout.calendar_spn_item,
				modes,
				getString(R.string.title_activity_academic_offer));
		spAdapter.setDropDownViewResource(
				R.layout.calendar_spn_dropdown);
		spCalendars.setAdapter(spAdapter);
		// Position 0 (Distancia) requests modality id 2 and position 1 (Presencial) requests id 1;
		// the spinner's initial selection also calls this, which triggers the first load.
		spCalendars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position==DISTANCIA){
					callModalityService(2);
				}
				if(position==PRESENCIAL){
					callModalityService(1);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		setupToolbar();
		expandableListView = (ExpandableListView)findViewById(R.id.academicList);
		// The adapter is created here but attached to the list only after an area load succeeds.
		expandableListAdapter = new AcademicExpandableListAdapter(this,listDataHeader,listDataChild);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The offer id is read from areaList, which is filled in the same group and child
				// order as the adapter.
				int idoferta = ((AcademicOffer) areaList.get(groupPosition).getAcademicOffers().get(childPosition)).getOfferId();
				callOfferService(idoferta);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	
	private void callModalityService(int idmodalidad){
		// A still-running area load is cancelled before the lists are cleared for the new
		// modality.
		if(aTask!=null && aTask.getStatus()!=AsyncTask.Status.FINISHED)
			aTask.cancel(true);
		currentModality = idmodalidad;
		listDataHeader.clear();
		listDataChild.clear();
		RequestPackage requestPackage = new RequestPackage();
		requestPackage.setTitle(getString(R.string.title_activity_academic_offer));
		requestPackage.setParam("modalidad", idmodalidad);
		TaskManager taskManager = new TaskManager();
		aTask = new AcademicOfferAreasTask(this,null);
		aTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				areaList = (List<AcademicArea>) data;
				
				
				// Each area becomes one group, and its offer names, in order, become the children
				// stored under the area name; for example, an area with offers A and B maps its
				// name to [A, B]. Two areas with the same name share one map entry, and the later
				// area's list replaces the earlier one.
				for(int i = 0;i<areaList.size();i++){
					List<String> offers = new ArrayList<>();
					listDataHeader.add(i, areaList.get(i));
					for(int j = 0; j<areaList.get(i).getAcademicOffers().size();j++){
						offers.add(j, ((AcademicOffer) areaList.get(i).getAcademicOffers().get(j)).getName());
					}
					listDataChild.put(listDataHeader.get(i).getAreaName(), offers);
				}
				expandableListView.setDivider(null);
				// Setting the adapter after every load makes the list read the refilled
				// collections again.
				expandableListView.setAdapter(expandableListAdapter);
				// Every group is expanded so that all offers are visible without tapping the
				// headers.
				if(!CommonUtils.isNullOrEmpty(areaList))
			       for(int i = 0; i < areaList.size(); i++)
			          expandableListView.expandGroup(i);
			}
		});
		aTask.setOnFailureTaskListener(new OnFailureTaskListener() {
			@Override
			public void onFailure(ResponsePackage rp) {
				rp.getResponseType();
				ViewStateHandler.onError(AcademicOfferActivity.this, rp);
			}
		});
		taskManager.manageTask(aTask);
		aTask.execute(requestPackage);
	}
	
	private void callOfferService(int idoferta){
			RequestPackage requestPackage = new RequestPackage();
			requestPackage.setTitle(getString(R.string.title_activity_academic_offer));
			requestPackage.setParam("id", idoferta);
			TaskManager taskManager = new TaskManager();
			oTask = new AcademicOfferTask(AcademicOfferActivity.this,null);
			oTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object data) {
					List<AcademicOffer> offerList = (List<AcademicOffer>)data;
					// Only the first offer in the result is shown; an empty result opens nothing.
					if(!offerList.isEmpty()){
						Intent detail = new Intent(AcademicOfferActivity.this,AcademicDetailActivity.class);
						// The offer is sent as a Serializable extra under "offer", which is the
						// key AcademicDetailActivity reads.
						detail.putExtra("offer", (Serializable) offerList.get(0));
						startActivity(detail);
					}
				}
			});
			oTask.setOnFailureTaskListener(new OnFailureTaskListener() {
				@Override
				public void onFailure(ResponsePackage rp) {
					rp.getResponseType();
					ViewStateHandler.onError(AcademicOfferActivity.this, rp);
				}
			});
			taskManager.manageTask(oTask);
			oTask.execute(requestPackage);
	}

	@Override
	protected  void onPause(){
		super.onPause();
		// onResume uses the cancelled state of aTask to decide whether the area list needs loading
		// again.
		if(aTask!=null && aTask.getStatus()!=AsyncTask.Status.FINISHED)
			aTask.cancel(true);
		if(oTask!=null && oTask.getStatus()!=AsyncTask.Status.FINISHED)
			oTask.cancel(true);
				
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Offline nothing is retried, so a load that failed offline does not show its alert twice.
		if (!NetworkUtils.isOnline()) {
			return;
		}
		// Only a cancelled area load is retried, using the modality saved in currentModality; a
		// cancelled offer lookup is not repeated.
		if(aTask!=null && aTask.isCancelled())
			callModalityService(currentModality);
	}
	
	private void setupToolbar() {
		Toolbar actionBarToolbar = getActionBarToolbar();
		setSupportActionBar(actionBarToolbar);
		// The built-in title is hidden, and the screen title string is given to the spinner
		// adapter instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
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
	 * Looks up the toolbar once and caches it; a toolbar that is found is also made the support
	 * action bar.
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
