/*
 * Shows the media menu grid and, unlike the other tabs, chooses the navigation style by device
 * size. For news and videos, a tablet swaps a fragment into the hosting activity's
 * R.id.menuFragment, while a phone starts a container activity. Position 2 and every other
 * position start the Bienvenida activity. No case here checks the network before navigating.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.PublicMenuAdapter;
import com.belnono.utpl.controllers.containers.NewsContainer;
import com.belnono.utpl.controllers.containers.VideosContainer;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.view.PrivateMenu;
import com.solnevel.situutpl.Clase.Bienvenida;

import java.util.List;

public class TabMedia extends Fragment {

    private GridView mGridView;
    List<ScreenMenuItem> mPrivateItems;

    public TabMedia() {

    }

    public static TabMedia newInstance() {
        TabMedia fragment = new TabMedia();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the other tabs; the media background and item list are what set it apart.
        View viewRoot = inflater.inflate(R.layout.tab_academic, container, false);
        viewRoot.setBackgroundResource(R.drawable.background_media);
        bindingUI(viewRoot);

        return viewRoot;
    }

    private void bindingUI(View viewRoot) {
        mGridView = (GridView) viewRoot.findViewById(R.id.itemsPrivateMenu);
        // The switch below relies on this list's order, since it acts on the index alone.
        mPrivateItems = PrivateMenu.getPrivateMenuItemsMedia();
        PublicMenuAdapter adapter = new PublicMenuAdapter(getActivity().getApplicationContext(),
                R.layout.row_private_menu_item, mPrivateItems, Constant.PRIVATE);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                switch (position) {
                    case 0:

                        // isTablet is set in the application's onCreate, so the branch reflects
                        // the device detected at startup.
                        if(UTPLApplication.isTablet){
                            NewsFragment fragment = NewsFragment.newInstance();
                            // replace swaps out whatever fragment sits in R.id.menuFragment, and
                            // addToBackStack(null) lets Back restore it. The hosting activity's
                            // layout must contain that container.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.menuFragment, fragment).addToBackStack(null).commit();
                        } else {
                            Intent intent_news = new Intent(getActivity(), NewsContainer.class);
                            startActivity(intent_news);
                        }

                        break;

                    case 1:
                        if(UTPLApplication.isTablet){
                            VideosFragment fragment = VideosFragment.newInstance();
                            getActivity().getSupportFragmentManager().beginTransaction().
                                    replace(R.id.menuFragment, fragment).
                                    addToBackStack(null).commit();
                        } else {

                            // On phones the video list opens as its own activity instead of a
                            // fragment.
                            Intent intent_videos = new Intent(getActivity(), VideosContainer.class);
                            startActivity(intent_videos);

                        }

                        break;

                    case 2:

                        Intent intent_agenda = new Intent(getActivity(), Bienvenida.class);
                        startActivity(intent_agenda);

                        break;

                    // Positions past 2 open the same Bienvenida screen as position 2, not an
                    // in-construction notice.
                    default:

                        Intent intent_agenda1 = new Intent(getActivity(), Bienvenida.class);
                        startActivity(intent_agenda1);

                        break;
                }
            }
        });
    }
}
