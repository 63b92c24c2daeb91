/*
 * Lists a set of centers and, while shown, changes the surrounding screen, undoing those changes
 * on detach. Its arguments give the centers, a title shown in the action bar while the list is up,
 * and the origin text that goes back as title on detach. It works through static members of
 * PedagogicalFragment, hiding btn_list and btn_myLocation from onResume until onDetach, and of
 * DetailMasterActivity, so both must already be set up. On a portrait tablet, onActivityCreated
 * locks the drawer closed and makes the navigation icon pop the back stack; onDetach unlocks the
 * drawer and makes the icon open it again.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CentersAdapter;
import com.belnono.utpl.models.Center;

import java.io.Serializable;
import java.util.List;

public class ClosestPedagogicalFragment extends ListFragment
{
	private static final String ORIGIN = "origin";
	private static final String TITLE = "title";
	private static final String CENTERS = "centers";
	private Toolbar mActionBarToolbar;
	private String mOrigin;
	private String mTitle;
	private List<Center> mCenters;
	private Context context;
	private ListView listView;

	/**
	 * origin becomes the action-bar title again on detach, title is shown while the list is up,
	 * and centers must be a serializable list of Center.
	 */
	public static ClosestPedagogicalFragment newInstance(
			String origin,
			String title,
			Serializable centers)
	{
		ClosestPedagogicalFragment fragment = new ClosestPedagogicalFragment();
		Bundle args = new Bundle();
		args.putString(ORIGIN, origin);
		args.putString(TITLE, title);
		args.putSerializable(CENTERS, centers);
		fragment.setArguments(args);
		return fragment;
	}

	public ClosestPedagogicalFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mOrigin = getArguments().getString(ORIGIN);
			mTitle = getArguments().getString(TITLE);
			mCenters = (List<Center>) getArguments().getSerializable(CENTERS);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Portrait tablets get a back action instead of the drawer: the drawer is locked closed
		// and its toggle icon disabled, and onDetach reverses both under the same orientation
		// test.
		if (UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			DetailMasterActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			DetailMasterActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
			getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getFragmentManager().popBackStack();
				}
			});
		}

		context = getActivity();
		listView = getListView();
		listView.setBackgroundResource(R.color.middle_gray);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		try
		{
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
		} catch (Exception e)
		{
			throw e;
		}

		// mCenters comes from the arguments, and the adapter is set again each time the view is
		// created.
		CentersAdapter adapter = new CentersAdapter(
				inflater.getContext(),
				R.layout.row_centers_list,
				mCenters);

		setListAdapter(adapter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		// The two buttons are hidden on each resume but shown again only in onDetach, not in
		// onPause.
		PedagogicalFragment.btn_list.setVisibility(View.INVISIBLE);
		PedagogicalFragment.btn_myLocation.setVisibility(View.INVISIBLE);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/**
	 * Undoes what this fragment changed: the title returns to mOrigin, the two buttons reappear,
	 * and on a portrait tablet the drawer is unlocked and the navigation icon opens mLayoutDrawer
	 * again.
	 */
	@Override
	public void onDetach()
	{
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mOrigin);
		PedagogicalFragment.btn_list.setVisibility(View.VISIBLE);
		PedagogicalFragment.btn_myLocation.setVisibility(View.VISIBLE);

		if (UTPLApplication.isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			DetailMasterActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			DetailMasterActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
			getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DetailMasterActivity.mDrawerLayout.openDrawer(DetailMasterActivity.mLayoutDrawer);
				}
			});
		}

		super.onDetach();
	}

	/**
	 * Finds the toolbar in the host activity once, caches it and installs it as that activity's
	 * support action bar; it returns null if the activity has no toolbar_actionbar.
	 */
	protected Toolbar getActionBarToolbar()
	{
		if (mActionBarToolbar == null)
		{
			mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);

			if (mActionBarToolbar != null)
			{

				((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}
}
