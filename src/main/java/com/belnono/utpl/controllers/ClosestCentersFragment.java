package com.belnono.utpl.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CentersAdapter;
import com.belnono.utpl.models.Center;

import java.io.Serializable;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnCenterListClickListener} interface.
 */
public class ClosestCentersFragment extends ListFragment
{
	/**
	 * Argument keys; newInstance and onCreate must use the same ones.
	 */
	private static final String CENTERS = "centers";
	private static final String ORIGIN = "origin";
	private List<Center> mCenters;
	private OnCenterListClickListener mListener;
	String origin;

	public static ClosestCentersFragment newInstance(Serializable centers, String origin)
	{
		ClosestCentersFragment fragment = new ClosestCentersFragment();
		Bundle args = new Bundle();
		args.putSerializable(CENTERS, centers);
		args.putString(ORIGIN, origin);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ClosestCentersFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			mCenters = (List<Center>) getArguments().getSerializable(CENTERS);
			origin = getArguments().getString(ORIGIN);
		}

		// The fragment keeps its instance across configuration changes, so mCenters and origin
		// stay loaded without reading the arguments again.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// getListView needs the view hierarchy, which exists by this point in the lifecycle.
		getListView().setBackgroundResource(R.color.middle_gray);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{

		super.onListItemClick(l, v, position, id);
		// Notify the activity
		mListener.onCenterListClick((Center) getListView().getAdapter().getItem(position), origin);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The adapter is built here so the list is filled again each time the view is recreated.
		CentersAdapter adapter = new CentersAdapter(
				inflater.getContext(),
				R.layout.row_centers_list,
				mCenters);
		setListAdapter(adapter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement the listener; any other activity fails as soon as
			// the fragment is attached.
			mListener = (OnCenterListClickListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnFragmentListClickListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropped on detach so the fragment no longer refers to the activity it has left.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnCenterListClickListener
	{
		public void onCenterListClick(Center center, String origin);
	}
}
