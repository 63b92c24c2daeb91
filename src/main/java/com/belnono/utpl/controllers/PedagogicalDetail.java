/*
 * Shows the details of one Center: its name, a location line, its address, and a nested list of
 * pedagogic activities, each with its schedule rows. newInstance puts the Center into the
 * arguments Bundle, and onCreate reads it back into mCenter. onCreateView then turns the center's
 * country, province and city ids into names using the catalog held statically by
 * PedagogicalFragment. It inflates one pedagogic_item view per activity and one schedule_item view
 * per schedule entry inside it. onCreateView dereferences mCenter, so the fragment has to be built
 * through newInstance, or given equivalent arguments, before it is shown.
 */
package com.belnono.utpl.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Center;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.PedagogicItems;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.models.ScheduleItem;

public class PedagogicalDetail extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; both must use the same key or mCenter stays
     * null.
     */
    private static final String CENTER = "center";

    private Center mCenter;

    public static final String EXT = " ext. ";

    /**
     * The Center is stored as a Serializable argument so the framework can hand it back when it
     * recreates the fragment, for example after a rotation.
     */
    public static PedagogicalDetail newInstance( Center c ) {
        PedagogicalDetail fragment = new PedagogicalDetail();
        Bundle args = new Bundle();
        args.putSerializable( CENTER, c );
        fragment.setArguments( args );
        return fragment;
    }

    public PedagogicalDetail() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if( getArguments() != null ) {
            // Arguments are read here rather than in onCreateView so mCenter is set once per
            // fragment instance.
            mCenter = (Center) getArguments().getSerializable( CENTER );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        // The catalog is a static field of PedagogicalFragment, so it must already be loaded
        // before this view is created.
        Catalog mCatalog = PedagogicalFragment.mCatalog;
        final View fragView = inflater.inflate( R.layout.fragment_pedagogical_detail, container, false );
        ( (TextView) fragView.findViewById( R.id.centerTitle ) ).setText( mCenter.getName() );
        String country = "";
        String province = "";
        String city = "";
        TextView linearLayout = (TextView) fragView.findViewById( R.id.centerLocation );
        // Linear scan by id: if no entry matches, the name stays empty, and if several match, the
        // last one wins; the province and city loops below work the same way.
        for( int i = 0; i < mCatalog.getCountries().size(); i++ ) {
            if( mCenter.getCountry_id() == ( (Country) mCatalog.getCountries().get( i ) ).getCountry_id() ) {
                country = ( (Country) mCatalog.getCountries().get( i ) ).getName();
            }
        }

        for( int i = 0; i < mCatalog.getProvinces().size(); i++ ) {
            if( mCenter.getProvince_id() == ( (Province) mCatalog.getProvinces().get( i ) ).getProvince_id() ) {
                province = ( (Province) mCatalog.getProvinces().get( i ) ).getName();
            }
        }

        for( int i = 0; i < mCatalog.getCities().size(); i++ ) {
            if( mCenter.getCity_id() == ( (City) mCatalog.getCities().get( i ) ).getCity_id() ) {
                city = ( (City) mCatalog.getCities().get( i ) ).getName();
            }
        }
        // A separator is added only when a province was found, so ids for city "A", no province
        // and country "C" give "A, C" rather than "A, , C".
        if( !province.isEmpty() ) {
            province = province.concat( ", " );
        }
        linearLayout.setText( city + ", " + province + country );

        ( (TextView) fragView.findViewById( R.id.centerAddress ) ).setText( mCenter.getAddress() );

        LinearLayout pedagogicItemLL = (LinearLayout) fragView.findViewById( R.id.PedagogicItems );

        int pedagogicItemSize = mCenter.getPedagogicItems().size();
        for( int i = 0; i < pedagogicItemSize; i++ ) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params; it is attached explicitly by addView after it is filled.
            LinearLayout view = (LinearLayout) inflater.inflate( R.layout.pedagogic_item, pedagogicItemLL, false );
            int size_items = ( (PedagogicItems) mCenter.getPedagogicItems().get( i ) ).getScheduleItems().size();

            ( (TextView) view.findViewById( R.id.centerActivity ) ).setText( ( (PedagogicItems) mCenter.getPedagogicItems().get( i ) ).getPedagogicActivity() );
            LinearLayout schedulesLL = (LinearLayout) view.findViewById( R.id.Schedules );

            for( int x = 0; x < size_items; x++ ) {
                View view2 = inflater.inflate( R.layout.schedule_item, schedulesLL, false );

                TextView date = (TextView) view2.findViewById( R.id.centerDate );
                TextView hour = (TextView) view2.findViewById( R.id.centerHour );

                String horario = ( (ScheduleItem) ( (PedagogicItems) mCenter.getPedagogicItems().get( i ) ).getScheduleItems().get( x ) ).getSchedule();
                // Multi-part schedules are stored with "|" between parts and shown
                // comma-separated, e.g. "8:00|10:00" becomes "8:00, 10:00".
                if( horario.contains( "|" ) ) {
                    horario = horario.replace( "|", ", " );
                }

                date.setText( ( (ScheduleItem) ( (PedagogicItems) mCenter.getPedagogicItems().get( i ) ).getScheduleItems().get( x ) ).getDate() );
                hour.setText( horario );

                schedulesLL.addView( view2 );
            }
            pedagogicItemLL.addView( view );
        }

        return fragView;
    }
}
