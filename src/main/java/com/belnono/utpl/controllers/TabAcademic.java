/*
 * Shows the academic menu as a grid of cells and turns a tap on a cell into navigation.
 * onCreateView inflates the layout, sets the background and calls bindingUI. bindingUI loads the
 * items from PrivateMenu, wraps them in a PublicMenuAdapter and installs a click listener. Each
 * tapped position either starts a container activity, opens a web address in the browser after a
 * connectivity check, or shows an in-construction notice.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.PublicMenuAdapter;
import com.belnono.utpl.controllers.containers.CalendarContainer;
import com.belnono.utpl.controllers.containers.ExamsContainer;
import com.belnono.utpl.controllers.containers.PedagogicalContainer;
import com.belnono.utpl.controllers.containers.ScoresContainer;
import com.belnono.utpl.controllers.containers.SearchProcessedContainer;
import com.belnono.utpl.controllers.containers.SubjectsContainer;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.view.PrivateMenu;

import java.util.List;

public class TabAcademic extends Fragment {

    private GridView mGridView;
    /**
     * Holds the list handed to the adapter; it is reloaded from PrivateMenu each time the view is
     * created.
     */
    List<ScreenMenuItem> mPrivateItems;

    public TabAcademic() {

    }

    /**
     * Builds the fragment with no arguments, and nothing is read from a bundle later.
     */
    public static TabAcademic newInstance() {
        TabAcademic fragment = new TabAcademic();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View viewRoot = inflater.inflate(R.layout.tab_academic, container, false);

        viewRoot.setBackgroundResource(R.drawable.background_academic);
        bindingUI(viewRoot);
        return viewRoot;
    }

    /**
     * Must run after inflation and while the fragment is attached, since it calls getActivity()
     * for the adapter's context and for every click.
     */
    private void bindingUI(View viewRoot) {
        mGridView = (GridView) viewRoot.findViewById(R.id.itemsPrivateMenu);
        mPrivateItems = PrivateMenu.getPrivateMenuItemsAcademic();
        // Passes the application context rather than the activity, so the adapter keeps no
        // reference to the activity.
        PublicMenuAdapter adapter = new PublicMenuAdapter(getActivity().getApplicationContext(),
                R.layout.row_private_menu_item, mPrivateItems, Constant.PRIVATE);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The switch reads only the position, not the clicked item, so each case is tied
                // to the cell at that index. Reordering the list from PrivateMenu changes which
                // screen each cell opens.
                switch (position) {
                    case 0:
                        Intent intent_scores = new Intent(getActivity(), ScoresContainer.class);
                        startActivity(intent_scores);
                        break;

                    case 1:
                        Intent intent_subjects = new Intent(getActivity(), SubjectsContainer.class);
                        startActivity(intent_subjects);
                        break;

                    case 2:
                        Intent intent_exams = new Intent(getActivity(), ExamsContainer.class);
                        startActivity(intent_exams);
                        break;

                    case 3:
                        Intent intent_calendar = new Intent(getActivity(), CalendarContainer.class);
                        startActivity(intent_calendar);
                        break;

                    case 4:

                        // Without a connection an alert is shown and nothing opens; with one, the
                        // offer address stored on UTPLApplication is used.
                        if(!NetworkUtils.isOnline()){
                            ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!","Verifique su conexión de internet");
                        }else {
                                // urlOffer stays null until something assigns it, so a tap before
                                // then gets the URL error dialog instead of a browser.
                                if (UTPLApplication.urlOffer != null) {
                                    // ACTION_VIEW with a web address hands the page to whatever
                                    // browser the system resolves.
                                    Intent intent_page_2 = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlOffer()));
                                    startActivity(intent_page_2);
                                } else {
                                    ViewStateHandler.showURLError(getActivity());
                                }
                        }

                        break;

                    case 5:
                        Intent intent_pedagogical = new Intent(getActivity(), PedagogicalContainer.class);
                        startActivity(intent_pedagogical);
                        break;

                    case 6:
                        if(!NetworkUtils.isOnline()){
                            ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!","Verifique su conexión de internet");
                        }else {
                                // Same pattern as position 4, but with the admission address.
                                if (UTPLApplication.urlAdmission != null) {
                                    Intent intent_page_2 = new Intent(Intent.ACTION_VIEW, Uri.parse(UTPLApplication.getUrlAdmission()));
                                    startActivity(intent_page_2);
                                } else {
                                    ViewStateHandler.showURLError(getActivity());
                                }
                        }

                        break;

                    case 7:
                        Intent intent_search_processed = new Intent(getActivity(), SearchProcessedContainer.class);
                        startActivity(intent_search_processed);
                        break;

                    case 8:

                        if(!NetworkUtils.isOnline()){
                            ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!","Verifique su conexión de internet");
                        }else {
                            // This address is fixed in code, so the connectivity check is its only
                            // guard.
                            Intent intent_mooc =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://mooc.university.example/"));
                            startActivity(intent_mooc);
                        }

                        break;

                    // Any position past 8 lands here. A cell added to the menu list without a
                    // matching case shows the in-construction notice.
                    default:
                        ViewStateHandler.inConstruction(getActivity());
                        break;
                }
            }
        });
    }
}
