/*
 * Shows, as a list, either all countries of a Catalog or the provinces of one country, and the
 * title argument chooses which ("Países" or "Provincias"). Tapping a country that has provinces in
 * the catalog pushes a new instance of this same fragment onto the back stack, in province mode
 * and filtered by that country's id. Tapping any other row passes the row's id and type id to the
 * host activity through OnFragmentListClickListener. While shown, it hides the host activity's
 * static buttons and search panel. On detach it shows the buttons again and puts back the title
 * from mOrigin.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CountryAdapter;
import com.belnono.utpl.controllers.adapters.ProvinceAdapter;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;

import java.util.ArrayList;
import java.util.List;

public class CountryPedagogicFragment extends ListFragment {

    private static final String ORIGIN = "origin";
    private static final String TITLE = "title";
    private static final String CATALOG = "catalog";
    private static final String ID = "list";
    private String mOrigin;
    private String mTitle;
    /**
     * Country id used to filter the catalog's provinces; it only matters in "Provincias" mode.
     */
    private int mId;
    private Catalog mCatalog;
    private Context context;
    /**
     * Host activity cast in onAttach and cleared in onDetach, so clicks are forwarded only while
     * attached.
     */
    private OnFragmentListClickListener mListener;

    private ListView listView;

    public CountryPedagogicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CountryPedagogicFragment.
     */
    public static CountryPedagogicFragment newInstance(String origin, String title, Catalog catalog, int id) {
        // Values go through the arguments Bundle rather than fields so they survive recreation of
        // the fragment; the Catalog travels as a Serializable.
        CountryPedagogicFragment fragment = new CountryPedagogicFragment();
        Bundle args = new Bundle();
        args.putString(ORIGIN, origin);
        args.putString(TITLE, title);
        args.putSerializable(CATALOG, catalog);
        args.putInt(ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, so instances are meant to come from
        // newInstance.
        if (getArguments() != null) {
            mOrigin = getArguments().getString(ORIGIN);
            mTitle = getArguments().getString(TITLE);
            mCatalog = (Catalog) getArguments().getSerializable(CATALOG);
            mId = getArguments().getInt(ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getListView needs the list view that ListFragment creates in onCreateView, so it is read
        // here and not in onCreate.
        context = getActivity();
        listView = getListView();
        listView.setBackgroundResource(R.color.middle_gray);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The mode is decided only by the exact title string given to newInstance.
        if (mTitle.equals("Países")) {
            // For example, if the tapped country's id matches the country code of at least one
            // province, a drill-down happens; otherwise that country is reported to the listener
            // with its type id.
            if (hasProvinces(mCatalog.getCountries().get(position).getCountry_id())) {
                CountryPedagogicFragment countryPedagogicFragment =
                        CountryPedagogicFragment.newInstance("País", "Provincias", mCatalog, mCatalog.getCountries().get(position).getCountry_id());
                // Replaces the fragment in the R.id.map container and adds it to the back stack,
                // so Back returns to the country list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.map, countryPedagogicFragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                if (mListener != null) {
                    mListener.onFragmentListClick(mCatalog.getCountries().get(position).getCountry_id(), mCatalog.getCountries().get(position).getType_id());
                }
            }
        } else {
            if (mListener != null) {
                // The list shows only the provinces of the selected country.
                List<Province> province = new ArrayList<>();
                for (int i = 0; i < mCatalog.getProvinces().size(); i++) {
                    if (mCatalog.getProvinces().get(i).getCountry_code() == mId) {
                        province.add(mCatalog.getProvinces().get(i));
                    }
                }
                mListener.onFragmentListClick(province.get(position).getProvince_id(), province.get(position).getType_id());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
        } catch (Exception ex) {
            throw ex;
        }
        // The two checks are independent; a title that matches neither leaves the list without an
        // adapter.
        if (mTitle.equals("Países")) {
            Log.d("Paises");
            setListAdapter(new CountryAdapter(inflater.getContext(), R.layout.row_catalog, mCatalog.getCountries()));
        }
        if (mTitle.equals("Provincias")) {
            Log.d("Provincias");
            List<Province> province = new ArrayList<>();
            for (int i = 0; i < mCatalog.getProvinces().size(); i++) {
                if (mCatalog.getProvinces().get(i).getCountry_code() == mId) {
                    province.add(mCatalog.getProvinces().get(i));
                }
            }
            setListAdapter(new ProvinceAdapter(inflater.getContext(), R.layout.row_catalog, province));
        }
        // Returns ListFragment's default layout, which the adapter set above then fills.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns true as soon as the linear scan has collected one province whose country code equals
     * id; it returns false for an empty province list.
     */
    private boolean hasProvinces(int id) {
        List<Province> province = new ArrayList<>();
        for (int i = 0; i < mCatalog.getProvinces().size(); i++) {
            if (mCatalog.getProvinces().get(i).getCountry_code() == id) {
                province.add(mCatalog.getProvinces().get(i));
            }
        }
        if (province.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onResume() {
        // These are static views owned by PedagogicalActivity, so this fragment changes the host's
        // UI directly.
        PedagogicalActivity.btn_list.setVisibility(View.INVISIBLE);
        PedagogicalActivity.btn_search.setVisibility(View.INVISIBLE);
        PedagogicalActivity.btn_myLocation.setVisibility(View.INVISIBLE);
        PedagogicalActivity.deployedSearch.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a clear message if the host activity can't receive list clicks.
            mListener = (OnFragmentListClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentListClickListener");
        }
    }

    @Override
    public void onDetach() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mOrigin);
        PedagogicalActivity.btn_list.setVisibility(View.VISIBLE);
        PedagogicalActivity.btn_search.setVisibility(View.VISIBLE);
        PedagogicalActivity.btn_myLocation.setVisibility(View.VISIBLE);
        super.onDetach();
        // Cleared after super so no click reaches a detached activity.
        mListener = null;
    }

    public interface OnFragmentListClickListener {

        void onFragmentListClick(int id, int idPoint);
    }

}
