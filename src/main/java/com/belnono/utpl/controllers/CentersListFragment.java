/*
 * Lists either all catalog countries or the provinces of one country; the title argument selects
 * which. Tapping a country that has provinces pushes a new instance titled "Provincias", keyed by
 * that country's id, into the R.id.map container and onto the back stack. A country without
 * provinces, or a province, is reported with its id and type to the hosting activity through
 * OnFragmentListClickListener. While the fragment is shown, onResume hides the map buttons held
 * statically by CentersFragment. onDetach shows them again and restores the previous action bar
 * title. On tablets in portrait, the drawer is locked and the toolbar's navigation icon pops the
 * back stack until detach restores the drawer.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * 1.- Crear una interfaz con la escucha de datos que recibira el fragment actual
 * 2.- Crear una funcion que reciba en esta interfaz los parametros
 * 3.- Crear el objeto global de event listener
 * 3.1.- mListener
 * 4.- Relacionar el listener con la interfaz
 *  mListener = (OnFragmentListClickListener) activity;
 * 5.- Implementar la escucha en el evento millarmado en la funcion del onclick
 * 6.- Relacionar la clase principal y el objeto con la clase que los utilizara
 */


public class CentersListFragment extends ListFragment {

    private Context context;
    private ListView listView;
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ORIGIN ="origin";
    private static final String ID ="list";
    private static final String CATALOG = "catalog";
    private static final String TITLE = "title";
    /**
     * Country id whose provinces are listed. Provinces are matched on their country code against
     * this value.
     */
    private int mId;
    private Toolbar mActionBarToolbar;
    /**
     * Action bar title restored in onDetach, so it should be the title of the screen underneath.
     */
    private String mOrigin;
    /**
     * Shown as the action bar title and also used as the mode switch. Only the exact strings
     * "Países" and "Provincias" install an adapter.
     */
    private String mTitle;
    private Catalog mCatalog;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CentersListFragment.
     */
    public static CentersListFragment newInstance(String origin, String title, Catalog catalog, int id) {
        CentersListFragment fragment = new CentersListFragment();
        Bundle args = new Bundle();
        args.putString(ORIGIN, origin);
        args.putString(TITLE, title);
        args.putSerializable(CATALOG, catalog);
        args.putInt(ID, id);
        fragment.setArguments(args);
        return fragment;
    }
    public CentersListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrigin = getArguments().getString(ORIGIN);
            mTitle = getArguments().getString(TITLE);
            mCatalog = (Catalog)getArguments().getSerializable(CATALOG);
            mId = getArguments().getInt(ID);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Portrait tablets swap the drawer toggle for an up arrow that pops this fragment.
        // onDetach reverses each of these steps.
        if (UTPLApplication.isTablet){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                DetailMasterActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                DetailMasterActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
        }
        context = getActivity();
        // getListView only works once onCreateView has returned the ListFragment view, which has
        // happened by this callback.
        listView = getListView();
        listView.setBackgroundResource(R.color.middle_gray);

