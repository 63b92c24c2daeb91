/*
 * Fragment form of the academic offer detail screen. newInstance stores the offer in the arguments
 * bundle, and onCreate reads it back into mOffer. onCreateView inflates the same detail layout as
 * AcademicDetailActivity and fills its rows. onActivityCreated then installs the layout's toolbar
 * on the host activity, which must be an AppCompatActivity because the toolbar code casts
 * getActivity() to that type. The cached toolbar reference is cleared in onDestroyView, so a
 * recreated view is searched again.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.AcademicOffer;

public class AcademicDetailFragment extends Fragment {
	// the fragment initialization parameter, the offer to show
	private static final String OFFER = "offer";
	/**
	 * Toolbar found in the current view; it is reset to null when that view is destroyed.
	 */
	private Toolbar mActionBarToolbar;

	/**
	 * mandatory empty constructor for the fragment manager to recreate the
	 * fragment (e.g. upon screen orientation changes)
	 */
	public AcademicDetailFragment() {
	}

	/**
	 * Offer read from the arguments in onCreate; it stays null when no arguments were set, as with
	 * the bare constructor.
	 */
	private AcademicOffer mOffer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AcademicDetailFragment.
     */
    public static AcademicDetailFragment newInstance(AcademicOffer offer) {
        // Passing the offer through arguments lets the fragment manager restore it when it
        // rebuilds the fragment with the empty constructor.
        AcademicDetailFragment fragment = new AcademicDetailFragment();
        Bundle args = new Bundle();
		args.putSerializable(OFFER, offer);
        fragment.setArguments(args);
        return fragment;
    }

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment adds no items to the host's options menu.
		setHasOptionsMenu(false);
		if (getArguments() != null) {
			mOffer = (AcademicOffer)getArguments().getSerializable(OFFER);
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.activity_academic_detail, container, false);
		View title = root.findViewById(R.id.title); View resolution = root.findViewById(R.id.resolution);
		View duration = root.findViewById(R.id.duration); View credits = root.findViewById(R.id.credits);
		View description = root.findViewById(R.id.description);
		
		TextView name = (TextView) root.findViewById(R.id.txtName);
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
		
		// mOffer must be set by now, which holds when the fragment was created through
		// newInstance.
		name.setText(mOffer.getName());
		tTitle.setText(mOffer.getTitle()); tvTitle.setText(getString(R.string.title_given)+" ");
		tResolution.setText(mOffer.getResolution()); tvResolution.setText(getString(R.string.resolution)+" ");
		// Duration is shown as a count plus the fixed word ciclos; for example, 10 becomes "10
		// ciclos".
		tDuration.setText(Integer.toString(mOffer.getDuration())+" ciclos"); tvDuration.setText(getString(R.string.duration)+" ");
		tCredits.setText(Integer.toString(mOffer.getCredits())); tvCredits.setText(getString(R.string.credits)+" ");
		tDescription.setText(mOffer.getDescription()); tvDescription.setText("");
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Toolbar setup waits until this point because it needs both getView(), which is available
		// once onCreateView has returned, and the host activity.
		setupToolbar();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the cached toolbar stops the torn-down view from being reused and forces a
		// fresh lookup in the next view.
		mActionBarToolbar = null;
	}

	private void setupToolbar() {
		Toolbar actionBarToolbar = getActionBarToolbar();
		((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolbar);
		// The fixed title "Detalle" replaces whatever the host's bar showed before.
		actionBarToolbar.setTitle("Detalle");
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up arrow hands off to the host activity's back handling.
				getActivity().onBackPressed();
			}
		});
	}

	protected Toolbar getActionBarToolbar() {
		if (mActionBarToolbar == null) {
			// Only this fragment's own view is searched, so the toolbar must be inside
			// activity_academic_detail; getView() is non-null only between onCreateView and
			// onDestroyView.
			mActionBarToolbar = (Toolbar) getView().findViewById(R.id.toolbar_actionbar);
			if (mActionBarToolbar != null) {
				((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}
	
}
