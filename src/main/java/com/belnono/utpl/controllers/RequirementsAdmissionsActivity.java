/*
 * Shows the admission requirements for a study modality chosen in a toolbar spinner. Each spinner
 * selection calls callService, which records the modality in lastModality and starts an
 * AdmissionsTask. The task's success listener renders the first AdmissionsInfo's HTML description
 * and its image, and ignores answers for any modality that is no longer selected. onPause cancels
 * an unfinished task and sets reloadOnResume, and onResume then repeats the request for
 * lastModality.
 */
package com.belnono.utpl.controllers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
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

import java.util.Arrays;
import java.util.List;

public class RequirementsAdmissionsActivity extends BaseActivity {
    public static final int DISTANCIA = 0;
    public static final int PRESENCIAL = 1;

    /**
     * Spinner labels; position 0 is sent to the service as modality 1 and position 1 as modality
     * 2.
     */
    private List<String> modes = Arrays.asList( "Distancia", "Presencial" );

    private Toolbar mActionBarToolbar;
    private AdmissionsTask task;
    /**
     * Modality of the newest request; used both to discard stale responses and to repeat the
     * request after a pause.
     */
    private int lastModality;
    /**
     * Set only when onPause cancels an unfinished request, and cleared by onResume once it
     * reissues that request.
     */
    private boolean reloadOnResume;
    private NetworkImageView topImg;
    private ScrollView scrollView;
    private TextView txtDescription;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_requirements_admissions );
        Spinner spinnerType = (Spinner) findViewById( R.id.calendar_type );
        spinnerType.setVisibility( View.VISIBLE );

        // The spinner carries the screen title, which is why setupToolbar hides the toolbar's own
        // title.
        ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter( this, R.layout.calendar_spn_item, modes, "Requisitos & Admisiones" );
        adapter.setDropDownViewResource( R.layout.calendar_spn_dropdown );
        spinnerType.setAdapter( adapter );

        topImg = (NetworkImageView) findViewById( R.id.topImg );
        topImg.setDefaultImageResId( R.drawable.esc_l );

        spinnerType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l ) {
                // Positions are mapped to the service's 1-based modality codes; Android reports
                // the spinner's initial selection too, so modality 1 loads without any user
                // action.
                if( i == 0 ) {
                    callService( 1 );
                }
                if( i == 1 ) {
                    callService( 2 );
                }
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {

            }
        } );

        setupToolbar();

        // These fields are read only in the success callback, which runs after the task completes,
        // so assigning them after the listener is in place is enough.
        txtDescription = (TextView) findViewById( R.id.activityText );
        scrollView = (ScrollView) findViewById( R.id.scrollView );
    }

    private void callService( final int _status ) {
        // Recorded before the task starts, so a slower response from an earlier selection fails
        // the check in onSuccess.
        lastModality = _status;
        RequestPackage rp = new RequestPackage();
        rp.setParam( "modality", _status );
        rp.setTitle( "Admissions" );

        TaskManager manager = new TaskManager();
        task = new AdmissionsTask( this, null );
        // Every call builds a new task and listeners, and each listener captures its own _status
        // for the staleness check.
        task.setOnFailureTaskListener( new OnFailureTaskListener() {

            @Override
            public void onFailure( ResponsePackage rp ) {
                // Errors are reported even when they belong to a modality that is no longer
                // selected.
                ViewStateHandler.onError( RequirementsAdmissionsActivity.this, rp );
            }
        } );

        task.setOnSuccessTaskListener( new OnSuccessTaskListener() {

            @Override
            public void onSuccess( final Object result ) {
                // A response for a modality that is no longer selected is ignored.
                if( _status != lastModality ) {
                    return;
                }
                List<AdmissionsInfo> mList = (List<AdmissionsInfo>) result;
                // A null or empty result leaves the previous content on screen; the scroll view is
                // made visible only here.
                if( !CommonUtils.isNullOrEmpty( mList ) ) {
                    String descritpion = mList.get( 0 ).getDescritpion();
                    String url = mList.get( 0 ).getUrl();
                    Spanned spanned = Html.fromHtml( descritpion );
                    txtDescription.setText( spanned );
                    // NetworkImageView shows the esc_l default set in onCreate until the URL loads
                    // through the application's shared ImageLoader.
                    topImg.setImageUrl( url, UTPLApplication.getInstance().getImageLoader() );
                    scrollView.setVisibility( View.VISIBLE );
                }

            }
        } );
        // The task is registered with the manager before it is executed.
        manager.manageTask( task );
        task.execute( rp );
    }

    @Override
    protected void onPause() {
        if( task != null ) {
            // Only a task that is still pending or running is cancelled, and only then is a reload
            // scheduled.
            if( task.getStatus() != AsyncTask.Status.FINISHED ) {
                task.cancel( true );
                reloadOnResume = true;
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( reloadOnResume ) {
            reloadOnResume = false;
            // The flag is cleared before the call so a later resume does not repeat the request.
            callService( lastModality );
        }
    }

    protected Toolbar getActionBarToolbar() {
        if( mActionBarToolbar == null ) {
            mActionBarToolbar = (Toolbar) findViewById( R.id.toolbar_actionbar );
            if( mActionBarToolbar != null ) {
                setSupportActionBar( mActionBarToolbar );
            }
        }
        return mActionBarToolbar;
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayShowTitleEnabled( false );
        getSupportActionBar().setHomeButtonEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );
    }

}
