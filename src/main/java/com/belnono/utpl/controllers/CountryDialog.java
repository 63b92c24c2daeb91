/*
 * Shows a catalog picker as a dialog in one of two modes chosen by the type argument: a list of
 * countries, or the provinces of one country. newInstance packs the catalog, the country id and
 * the type into arguments that onCreate reads back. Picking a country that has provinces opens a
 * second dialog in province mode for that country. Otherwise, and for any province, the id and
 * type id go to the host activity through OnFragmentCountryClickListener, which is bound in
 * onAttach and cleared in onDetach.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CountryAdapter;
import com.belnono.utpl.controllers.adapters.ProvinceAdapter;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;

import java.util.ArrayList;
import java.util.List;

public class CountryDialog extends DialogFragment
{
	/**
	 * The host activity, cast in onAttach; it is null after onDetach, so clicks made then report
	 * nothing.
	 */
	private OnFragmentCountryClickListener mListener;
	Catalog mCatalog;
	/**
	 * Country id whose provinces are listed in province mode.
	 */
	int mId;
	String mType;

	// newInstance constructor for creating fragment with arguments
	static CountryDialog newInstance(Catalog tmpCatalog, int tmpId, String type)
	{
		CountryDialog DialogFragment = new CountryDialog();
		Bundle args = new Bundle();
		args.putSerializable("catalog", tmpCatalog);
		args.putInt("id", tmpId);
		args.putString("type", type);
		DialogFragment.setArguments(args);
		return DialogFragment;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// safety check
		if (getDialog() == null)
			return;

		// Only province dialogs get a fixed window size, taken from the tablet or the phone
		// dimensions.
		if(mType.equals("Provincias")) {
			int dialogWidth;
			int dialogHeight;

			if (UTPLApplication.isTablet) {
				dialogWidth = getResources().getDimensionPixelSize(R.dimen.tablet_popup_width);
				dialogHeight = getResources().getDimensionPixelSize(R.dimen.tablet_popup_height);
			} else {
				dialogWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
				dialogHeight = getResources().getDimensionPixelSize(R.dimen.popup_height);
			}

			getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCatalog = (Catalog) getArguments().getSerializable("catalog");
		mId = getArguments().getInt("id");
		mType = getArguments().getString("type");
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Base_Theme_AppCompat_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_dialog, container, false);
		ListView mCountriesListView = (ListView) view.findViewById(R.id.countrylist);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
		dialogTitle.setText(mType + ":");

		if (mType.equals("Países"))
		{
			mCountriesListView.setAdapter(new CountryAdapter(inflater.getContext(), R.layout.row_catalog, mCatalog.getCountries()));
		}

		// Provincias del pais seleccionado, en el mismo orden que muestra la lista
		final List<Province> tmpProvinces = new ArrayList<>();
		// Example: with mId 5, only provinces whose country code is 5 are kept. The click handler
		// indexes tmpProvinces, so positions refer to this filtered list, not to the catalog.
		if (mType.equals("Provincias"))
		{
			for (int i = 0; i < mCatalog.getProvinces().size(); i++)
			{
				if (mCatalog.getProvinces().get(i).getCountry_code() == mId)
				{
					tmpProvinces.add(mCatalog.getProvinces().get(i));
				}
			}
			mCountriesListView.setAdapter(new ProvinceAdapter(inflater.getContext(), R.layout.row_catalog, tmpProvinces));
		}

		mCountriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mType.equals("Países"))
				{
					// The position indexes getCountries() directly, because that full list is the
					// country adapter's data.
					if (hasProvinces(mCatalog.getCountries().get(position).getCountry_id()))
					{
						showDialog(position);
					}
					else if (mListener != null)
					{
						mListener.OnFragmentCountryClick(mCatalog.getCountries().get(position).getCountry_id(), mCatalog.getCountries().get(position).getType_id());
					}
				}
				else
				{
					if (mListener != null)
					{
						mListener.OnFragmentCountryClick(tmpProvinces.get(position).getProvince_id(), tmpProvinces.get(position).getType_id());
					}
				}
			}
		});

		return view;
	}

	void showDialog(int position)
	{
		// Any fragment tagged "dialog" is removed, and the transaction is added to the back stack,
		// so Back undoes it.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = CountryDialog.newInstance(mCatalog, mCatalog.getCountries().get(position).getCountry_id(), "Provincias");
		newFragment.show(ft, "dialog");
	}

	/**
	 * Uses the same country-code filter as onCreateView and returns true when at least one
	 * province matches.
	 */
	private boolean hasProvinces(int id)
	{
		List<Province> tmpProvinces = new ArrayList<>();
		for (int i = 0; i < mCatalog.getProvinces().size(); i++)
		{
			if (mCatalog.getProvinces().get(i).getCountry_code() == id)
			{
				tmpProvinces.add(mCatalog.getProvinces().get(i));
			}
		}
		return !tmpProvinces.isEmpty();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnFragmentCountryClickListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentCountryClickListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	/**
	 * Implemented by the host activity; it receives the chosen country or province id together
	 * with its type id.
	 */
	public interface OnFragmentCountryClickListener
	{
		void OnFragmentCountryClick(int id, int type);
	}
}
