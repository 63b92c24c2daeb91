/*
 * Shows the contacts menu as a grid and maps a tapped position to a screen. It reuses the academic
 * tab's layout with its own background and the contacts items from PrivateMenu, bound through a
 * PublicMenuAdapter. Positions 0 and 2 need a network connection and show an alert when offline.
 * Position 1 opens the directory without that check, and any other position shows the
 * in-construction notice.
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
import com.belnono.utpl.controllers.containers.CentersContainer;
import com.belnono.utpl.controllers.containers.DirectoryContainer;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.view.PrivateMenu;

import java.util.List;

public class TabContacts extends Fragment {

    private GridView mGridView;
    List<ScreenMenuItem> mPrivateItems;

    public TabContacts() {

    }

    public static TabContacts newInstance() {
        TabContacts fragment = new TabContacts();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the academic tab; only the background and the item list differ.
        View viewRoot = inflater.inflate(R.layout.tab_academic, container, false);
        viewRoot.setBackgroundResource(R.drawable.background_contacts);
        bindingUI(viewRoot);

        return viewRoot;
    }

    /**
     * Needs the fragment attached, because getActivity() supplies the adapter context and the
     * intents.
     */
    private void bindingUI(View viewRoot) {
        mGridView = (GridView) viewRoot.findViewById(R.id.itemsPrivateMenu);
        mPrivateItems = PrivateMenu.getPrivateMenuItemsContacts();
        PublicMenuAdapter adapter = new PublicMenuAdapter(getActivity().getApplicationContext(),
                R.layout.row_private_menu_item, mPrivateItems, Constant.PRIVATE);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Cases depend only on the list index, so they must follow the order returned by
                // getPrivateMenuItemsContacts.
                switch (position) {
                    case 0:

                        // The centers screen opens only when online; offline the user gets an
                        // alert and stays on this tab.
                        if(!NetworkUtils.isOnline()){
                            ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!","Verifique su conexión de internet");
                        } else {
                            Intent intent_centers = new Intent(getActivity(), CentersContainer.class);
                            startActivity(intent_centers);
                        }

                       break;

                    case 1:

                        // The directory opens with no connectivity check, unlike its neighbours.
                        Intent intent_directory = new Intent(getActivity(), DirectoryContainer.class);
                        startActivity(intent_directory);

                        break;

                    case 2:

                        if(!NetworkUtils.isOnline()){
                            ViewStateHandler.onSuccessMessage(getActivity(), "Alerta!","Verifique su conexión de internet");
                        } else {
                            // Opens a fixed web page in the system browser.
                            Intent intent_mailbag =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.university.example/buzon/"));
                            startActivity(intent_mailbag);
                        }

                        break;

                    // Positions from 3 upward fall through to the in-construction notice.
                    default:
                        ViewStateHandler.inConstruction(getActivity());
                        break;
                }
            }
        });
    }
}
