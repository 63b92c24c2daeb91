/*
 * Shows the details of one Worker passed in as a serialized argument. If the FavoriteController
 * singleton has a stored favorite with the same email, that stored copy is shown instead. loadUI
 * binds the views and the email click, then update fills the text and buttonSettings wires the
 * favorite toggle to the controller. The toolbar is set up in onActivityCreated, once the
 * fragment's view and its host activity both exist.
 */
package com.belnono.utpl.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.models.Worker;
import com.belnono.utpl.util.FavoriteController;

import java.io.Serializable;

/**
 * Fragment used to show the detail information about the selected worker.
 */
public class DirectoryDetailFragment extends Fragment {
    private static final String WORKER = "worker";
    public static final String EXTRA_WORKER = "extra_worker";    // Tag to retrieve the Worker value from a Bundle.
    /**
     * The worker actually displayed and toggled: the stored favorite copy if one exists, otherwise
     * the argument worker.
     */
    private Worker workerDetail;
    private TextView txtFullName;
    private TextView txtExt;
    private TextView txtEmail;
    private TextView txtRole;
    private TextView txtDepartment;
    private Toolbar mActionBarToolbar;
    private ImageButton contactsButton;
    private ImageButton favoriteButton;
    /**
     * Worker received through the arguments; its email is the key used to look up favorites.
     */
    private Worker mWorker;

    private FavoriteController favoriteController;

    public static DirectoryDetailFragment newInstance(Serializable worker) {
        DirectoryDetailFragment fragment = new DirectoryDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(WORKER, worker);
        fragment.setArguments(args);
        return fragment;
    }

    public DirectoryDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            mWorker = (Worker) getArguments().getSerializable(WORKER);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_worker_detail, container, false);
        favoriteController = FavoriteController.getInstance();
        String id = mWorker.getEmail();
        Log.d("worker id:" + id);
        // A null result is treated as "not a favorite", and the argument worker is shown in that
        // case.
        workerDetail = favoriteController.getFavorite(id);
        // Must run before update, which writes into the text views bound here.
        loadUI(view);
        if (workerDetail == null) {
            workerDetail = mWorker;
            update(view);
        } else {
            Log.d("Is favorite");
            update(view);
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    public void update(View v) {
        // The full name is shown last name first, separated by one space.
        txtFullName.setText(workerDetail.getLastname() + " " + workerDetail.getFirstname());
        txtEmail.setText(workerDetail.getEmail());
        txtDepartment.setText(workerDetail.getDepartment());
        txtExt.setText(workerDetail.getExt());
        txtRole.setText(workerDetail.getTitle());
        buttonSettings(v);
    }

    private void loadUI(View view) {
        txtFullName = ((TextView) view.findViewById(R.id.txtWorkerFullName));
        txtDepartment = ((TextView) view.findViewById(R.id.txtNameDepartment));
        txtExt = ((TextView) view.findViewById(R.id.txtPhone));
        txtRole = ((TextView) view.findViewById(R.id.txtRole));
        // Set the worker email, underlined, and a listener to write an email to it.
        txtEmail = ((TextView) view.findViewById(R.id.txtWorkerEmail));
        // The bitwise OR adds the underline flag and keeps any paint flags already set.
        txtEmail.setPaintFlags(txtEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtEmail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        writeEmail(txtEmail);
                    }
                }
        );
    }

    private void buttonSettings(View v) {
        favoriteButton = (ImageButton) v.findViewById(R.id.fabFavorite);
        contactsButton = (ImageButton) v.findViewById(R.id.fabContact);
        // The contacts button stays in the layout but is hidden, so it keeps its space.
        contactsButton.setVisibility(View.INVISIBLE);
        // The initial icon reflects whether the email is stored as a favorite right now.
        if (favoriteController.searchFavorite(workerDetail.getEmail())) {
            favoriteButton.setImageResource(R.drawable.ic_fav_on);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_fav_off);
        }
        // Builds a listener with the same toggle as below but without the snackbar; it is not
        // attached to any view in this method.
        View.OnClickListener mClickFavoritoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!favoriteController.searchFavorite(workerDetail.getEmail())) {
                    favoriteButton.setImageResource(R.drawable.ic_fav_on);
                    //Metemos esto para controlar si el trabajor es favorito o no
                    workerDetail.setIsFavorite(true);

                    favoriteController.saveFavorite(workerDetail);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_fav_off);
                    favoriteController.deleteFavorite(workerDetail.getEmail());
                }
            }
        };
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state is checked again at click time instead of being cached, so
                // successive taps alternate: the first saves the worker and shows the "on" icon,
                // the next deletes it by email and shows "off".
                if (!favoriteController.searchFavorite(workerDetail.getEmail())) {
                    favoriteButton.setImageResource(R.drawable.ic_fav_on);
                    //Metemos esto para controlar si el trabajor es favorito o no
                    workerDetail.setIsFavorite(true);

                    // The worker is flagged as a favorite before saving, so the stored copy
                    // carries the flag.
                    favoriteController.saveFavorite(workerDetail);
                    Snackbar.make(favoriteButton, "Contacto Agregado a Favoritos", Snackbar.LENGTH_SHORT).show();
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_fav_off);
                    favoriteController.deleteFavorite(workerDetail.getEmail());
                    Snackbar.make(favoriteButton, "Contacto Borrado de Favoritos", Snackbar.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Opens an email chooser addressed to the text shown in the email view, with an empty subject
     * and a preset body. If no mail app is present, it shows a toast.
     */
    public void writeEmail(TextView txtEmail) {
        try {
            // Write an email to the worker.
            String email = txtEmail.getText().toString();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "mensaje");
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Enviar :"));
        } catch (ActivityNotFoundException activityNotFound) {
            Toast.makeText(getActivity(), "Sending Email Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the toolbar inside this fragment's own layout as the host activity's action bar, so it
     * must run after the view and the activity exist. The navigation icon forwards to the
     * activity's Back handling.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        toolbar.setTitle("Detalle");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            // getView is non-null only after onCreateView has returned, which is why this is
            // called from onActivityCreated.
            mActionBarToolbar = (Toolbar) getView().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

}
