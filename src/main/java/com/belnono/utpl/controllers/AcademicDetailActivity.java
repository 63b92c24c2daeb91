/*
 * Shows one academic offer that arrives in the launching intent under the "offer" extra. onCreate
 * inflates the detail layout, sets up the toolbar and then fills each labelled row. The title,
 * resolution, duration, credits and description containers each hold a textInfo value view and an
 * itemTag label view. Each pair is looked up inside its own container, so the ids shared between
 * rows resolve to the right views. The toolbar's navigation arrow behaves like the back button.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.AcademicOffer;

public class AcademicDetailActivity extends BaseActivity{
	private Toolbar mActionBarToolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_academic_detail);
		
		setupToolbar();		
		
		// AcademicOfferActivity puts this extra as the first offer returned by a successful offer
		// lookup.
		AcademicOffer ao =(AcademicOffer) getIntent().getSerializableExtra("offer");
		
		// Each row is a container that holds the same textInfo and itemTag ids, so the row views
		// are fetched first and searched one by one.
		View title = findViewById(R.id.title); View resolution = findViewById(R.id.resolution);
		View duration = findViewById(R.id.duration); View credits = findViewById(R.id.credits);
		View description = findViewById(R.id.description);
		
		TextView name = (TextView) findViewById(R.id.txtName);
		TextView tTitle = (TextView) title.findViewById(R.id.textInfo);
		TextView tvTitle = (TextView) title.findViewById(R.id.itemTag);
		TextView tResolution = (TextView) resolution.findViewById(R.id.textInfo);
  		TextView tvResolution = (TextView) resolution.findViewById(R.id.itemTag);
		TextView tDuration = (TextView) duration.findViewById(R.id.textInfo);
		TextView tvDuration = (TextView) duration.findViewById(R.id.itemTag);
		TextView tCredits = (TextView) credits.findViewById(R.id.textInfo);
		TextView tvCredits = (TextView) credits.findViewById(R.id.itemTag);
		TextView tDescription = (TextView) description.findViewById(R.id.textInfo);
		TextView tvDescription = (TextView) description.findViewById(R.id.itemTag);
		
		name.setText(ao.getName());
		// Each label comes from a string resource with a space appended before the value beside
		// it.
		tTitle.setText(ao.getTitle()); tvTitle.setText(getString(R.string.title_given)+" ");
		tResolution.setText(ao.getResolution()); tvResolution.setText(getString(R.string.resolution)+" ");
		// Duration is shown as a count followed by the fixed word ciclos; for example, 8 becomes
		// "8 ciclos".
		tDuration.setText(Integer.toString(ao.getDuration())+" ciclos"); tvDuration.setText(getString(R.string.duration)+" ");
		tCredits.setText(Integer.toString(ao.getCredits())); tvCredits.setText(getString(R.string.credits)+" ");
		// The description row has no label, so its tag view is set to empty text.
		tDescription.setText(ao.getDescription()); tvDescription.setText("");
	}
	
	/**
	 * Installs the layout's toolbar as the support action bar and enables the up arrow; a click on
	 * that arrow runs onBackPressed rather than navigating to a parent screen.
	 */
	private void setupToolbar() {
		Toolbar actionBarToolbar = getActionBarToolbar();
		setSupportActionBar(actionBarToolbar);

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
	 * Looks up the toolbar once and caches it in mActionBarToolbar, so later calls skip
	 * findViewById; a toolbar that is found is also made the support action bar.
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
