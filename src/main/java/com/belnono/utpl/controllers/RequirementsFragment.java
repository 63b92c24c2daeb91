/*
 * Fragment version of the admissions screen, with three modalities and a cache of the last result
 * that survives recreation. onCreateView finds the image, text and scroll views in the inflated
 * layout. onActivityCreated sets up the host activity's toolbar and spinner, restores the cached
 * list and modality from saved state, and installs the spinner listener. Selecting spinner
 * position p means modality p + 1: if the cache already holds that modality it is redrawn,
 * otherwise callService fetches it. currentPosition always holds the modality of the latest
 * selection, and onSuccess drops results for any other modality.
 */
package com.belnono.utpl.controllers;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ToolbarSpinnerAdapter;
import com.belnono.utpl.models.AdmissionsInfo;
import com.belnono.utpl.tasks.AdmissionsTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequirementsFragment extends Fragment {
    public static final int DISTANCIA = 0;
    public static final int PRESENCIAL = 1;
    public static final int POSTGRADO = 2;

    private Toolbar mActionBarToolbar;
    private AdmissionsTask task = new AdmissionsTask( getActivity(), null );
    private NetworkImageView topImg;
    private ScrollView scrollView;
    private TextView txtDescription;
    /**
     * Spinner labels; position i is requested as modality i + 1, so "Postgrado" is modality 3.
     */
    private List<String> modes = Arrays.asList( "Distancia", "Presencial", "Postgrado" );

    /**
     * Modality (1-based) of the latest spinner selection; 0 means nothing has been selected yet.
     */
    int currentPosition = 0;
    /**
     * Cached result for the modality in currentPosition; starts empty, which forces a request on
     * the first selection.
     */
    List<AdmissionsInfo> mList = new ArrayList<>();

    public static RequirementsFragment newInstance() {
        RequirementsFragment fragment = new RequirementsFragment();
        return fragment;
    }

    public RequirementsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setHasOptionsMenu( false );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        // Reuses the activity's layout; the spinner and toolbar are not taken from this view but
        // from the host activity.
        View fragView = inflater.inflate( R.layout.activity_requirements_admissions, container, false );

        topImg = (NetworkImageView) fragView.findViewById( R.id.topImg );
        topImg.setDefaultImageResId( R.drawable.esc_l );

        txtDescription = (TextView) fragView.findViewById( R.id.activityText );
        scrollView = (ScrollView) fragView.findViewById( R.id.scrollView );
        return fragView;
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        outState.putInt( "CURRENTPOS", currentPosition );
        // The cast requires the list object to be Serializable at runtime; the initial ArrayList
        // is.
        outState.putSerializable( "MLIST", (Serializable) mList );
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        setupToolbar();

        // Restoring before the listener is installed lets the first selection callback reuse the
        // cache: with currentPosition 2 restored and position 1 reported, no request is made.
        if( savedInstanceState != null ) {
            mList = (List<AdmissionsInfo>) savedInstanceState.getSerializable( "MLIST" );
            currentPosition = savedInstanceState.getInt( "CURRENTPOS" );
        }

        // The spinner lives in the host activity's layout, so every host must contain
        // calendar_type.
        Spinner spinnerType = (Spinner) getActivity().findViewById( R.id.calendar_type );
        spinnerType.setVisibility( View.VISIBLE );

        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter( getActivity(), R.layout.calendar_spn_item, modes, "Requisitos & Admisiones" );
        adapter.setDropDownViewResource( R.layout.calendar_spn_dropdown );
        spinnerType.setAdapter( adapter );

        spinnerType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int position, long l ) {
                // Example: with currentPosition 1 and a non-empty cache, selecting position 0
                // redraws from the cache, while selecting position 2 calls callService(3).
                if( mList.isEmpty() || currentPosition != position + 1 ) {
                    callService( position + 1 );
                } else {
                    if( !CommonUtils.isNullOrEmpty( mList ) ) {
                        String descritpion = mList.get( 0 ).getDescritpion();
                        String url = mList.get( 0 ).getUrl();
                        Spanned spanned = Html.fromHtml( descritpion );
                        txtDescription.setText( spanned );
                        topImg.setImageUrl( url, UTPLApplication.getInstance().getImageLoader() );
                        scrollView.setVisibility( View.VISIBLE );
                    }
                }

                // Set after callService returns but before any success callback can run, so
                // onSuccess compares against this new value.
                currentPosition = position + 1;
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {

            }
        } );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does not update currentPosition; the spinner listener does that after calling here.
     */
    private void callService( final int modality ) {
        RequestPackage rp = new RequestPackage();
        rp.setParam( "modality", modality );
        rp.setTitle( "Admissions" );

        TaskManager manager = new TaskManager();
        task = new AdmissionsTask( getActivity(), null );
        task.setOnFailureTaskListener( new OnFailureTaskListener() {

            @Override
            public void onFailure( ResponsePackage rp ) {
                // Errors are reported through the host activity whatever modality they belong to.
                ViewStateHandler.onError( getActivity(), rp );
            }
        } );

        task.setOnSuccessTaskListener( new OnSuccessTaskListener() {

            @Override
            public void onSuccess( final Object result ) {
                // The cache is replaced by the result for the modality last requested, so
                // onSaveInstanceState persists the latest result.
                if( modality != currentPosition ) {
                    return;
                }
                mList = (List<AdmissionsInfo>) result;
                // An empty result is still cached, so the cache is empty and the next selection of
                // the same modality triggers a new request.
                if( !CommonUtils.isNullOrEmpty( mList ) ) {
                    String descritpion = mList.get( 0 ).getDescritpion();
                    String url = mList.get( 0 ).getUrl();
                    Spanned spanned = Html.fromHtml( descritpion );
                    txtDescription.setText( spanned );
                    topImg.setImageUrl( url, UTPLApplication.getInstance().getImageLoader() );
                    scrollView.setVisibility( View.VISIBLE );
                }

            }
        } );
        // The task is registered with the manager before it is executed.
        manager.manageTask( task );
        task.execute( rp );
    }

    /**
     * Searches the host activity for the toolbar, so the host must be an AppCompatActivity
     * containing toolbar_actionbar.
     */
    protected Toolbar getActionBarToolbar() {
        if( mActionBarToolbar == null ) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById( R.id.toolbar_actionbar );
            if( mActionBarToolbar != null ) {
                ( (AppCompatActivity) getActivity() ).setSupportActionBar( mActionBarToolbar );
            }
        }
        return mActionBarToolbar;
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ( (AppCompatActivity) getActivity() ).setSupportActionBar( toolbar );
        ( (AppCompatActivity) getActivity() ).getSupportActionBar().setDisplayShowTitleEnabled( false );
        // Phones always get the up arrow; tablets get it only in landscape when SessionControler
        // reports no session.
        if( !UTPLApplication.isTablet || ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SessionControler.getInstance().isSession() ) ) {
            ( (AppCompatActivity) getActivity() ).getSupportActionBar().setHomeButtonEnabled( true );
            ( (AppCompatActivity) getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            toolbar.setNavigationOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Up navigation is delegated to the host activity's back handling.
                    getActivity().onBackPressed();
                }
            } );
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction( Uri uri );
    }

}
