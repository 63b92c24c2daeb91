/*
 * Shows a form for filing a new request ("trámite"): the user picks a career, a type and a subtype
 * from three spinners, enters email, phone and detail, attaches up to five photos, and sends
 * everything through a background task. The spinner lists load in a cascade. Careers load first.
 * Picking a real career can load the types, and picking a real type loads the subtypes for that
 * type's id. Each load runs as an AsyncTask whose success callback stores the list and rebuilds
 * its spinner. The lists, the current selections and the camera file path are kept in fields that
 * the spinner listeners, the send handler and the lifecycle callbacks all read. They are saved to
 * the instance bundle, and unfinished loads are cancelled on pause and retried on resume. Photos
 * come from a chooser that offers the gallery plus every camera app. They are decoded, scaled,
 * rotated and stored in MediaStore, then re-read and Base64-encoded when the form is sent.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.libcore.io.LibCoreIO;
import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.thridparty.ScalingUtilities;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.CareerSpinnerAdapter;
import com.belnono.utpl.controllers.adapters.GalleryPhotoAdapter;
import com.belnono.utpl.controllers.adapters.SubTypeProcessedAdapter;
import com.belnono.utpl.controllers.adapters.TypeProcessedAdapter;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Photo;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.SubTypeProcessed;
import com.belnono.utpl.models.TypeProcessed;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.CareerTask;
import com.belnono.utpl.tasks.NewProcessedTask;
import com.belnono.utpl.tasks.SubTypeProcessedTask;
import com.belnono.utpl.tasks.TypeProcessedTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.AlertUtil;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.util.Util;
import com.belnono.utpl.widget.MaterialEdit;
import com.rey.material.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment that owns the form state. Each spinner's current selection lives in a field and is set
 * only by that spinner's listener or by its setup method, and the send handler validates those
 * fields rather than reading the spinners.
 */
public class NewProcessedFragment extends Fragment {

    private static final int REQUEST_CODE_GALLERY = 200;
    /**
     * The three load tasks are kept in fields so that onPause can cancel any that are unfinished
     * and onResume can tell, through isCancelled, which of them to request again.
     */
    CareerTask mTaskCareer;
    TypeProcessedTask mTaskTypeProcessed;
    SubTypeProcessedTask mTaskSubTypeProcessed;
    private Toolbar mActionBarToolbar;
    private Spinner nTittle;
    private Spinner nTypeProcessed;
    private Spinner nSubTypeProcessed;
    private MaterialEdit nPhone;
    private MaterialEdit nEmail;
    private MaterialEdit nDetail;
    private Button mSend;
    /**
     * File the camera app is asked to write into. It is set before the chooser starts and is saved
     * in the bundle, because the activity can be recreated while the camera app is in front.
     */
    private String mCurrentPhotoPath;
    /**
     * The spinner lists, each including the placeholder row at index 0, so a spinner position
     * indexes straight into its list. A null list means that level has not been loaded yet.
     */
    private List<Career> career;
    private int careerPosition = 0;
    private int typeProcessedPosition = 0;
    private int subTypeProcessedPosition = 0;
    private List<TypeProcessed> typeProcessed;
    private List<SubTypeProcessed> subTypeProcessed;

    private CareerSpinnerAdapter careerSpinnerAdapter;
    private TypeProcessedAdapter typeProcessedSpinnerAdapter;
    private SubTypeProcessedAdapter subTypeProcessedSpinnerAdapter;
    /**
     * Holds the most recent Base64 string produced by convertImageB64. It is overwritten for each
     * attached photo as the upload list is built.
     */
    private String image64 = "";
    private RecyclerView recyclerView;
    private GalleryPhotoAdapter galleryPhotoAdapter;
    /**
     * Bundle keys for the three lists and the three current selections, written in
     * onSaveInstanceState and read at the start of onCreateView.
     */
    public static final String SAVE_INSTANCE_CAREERS = "CAREERLIST";
    public static final String SAVE_INSTANCE_TYPE_PROCCESED = "TYPEPROCCESSEDLIST";
    public static final String SAVE_INSTANCE_SUBTYPE_PROCCESED = "SUBTYPEPROCCESSEDLIST";
    public static final String SAVE_INSTANCE_CURRENT_CAREERS = "CURRENTC";
    public static final String SAVE_INSTANCE_CURRENT_TYPE_PROCCESED = "CURRENTP";
    public static final String SAVE_INSTANCE_CURRENT_SUBTYPE_PROCCESED = "CURRENST";
    /**
     * Request code for the image chooser. onActivityResult handles only results that carry this
     * code.
     */
    private static int TAKE_PICTURE = 1;