        super.onActivityCreated(savedInstanceState);
    }



    /**
     * listener de clic en el ListItem
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A country tap drills down only when the catalog has at least one province for that
        // country; otherwise the country itself is sent to the listener.
        if(mTitle.equals("Países")){
            if(hasProvinces(mCatalog.getCountries().get(position).getCountry_id())) {

                CentersListFragment detailFragment = CentersListFragment.newInstance("País", "Provincias", mCatalog, mCatalog.getCountries().get(position).getCountry_id());
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // replace plus addToBackStack lets the back button or the up arrow return to the
                // country list. The new instance's onDetach then restores the title "País".
                fragmentTransaction.replace(R.id.map, detailFragment).addToBackStack(null).commit();
            }
            else{
                // mListener is null after onDetach, so clicks that arrive after detaching are
                // ignored.
                if(mListener != null){
                    mListener.onFragmentListClick(
                            mCatalog.getCountries().get(position).getCountry_id(),
                            mCatalog.getCountries().get(position).getType_id()
                    );
                }
            }
        } else {
            if(mListener != null){
                // the list shows only the provinces of the selected country
                List<Province> provinces = new ArrayList<>();
                // This rebuilds the same filtered list, in the same order, as onCreateView, so the
                // clicked position indexes the row the user saw. With provinces P1 (country 1), P2
                // (country 2) and P3 (country 1) and mId 1, the list is [P1, P3], and position 1
                // is P3.
                for (int i = 0; i < mCatalog.getProvinces().size(); i++) {
                    if (mCatalog.getProvinces().get(i).getCountry_code() == mId) {
                        provinces.add(mCatalog.getProvinces().get(i));
                    }
                }
                mListener.onFragmentListClick(
                        provinces.get(position).getProvince_id(),
                        provinces.get(position).getType_id()
                );
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
        } catch (Exception ex) {
            throw ex;
        }

        // The title strings decide which adapter is installed, so a title that matches neither
        // leaves the list with no adapter.
        if(mTitle.equals("Países")) {
            Log.d("Paises");
            CountryAdapter adapter = new CountryAdapter(inflater.getContext(), R.layout.row_catalog, mCatalog.getCountries());
            setListAdapter(adapter);
        }

        if(mTitle.equals("Provincias")) {
            Log.d("Provincias");
            List<Province> provinces = new ArrayList<>();
            for (int i = 0; i < mCatalog.getProvinces().size(); i++) {
                if (mCatalog.getProvinces().get(i).getCountry_code() == mId) {
                    provinces.add(mCatalog.getProvinces().get(i));
                }
            }
            ProvinceAdapter adapter = new ProvinceAdapter(inflater.getContext(), R.layout.row_catalog, provinces);
            setListAdapter(adapter);
        }

        // Returning the ListFragment's default view keeps getListView and the adapter set above
        // working.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns true when any catalog province has the given country id as its country code.
     */
    private boolean hasProvinces(int id){
        List<Province> provinces = new ArrayList<>();
        for(int i=0; i < mCatalog.getProvinces().size(); i++){
            if(mCatalog.getProvinces().get(i).getCountry_code() == id){
                provinces.add(mCatalog.getProvinces().get(i));
            }
        }
        return !provinces.isEmpty();
    }

    @Override
    public void onResume() {
        // These buttons are static views of CentersFragment, so that screen must have created them
        // before this list resumes.
        CentersFragment.btn_list.setVisibility(View.INVISIBLE);
        CentersFragment.btn_search.setVisibility(View.INVISIBLE);
        CentersFragment.btn_myLocation.setVisibility(View.INVISIBLE);
        CentersFragment.deployedSearch.setVisibility(View.GONE);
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
            // The hosting activity must implement OnFragmentListClickListener, otherwise attaching
            // fails with a message naming that activity.
            mListener = (OnFragmentListClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentListClickListener");
        }
    }

    public interface OnFragmentListClickListener {
        /**
         * Receives the chosen item's id and its type id. The id is a country id or a province id
         * depending on the list shown.
         */
        public void onFragmentListClick(int mReference, int mType);
    }

    private OnFragmentListClickListener mListener;

    @Override
    public void onDetach() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mOrigin);
        CentersFragment.btn_list.setVisibility(View.VISIBLE);
        CentersFragment.btn_search.setVisibility(View.VISIBLE);
        CentersFragment.btn_myLocation.setVisibility(View.VISIBLE);
        if (UTPLApplication.isTablet){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                DetailMasterActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                DetailMasterActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
                this.getActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DetailMasterActivity.mDrawerLayout.openDrawer(DetailMasterActivity.mLayoutDrawer);
                    }
                });

            }
        }
        super.onDetach();
        // The listener is cleared after detaching so that no further clicks reach the old
        // activity.
        mListener = null;
    }

    /**
     * Looks up the activity's toolbar once and caches it, installing it as the support action bar
     * on the first successful lookup. It returns null if the activity has no such toolbar.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
