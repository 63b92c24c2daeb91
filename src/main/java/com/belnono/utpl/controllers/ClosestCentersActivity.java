/*
 * Shows the list of centers passed in the launching intent and sends a chosen center to its
 * detail. The list and the ORIGIN string go to a ClosestCentersFragment, which reports clicks back
 * through onCenterListClick. On a landscape tablet the detail appears in the detailLayout pane
 * beside the list, as CentersDetail when origin is "CENTERS" and as PedagogicalDetail otherwise.
 * Elsewhere CenterDetailContainer is started with the center and origin.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CenterDetailContainer;
import com.belnono.utpl.models.Center;

import java.io.Serializable;
import java.util.List;

public class ClosestCentersActivity extends BaseActivity implements ClosestCentersFragment.OnCenterListClickListener
{
	/**
	 * Key of the Serializable center list that the launching intent must carry, since onCreate
	 * reads its size without a null check; the intent also needs an ORIGIN string.
	 */
	public static final String EXTRA_CENTERSLIST = "CENTERSLIST";
	private String mOrigin;
	private Toolbar mActionBarToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closest_centers);

		setupToolbar();

		List<Center> centers = (List<Center>) getIntent().getSerializableExtra(EXTRA_CENTERSLIST);
		mOrigin = getIntent().getStringExtra("ORIGIN");

		ClosestCentersFragment centerFragment = ClosestCentersFragment.newInstance((Serializable) centers, mOrigin);

		getSupportFragmentManager().beginTransaction().replace(R.id.listLayout, centerFragment).commit();

		// With exactly one center on a landscape tablet, its detail is shown at once without
		// waiting for a click.
		if (centers.size() == 1 && UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mOrigin.equals("CENTERS"))
			{
				CentersDetail centerDetail = CentersDetail.newInstance(centers.get(0));

				getSupportFragmentManager().beginTransaction().replace(R.id.detailLayout, centerDetail).commit();
			} else
			{
				PedagogicalDetail detail = PedagogicalDetail.newInstance(centers.get(0));

				getSupportFragmentManager().beginTransaction().replace(R.id.detailLayout, detail).commit();
			}
		}
	}

	private void setupToolbar()
	{
		Toolbar toolbar = getActionBarToolbar();

		setSupportActionBar(toolbar);
		toolbar.setTitle("Lista de Centros");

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

	@Override
	public void onCenterListClick(Center center, String origin)
	{
		// Same tablet-landscape test as in onCreate; otherwise a click opens the detail in its own
		// activity.
		if (UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (origin.equals("CENTERS"))
			{
				CentersDetail centerDetail = CentersDetail.newInstance(center);

				getSupportFragmentManager().beginTransaction().replace(R.id.detailLayout, centerDetail).commit();
			} else
			{
				PedagogicalDetail detail = PedagogicalDetail.newInstance(center);

				getSupportFragmentManager().beginTransaction().replace(R.id.detailLayout, detail).commit();
			}

		} else
		{
			Intent intent = new Intent(this, CenterDetailContainer.class);
			// The container gets the center under centerextra and the origin under ORIGIN;
			// putExtra compiles here only because Center is Serializable or Parcelable.
			intent.putExtra("centerextra", center);
			intent.putExtra("ORIGIN", origin);
			startActivity(intent);
		}

	}
}