    private Career currentCareer;
    private TypeProcessed currentTypeProcessed;
    private SubTypeProcessed currentSubTypeProcessed;

    private TextView mPhone;
    private TextView mEmail;
    private TextView mDetail;
    private TextView mDocument;
    private ImageView mDocumentoUpload;

    /**
     * Static, so these last-submitted values are shared by every instance of the fragment. The
     * send handler fills them just before calling sendInformation.
     */
    private static String TIPO = "";
    private static String SUBTIPO = "";
    private static String CORREO = "";
    private static String TELEFONO = "";
    private static String DETALLE = "";
    private static int TITULO;

    /**
     * Success message built from the server's response, passed to ViewStateHandler when the
     * request has been filed.
     */
    private String respuesta;

    public static NewProcessedFragment newInstance() {
        return new NewProcessedFragment();
    }

    public NewProcessedFragment() {
        // Required empty public constructor
    }

    /**
     * Turns off the options menu for this fragment. The toolbar only gets an up button, set in
     * setupToolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore spinner data
        if (savedInstanceState != null) {
            // Unchecked casts. These keys hold the list objects that onSaveInstanceState stored,
            // so a restored list still contains the placeholder row that was inserted before the
            // save.
            career = (List<Career>) savedInstanceState.getSerializable(SAVE_INSTANCE_CAREERS);
            typeProcessed = (List<TypeProcessed>) savedInstanceState.getSerializable(SAVE_INSTANCE_TYPE_PROCCESED);
            subTypeProcessed = (List<SubTypeProcessed>) savedInstanceState.getSerializable(SAVE_INSTANCE_SUBTYPE_PROCCESED);
            currentCareer = (Career) savedInstanceState.getSerializable(SAVE_INSTANCE_CURRENT_CAREERS);
            currentTypeProcessed = (TypeProcessed) savedInstanceState.getSerializable(SAVE_INSTANCE_CURRENT_TYPE_PROCCESED);
            currentSubTypeProcessed = (SubTypeProcessed) savedInstanceState.getSerializable(SAVE_INSTANCE_CURRENT_SUBTYPE_PROCCESED);
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_new_processed, container, false);

        // Setup recycler view to display photos
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_gallery);
        mDocument = (TextView) rootView.findViewById(R.id.txt_files);
        mDocumentoUpload = (ImageView) rootView.findViewById(R.id.txt_files_upload);
        mSend = (Button) rootView.findViewById(R.id.btn_crear);

        mPhone = (TextView) rootView.findViewById(R.id.txt_phone);
        mEmail = (TextView) rootView.findViewById(R.id.txt_email);
        mDetail = (TextView) rootView.findViewById(R.id.txt_detail);

        nPhone = (MaterialEdit) rootView.findViewById(R.id.edt_phone);
        nEmail = (MaterialEdit) rootView.findViewById(R.id.edt_email);

        // Prefills email and phone from the logged-in session when one exists. Without a session
        // both fields start empty.
        ServiceAuthResponse loginResponse = SessionControler.getInstance().getSession();

        if (loginResponse != null){
            nEmail.setText(loginResponse.getEmail());
            nPhone.setText(loginResponse.getTelefono());
        }

        nDetail = (MaterialEdit) rootView.findViewById(R.id.edt_area_detail);

        nTittle = (Spinner) rootView.findViewById(R.id.tittle_processed_spinner);
        nTypeProcessed = (Spinner) rootView.findViewById(R.id.type_processed_spinner);
        nSubTypeProcessed = (Spinner) rootView.findViewById(R.id.subType_processed_spinner);

        // Attached photos are shown in a three-column grid. The adapter starts empty and is filled
        // by updateImageUI.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        galleryPhotoAdapter = new GalleryPhotoAdapter(getActivity(), new ArrayList<Photo>());
        recyclerView.setAdapter(galleryPhotoAdapter);

        // Each spinner starts with only its placeholder row so it shows the prompt before any data
        // arrives. The setup methods later replace this with the loaded list.
        List<Career> items = new ArrayList<Career>();
        items.add(0, getDefaultCareer());

        careerSpinnerAdapter = new CareerSpinnerAdapter(getActivity(), R.layout.row_spn, items);
        careerSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        nTittle.setAdapter(careerSpinnerAdapter);

        List<TypeProcessed> items1 = new ArrayList<TypeProcessed>();
        items1.add(0, getDefaultTypeProcessed());

        typeProcessedSpinnerAdapter = new TypeProcessedAdapter(getActivity(), R.layout.row_spn, items1);
        typeProcessedSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        nTypeProcessed.setAdapter(typeProcessedSpinnerAdapter);

        List<SubTypeProcessed> items2 = new ArrayList<SubTypeProcessed>();
        items2.add(0, getDefaultSubTypeProcessed());

        subTypeProcessedSpinnerAdapter = new SubTypeProcessedAdapter(getActivity(), R.layout.row_spn, items2);
        subTypeProcessedSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        nSubTypeProcessed.setAdapter(subTypeProcessedSpinnerAdapter);

        // With no restored career list the careers are fetched from the server. Otherwise the
        // spinners are rebuilt from the restored lists without any request, and the type and
        // subtype spinners only when their lists were restored too.
        if (career == null) {
            requestCareers();
        } else {
            onLoadCareersComplete();
            if (typeProcessed != null) {
                onLoadTypeProcessedComplete();
            }
            if (subTypeProcessed != null) {
                onLoadSubTypeProcessedComplete();
            }
        }

        // Attaching a photo needs the camera permission and, on M and later, the write-storage
        // permission. When a permission is missing, only the request dialog is shown and nothing
        // opens, so the user has to tap again after granting it.
        mDocumentoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA);
                int permissionCheckStore = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.CAMERA},
                            225);
                } else {
                    //Aceptaron camera
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android versions before M permissions are granted at install time, so
                        // only the camera check above applies there.
                        if (permissionCheckStore != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    225);
                        } else {
                            try {
                                // At most five photos: with four attached the chooser still opens,
                                // and with five the maximum-photo message is shown. Any exception
                                // thrown while building the chooser intent is reported as an
                                // upload error.
                                if (galleryPhotoAdapter.getItemCount() < 5) {
                                    openImageIntent();
                                } else {
                                    ViewStateHandler.onMaximumPhoto(getActivity());
                                }
                            } catch (Exception e) {
                                ViewStateHandler.onErrorUploadPhoto(getActivity());
                            }
                        }
                    } else {
                        try {

                            if (galleryPhotoAdapter.getItemCount() < 5) {
                                openImageIntent();
                            } else {
                                ViewStateHandler.onMaximumPhoto(getActivity());
                            }

                        } catch (Exception e) {
                            ViewStateHandler.onErrorUploadPhoto(getActivity());
                        }
                    }

                }
            }
        });

        // Send validation runs in order: a real career, a non-empty email and a non-empty detail
        // first, then the email format, then the type, then the subtype. Phone is not required.
        // Each failure shows a message and sends nothing.
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A career id of -1 marks the placeholder row, so a career has to be picked before
                // anything else is checked.
                if (currentCareer != null && currentCareer.getId() != -1 && !nEmail.getText().toString().isEmpty() && !nDetail.getText().toString().isEmpty()) {

                    if (CommonUtils.isValidEmail(nEmail.getText().toString())) {

                        // The type placeholder has a null id, so a null id means no type was
                        // picked.
                        if (currentTypeProcessed != null && currentTypeProcessed.getId() != null) {
                            // A subtype with an id is sent with that id. One without an id is sent
                            // with an empty SUBTIPO unless its name is the literal "Seleccionar",
                            // which counts as not chosen. A null subtype, for example when
                            // subtypes never loaded, is reported as empty.
                            if (currentSubTypeProcessed == null) {
                                ViewStateHandler.onEmpty(getActivity());
                            } else if (currentSubTypeProcessed.getId() != null) {
                                TITULO = currentCareer.getId();
                                TIPO = currentTypeProcessed.getId();
                                SUBTIPO = currentSubTypeProcessed.getId();
                                CORREO = nEmail.getText().toString();
                                TELEFONO = nPhone.getText().toString();
                                DETALLE = nDetail.getText().toString();
                                // getListImage decodes and Base64-encodes every attached photo on
                                // the click's thread before the request task is started.
                                sendInformation(TITULO,TIPO,SUBTIPO,CORREO,TELEFONO,getListImage(),DETALLE);
                            }else if( currentSubTypeProcessed.getId() == null && !currentSubTypeProcessed.getNombre().equals("Seleccionar") ){
                                TITULO = currentCareer.getId();
                                TIPO = currentTypeProcessed.getId();
                                SUBTIPO = "";
                                CORREO = nEmail.getText().toString();
                                TELEFONO = nPhone.getText().toString();
                                DETALLE = nDetail.getText().toString();
                                sendInformation(TITULO,TIPO,SUBTIPO,CORREO,TELEFONO,getListImage(),DETALLE);
                            }else if(currentSubTypeProcessed.getId() == null && currentSubTypeProcessed.getNombre().equals("Seleccionar")){
                                ViewStateHandler.onEmpty(getActivity());
                            }
                        } else {
                                ViewStateHandler.onEmpty(getActivity());
                            }

                    }else {
                        ViewStateHandler.onErroEmail(getActivity());
                    }
                    } else {
                        ViewStateHandler.onEmpty(getActivity());
                    }
                }
        });

        return rootView;
    }

    /**
     * Placeholder career. The id -1 is the value the selection listener and the send check test
     * for.
     */
    private Career getDefaultCareer() {
        return new Career(-1, null, null, null, null, 0, getString(R.string.degree_prompt));
    }

    /**
     * Type and subtype placeholders use a null id, which is how the setup methods, listeners and
     * send check recognise them.
     */
    private TypeProcessed getDefaultTypeProcessed() {
        return new TypeProcessed(null, getString(R.string.degree_prompt), null);
    }

    private SubTypeProcessed getDefaultSubTypeProcessed() {
        return new SubTypeProcessed(null, getString(R.string.degree_prompt), null);
    }

    /**
     * The toolbar belongs to the activity's layout, so it is looked up only after the activity has
     * been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    /**
     * Starts the career load. On success the returned list replaces the career field and the
     * career spinner is rebuilt. On failure ViewStateHandler shows the error from the response
     * package.
     */
    private void requestCareers() {
        //Request the career

        RequestPackage requestPackage = new RequestPackage();

        // The whole session object is passed as the "ent_id" parameter. The task decides how it is
        // used.
        requestPackage.setParam("ent_id", SessionControler.getInstance().getSession());
        requestPackage.setTitle("Tramites");

        TaskManager manager = new TaskManager();

        mTaskCareer = new CareerTask(getActivity(), null);
        mTaskCareer.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });

        mTaskCareer.setOnSuccessTaskListener(new OnSuccessTaskListener() {

            @Override
            public void onSuccess(Object data) {
                career = (List<Career>) data;
                NewProcessedFragment.this.onLoadCareersComplete();
            }
        });

        // The task is handed to a new TaskManager before execute is called, and both steps happen
        // on every request in this class.
        manager.manageTask(mTaskCareer);
        mTaskCareer.execute(requestPackage);
    }

    /**
     * Re-requests only the loads that onPause cancelled. Careers and types are skipped once their
     * list exists, but the subtype load is repeated whenever its task was cancelled, using the
     * type at the current position.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Offline nothing is retried, so a load that failed offline does not show its alert twice.
        if (!NetworkUtils.isOnline()) {
            return;
        }
        if (career == null && mTaskCareer != null && mTaskCareer.isCancelled()) {
            requestCareers();
        }
        if (typeProcessed == null && mTaskTypeProcessed != null && mTaskTypeProcessed.isCancelled()) {
            getTypeProcessed();
        }
        if (mTaskSubTypeProcessed != null && mTaskSubTypeProcessed.isCancelled()) {
            getSubTypeProcessed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unfinished loads are cancelled on pause so their callbacks do not update a fragment that
        // is no longer shown. onResume requests the cancelled loads again.
        if (mTaskCareer != null && mTaskCareer.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskCareer.cancel(true);
        }
        if (mTaskTypeProcessed != null && mTaskTypeProcessed.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskTypeProcessed.cancel(true);
        }
        if (mTaskSubTypeProcessed != null && mTaskSubTypeProcessed.getStatus() != AsyncTask.Status.FINISHED) {
            mTaskSubTypeProcessed.cancel(true);
        }
    }

    /**
     * Makes the activity's toolbar the support action bar, titles it, and makes its navigation
     * icon act as the back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Nuevo Trámite Académico");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Looked up lazily from the activity's view tree and cached. It stays null if the activity
     * layout has no view with that id.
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


    // <editor-fold defaultstate="collapsed" desc="Spinner Carrers">

    public void onLoadCareersComplete() {
        try {
            setupSpinnerDegree();
        } catch (Exception e) {
            ViewStateHandler.onError(getActivity(), new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null));
        }

    }

    public void onLoadTypeProcessedComplete() {
        try {
            setupSpinnerTypeProcessed();
        } catch (Exception e) {
            ViewStateHandler.onError(getActivity(), new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null));
        }

    }

    public void onLoadSubTypeProcessedComplete() {
        try {
            setupSpinnerSubTypeProcessed();
        } catch (Exception e) {
            ViewStateHandler.onError(getActivity(), new ResponsePackage(ResponseType.ERROR_EXECUTION, null, null));
        }
    }

    /**
     * items and career are the same list object, so the placeholder is inserted into the stored
     * career list itself. Spinner position i and career.get(i) therefore refer to the same row.
     * The check on index 0 keeps a restored list, which already starts with the placeholder, from
     * getting a second one.
     */
    private void setupSpinnerDegree() {

        List<Career> items = career;

        if (!career.isEmpty() && (career.get(0).getId() != -1)) {
            items.add(0, getDefaultCareer());
        }

        // An empty list gets no placeholder. The later career.get(0) then throws, and
        // onLoadCareersComplete reports that as an error.
        careerSpinnerAdapter.addCareers(items);

        // Picking a real career fetches types only while no real type is held, meaning the current
        // type is null or has a null name. Picking the placeholder resets all three spinners to
        // row 0.
        nTittle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {

                careerPosition = i;
                currentCareer = career.get(i);

                // The placeholder career (id -1) resets all three spinners to their placeholder
                // rows instead of loading types.
                if (career.get(i).getId() != -1) {
                    if (currentTypeProcessed == null || currentTypeProcessed.getNombre() == null) {
                        getTypeProcessed();
                    }
                }else{
                    nTittle.setSelection(0);
                    nTypeProcessed.setSelection(0);
                    nSubTypeProcessed.setSelection(0);
                }
            }
        });

        // A size of 2 means the placeholder plus exactly one career. For example, a server list
        // [A] becomes [placeholder, A], so A is preselected and the spinner is locked. With more
        // careers the placeholder stays selected and the user must choose.
        if (career.size() == 2) {
            nTittle.setSelection(1);
            nTittle.setEnabled(false);
            careerPosition = 1;
            currentCareer = career.get(1);
        } else {
            nTittle.setEnabled(true);
            careerPosition = 0;
            currentCareer = career.get(0);
        }
    }

    /**
     * Same pattern as the career spinner, with a null id marking the placeholder. items aliases
     * typeProcessed, so the placeholder goes into the stored list.
     */
    private void setupSpinnerTypeProcessed(){

        List<TypeProcessed> items = typeProcessed;

        if (!typeProcessed.isEmpty() && (typeProcessed.get(0).getId() != null)) {
            items.add(0, getDefaultTypeProcessed());
        }

        typeProcessedSpinnerAdapter.addTypeProcessed(items);

        // Picking a real type loads its subtypes and puts the subtype spinner back to row 0.
        // Picking the type placeholder only resets the subtype spinner and leaves the loaded
        // subtype list in place.
        nTypeProcessed.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {

                typeProcessedPosition = i;
                currentTypeProcessed = typeProcessed.get(i);

                if(typeProcessed.get(i).getId() != null) {
                    if (currentSubTypeProcessed == null || currentSubTypeProcessed.getNombre()!= null) {
                        getSubTypeProcessed();
                        nSubTypeProcessed.setSelection(0);
                    }
                    }else{
                    nSubTypeProcessed.setSelection(0);
                    }
                }
        });

        // A single returned type (list size 2 with the placeholder) is preselected and locked.
        // Otherwise the placeholder row is current.
        if(typeProcessed.size() == 2){
            nTypeProcessed.setSelection(1);
            nTypeProcessed.setEnabled(false);
            typeProcessedPosition = 1;
            currentTypeProcessed = typeProcessed.get(1);
        } else {
            nTypeProcessed.setEnabled(true);
            typeProcessedPosition = 0;
            currentTypeProcessed = typeProcessed.get(0);
        }
    }

    /**
     * Same pattern again. The placeholder is added through subTypeProcessed, the same object as
     * items, so the adapter receives it too.
     */
    private void setupSpinnerSubTypeProcessed(){

        List<SubTypeProcessed> items = subTypeProcessed;

        if (!subTypeProcessed.isEmpty() && (subTypeProcessed.get(0).getId() != null)) {
            subTypeProcessed.add(0, getDefaultSubTypeProcessed());
        }

        subTypeProcessedSpinnerAdapter.addSubTypeProcessed(items);

        nSubTypeProcessed.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {

                subTypeProcessedPosition = i;
                // The current subtype follows the spinner position. It is what the send handler
                // checks for an id or for the "Seleccionar" name.
                currentSubTypeProcessed = subTypeProcessed.get(i);
                Log.d("onItemSelected-SubType-->> "+subTypeProcessed.get(i).getNombre());
                if(subTypeProcessed.get(i) == null){
                    nSubTypeProcessed.setSelection(0);
                }
            }
        });

        // One real subtype plus the placeholder gives size 2, which preselects that subtype and
        // disables the spinner.
        if(subTypeProcessed.size() == 2){
            nSubTypeProcessed.setSelection(1);
            nSubTypeProcessed.setEnabled(false);
            subTypeProcessedPosition = 1;
            currentSubTypeProcessed = subTypeProcessed.get(1);
        } else {

            nSubTypeProcessed.setEnabled(true);
            subTypeProcessedPosition = 0;
            currentSubTypeProcessed = subTypeProcessed.get(0);
        }

    }

    /**
     * Skipped when the current career id is 0 or a non-empty type list is already held. The
     * request carries only the session and not the selected career, so once types are loaded they
     * are reused for any career.
     */
    public void getTypeProcessed() {

        if ((currentCareer.getId() == 0) || (typeProcessed!= null && !typeProcessed.isEmpty())){
            android.util.Log.d("invalid Type Processed","");
        }else {

            //Request the process types
            RequestPackage requestPackage = new RequestPackage();

            requestPackage.setParam("ent_id", SessionControler.getInstance().getSession());
            // The title selects which service the task calls. "TipoTramites" here,
            // "SubTipoTramites" for subtypes and "Tramites" for careers and for sending.
            requestPackage.setTitle("TipoTramites");


            TaskManager manager = new TaskManager();

            mTaskTypeProcessed = new TypeProcessedTask(getActivity(), null);
            mTaskTypeProcessed.setOnSuccessTaskListener(new OnSuccessTaskListener() {

                @Override
                public void onSuccess(Object data) {
                    typeProcessed = (List<TypeProcessed>) data;
                    NewProcessedFragment.this.onLoadTypeProcessedComplete();
                }
            });

            mTaskTypeProcessed.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(getActivity(), responsePackage);
                }
            });


            manager.manageTask(mTaskTypeProcessed);

            mTaskTypeProcessed.execute(requestPackage);
        }
    }

    /**
     * Unlike the type load, this runs again on every call, because the subtypes depend on the
     * chosen type. It reads typeProcessed at typeProcessedPosition, so the type list must already
     * be loaded.
     */
    public void getSubTypeProcessed(){

        if ((currentCareer.getId() == 0)) {
            android.util.Log.d("invalid SubType", "");
        }else {

            //Request the process subtypes
            RequestPackage requestPackage = new RequestPackage();

            requestPackage.setParam("ent_id", SessionControler.getInstance().getSession());
            // The selected type's id is sent as "tipe_id". Callers only reach this after a real
            // type was picked, or from onResume after a cancelled load.
            requestPackage.setParam("tipe_id", typeProcessed.get(typeProcessedPosition).getId());
            requestPackage.setTitle("SubTipoTramites");

            TaskManager manager = new TaskManager();

            mTaskSubTypeProcessed = new SubTypeProcessedTask(getActivity(), null);
            mTaskSubTypeProcessed.setOnSuccessTaskListener(new OnSuccessTaskListener() {

                @Override
                public void onSuccess(Object data) {
                    subTypeProcessed =(List<SubTypeProcessed>) data;
                    NewProcessedFragment.this.onLoadSubTypeProcessedComplete();
                }
            });

            mTaskSubTypeProcessed.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage responsePackage) {
                    ViewStateHandler.onError(getActivity(), responsePackage);
                }
            });


            manager.manageTask(mTaskSubTypeProcessed);

            mTaskSubTypeProcessed.execute(requestPackage);

        }
    }

    // </editor-fold>

    /*
        Handle image select events
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Handles the chooser result. It decides whether the image came from the camera or the
        // gallery, picks the matching URI and hands it to processResultBitmap. Cancelled results
        // and other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Log.d("onActivityResult: RequestCode " + requestCode + " result: " + resultCode + " Data: " + ((imageReturnedIntent != null) ? imageReturnedIntent.toString() : "NULL"));

        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE) {

            final boolean isCamera;

            // A camera app that wrote to EXTRA_OUTPUT can return no intent or no data URI, so that
            // case counts as camera. When data is present, only an ACTION_IMAGE_CAPTURE action
            // marks it as camera, and a null action means a gallery pick.
            if (imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
                isCamera = true;
            } else {
                final String action = imageReturnedIntent.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            Uri selectedImageUri;

            if (isCamera) {
                Log.d("Get cameera path: " + mCurrentPhotoPath);
                // The camera wrote to the path chosen in openImageIntent, which
                // onViewStateRestored restores if the fragment was recreated meanwhile.
                File file = new File(mCurrentPhotoPath);
                selectedImageUri = Uri.fromFile(file);
                Log.d("Get camera URI: " + (selectedImageUri != null));
            } else {
                selectedImageUri = imageReturnedIntent.getData();
            }

            processResultBitmap(selectedImageUri, isCamera);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The lists are stored through Serializable casts, so the list objects returned by the
        // tasks must implement Serializable for this to succeed.
        outState.putSerializable(SAVE_INSTANCE_CAREERS, (Serializable) career);
        outState.putSerializable(SAVE_INSTANCE_TYPE_PROCCESED, (Serializable) typeProcessed);
        outState.putSerializable(SAVE_INSTANCE_SUBTYPE_PROCCESED, (Serializable) subTypeProcessed);
        outState.putSerializable(SAVE_INSTANCE_CURRENT_CAREERS, currentCareer);
        outState.putSerializable(SAVE_INSTANCE_CURRENT_TYPE_PROCCESED, currentTypeProcessed);
        outState.putSerializable(SAVE_INSTANCE_CURRENT_SUBTYPE_PROCCESED, currentSubTypeProcessed);
        // Save the file path if not null
        if (mCurrentPhotoPath != null) {
            // The camera file path is stored under its own key, read back in onViewStateRestored.
            outState.putString("filePath", mCurrentPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle inState) {
        super.onViewStateRestored(inState);
        // Restore the file path if not null
        if (inState != null && inState.containsKey("filePath")) {
            // Restored here rather than in onCreateView. The key is absent when no chooser was
            // opened, and the field then keeps its value.
            mCurrentPhotoPath = inState.getString("filePath");
        }
    }

    /**
     * Builds one explicit capture intent for each activity that handles ACTION_IMAGE_CAPTURE, each
     * told to write to the new file. It then wraps a gallery GET_CONTENT intent in a chooser that
     * also lists those camera entries. If no path was ever set, new File(null) throws and the
     * click handler shows the upload error.
     */
    private void openImageIntent() {

        try {
            mCurrentPhotoPath = createImageFile().getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Determine Uri of camera image to save.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentPhotoPath)));
            cameraIntents.add(intent);
        }
        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Imagenes");
        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, TAKE_PICTURE);
    }

    /**
     * Names the file after the current time to the second in the cache directory. Only the File
     * object is created, and the camera app writes the file. Two captures in the same second get
     * the same path.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        Log.d(String.format("%s/%s.jpg", LibCoreIO.getCacheDirectory(), timeStamp));

        return new File(String.format("%s/%s.jpg", LibCoreIO.getCacheDirectory(), timeStamp));
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row of the
     * query result.
     */
    private String getFilePathFromContentUri(Uri selectedPhotoUri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(selectedPhotoUri, filePathColumn, null, null, null);

        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /**
     * Reads the EXIF orientation from uri.getPath(), which only points at the image for file URIs
     * such as the camera's. On any exception it returns 0, which matches no case in
     * processResultBitmap's switch, so the bitmap is left unrotated.
     */
    private int getOrientationImage(Uri uri)  {
        try {
            Log.i("Get orientation for image-->" + uri.getPath());

            ExifInterface exif = new ExifInterface(uri.getPath());

            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }catch (Exception  e) {
            Log.e("getOrientationImage: ", e);
        }
        return 0;
    }

    /*
     * Decode and Rotate image getting orientation for image and determine it rotation angle
     */
    private void processResultBitmap(Uri sUri, boolean isCamera) {
        Log.d("processResultBitmap-->"+isCamera);
        try {

            Log.d("Image selected: " + sUri.toString());

            // The image is decoded at full size first. Only when it is wider or taller than the
            // product limits is it scaled down with FIT, keeping its aspect ratio inside that box.
            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                    sUri);

            Log.d("width " + mBitmap.getWidth() + " height: " + mBitmap.getHeight());

            if (mBitmap.getWidth() > Constant.MAX_WIDTH_PRODUCT || mBitmap.getHeight() > Constant.MAX_HEIGHT_PRODUCT) {

                mBitmap = ScalingUtilities.createScaledBitmap(mBitmap, Constant.MAX_WIDTH_PRODUCT, Constant.MAX_HEIGHT_PRODUCT, ScalingUtilities.ScalingLogic.FIT);

            }

            // Camera images are rotated by their EXIF tag. Gallery images are re-read from the URI
            // by formatGalleryImage, which replaces the bitmap decoded and scaled above.
            if(isCamera){

                int rotate = getOrientationImage(sUri);
                switch (rotate) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mBitmap = Util.rotateImage(mBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mBitmap = Util.rotateImage(mBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mBitmap = Util.rotateImage(mBitmap, 270);
                        break;
                }

            }else{
                mBitmap = formatGalleryImage(getActivity(), sUri);
            }
            updateImageUI(mBitmap);
        } catch (Exception e) {
            // Any failure along the way, including one in updateImageUI, ends in the upload-error
            // message, and no photo is added.
            e.printStackTrace();
            Log.e("NewProcessedFragment::processResultBitmap:", e);
            ViewStateHandler.onErrorUploadPhoto(getActivity());
        }
    }

    /**
     * Decodes the stream, rotates it when Util.getOrientation reports a positive angle, re-encodes
     * it at quality 100 as PNG or JPEG according to the MIME type, and decodes those bytes again.
     * For any other MIME type nothing is written, so the empty buffer decodes to null and
     * updateImageUI shows the image alert.
     */
    public Bitmap formatGalleryImage(Context context, Uri imageUri)  throws IOException {

        Bitmap mBitmap;
        final InputStream imageStream = context.getContentResolver().openInputStream(
                imageUri);

        mBitmap = BitmapFactory.decodeStream(imageStream);

        imageStream.close();

        if (mBitmap == null)
            return null;

        int orientation = Util.getOrientation(context, imageUri);

        if (orientation > 0)
            mBitmap = Util.rotateImage(mBitmap, orientation);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // A null MIME type makes equals throw here, and processResultBitmap turns that into the
        // upload error.
        final String format = context.getContentResolver().getType(imageUri);
        if (format.equals("image/png"))
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        else if (format.equals("image/jpg") || format.equals("image/jpeg"))
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);

        byte[] byteArray = buffer.toByteArray();
        buffer.close();
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }


    /*
    *  Update photo in gallery displaying UI
    */
    private void updateImageUI(Bitmap mBitmap) {

        // A null bitmap, for example an undecodable gallery file, shows an alert. Otherwise the
        // bitmap is saved into MediaStore and the returned URI is added to the grid. If
        // insertImage returns null, Uri.parse throws and the caller's catch reports it.
        if (mBitmap == null)
            AlertUtil.showAlert(getActivity(), getActivity().getString(R.string.title_empty), getActivity().getString(R.string.error_image));
        else {
            String storepictureURL = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(), mBitmap, null,
                    null);
            Uri myuri = Uri.parse(storepictureURL);

            Log.d(myuri.toString());
            galleryPhotoAdapter.add(myuri);
        }

    }

    /**
     * Stores the encoded string in image64 as well as returning it, so the field holds the last
     * photo encoded.
     */
    private String convertImageB64(Bitmap bitmap) {

        //Converting bitmap image to base 64
        image64 = Util.encodeToBase64(bitmap);
        return image64;
    }

    /**
     * Re-reads each attached photo from its MediaStore URI and encodes it, keeping the grid order.
     * A photo that fails to load is skipped, so the list can be shorter than the number of
     * attachments.
     */
    private ArrayList<String> getListImage() {
        ArrayList<String> listImage = new ArrayList<String>();

        List<Photo> list = galleryPhotoAdapter.sendList();
        for (int i = 0; i < list.size(); i++) {
            Photo photo = list.get(i);
            try {
                listImage.add(convertImageB64(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photo.getImage())));
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        return listImage;
    }

    /**
     * Puts the form values into named parameters, with the session object as "token" and the
     * Base64 list as "ADJUNTOS", and files the request. Failure goes to the service-error handler,
     * and success shows a message naming the returned response.
     */
    public void sendInformation(int tittle,String type, String subType, String email, String phone, ArrayList<String> list, String detail){
        RequestPackage requestPackage = new RequestPackage();
        ServiceAuthResponse loginResponse = SessionControler.getInstance().getSession();
        requestPackage.setParam("TITULO", tittle);
        requestPackage.setParam("TIPO", type);
        requestPackage.setParam("SUBTIPO", subType);
        requestPackage.setParam("CORREO", email);
        requestPackage.setParam("TELEFONO", phone);
        requestPackage.setParam("ADJUNTOS", list);
        requestPackage.setParam("DETALLE", detail);
        requestPackage.setParam("token", loginResponse);
        requestPackage.setTitle("Tramites");

        TaskManager manager = new TaskManager();
        NewProcessedTask mPorcessedTask = new NewProcessedTask(getActivity(), null);
        mPorcessedTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                ViewStateHandler.onErrorService(getActivity(), responsePackage);
            }
        });

        mPorcessedTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object data) {
                // The task's success data is cast to String and placed into the message between
                // "El trámite" and the success text.
                String strResponse = (String) data;
                respuesta = "El trámite "+strResponse+" ha sido ingresado con éxito";
                ViewStateHandler.onProocessdeOK(getActivity(), respuesta);
            }
        });

        manager.manageTask(mPorcessedTask);

        mPorcessedTask.execute(requestPackage);

    }

}
