/*
 * Shows one banner image and opens its link when tapped. The factory puts the image URL and link
 * into the arguments bundle, onCreate reads them back, and the view loads the image through
 * Volley's NetworkImageView with the application's shared image loader.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.utpl.R;

public class BannerFragment extends Fragment {
    public static final String EXTRA_LINK = "extra_link";
    public static final String EXTRA_IMG = "extra_img";
    private String mImg, mLink;

    /**
     * Values go through arguments rather than fields so the framework keeps them when it recreates
     * the fragment.
     */
    public static BannerFragment bannerInstance(String img, String link) {

        BannerFragment f = new BannerFragment();
        Bundle args = new Bundle(1);
        args.putString(BannerFragment.EXTRA_IMG, img);
        args.putString(BannerFragment.EXTRA_LINK, link);

        f.setArguments(args);
        return f;
    }

    public BannerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImg = getArguments().getString(EXTRA_IMG);
            mLink = getArguments().getString(EXTRA_LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myfragment_layout, container, false);
        // LET VOLLEY DO IMAGE SERVICE WORK
        NetworkImageView ni = (NetworkImageView) v.findViewById(R.id.pagerImage);
        // The default image is shown while a remote image is loading.
        ni.setDefaultImageResId(R.drawable.esc_l);
        // An empty URL gets the local drawable directly instead of a request.
        if (mImg.isEmpty()) {
            //IF URL RETURNS EMPTY SET DEFAULT
            ni.setImageResource(R.drawable.esc_l);
        } else {
            //HAS URL VALUE
            ni.setImageUrl(mImg, UTPLApplication.getInstance().getImageLoader());
        }

        ni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLink != null && !mLink.isEmpty() && (mLink.startsWith("http://") || mLink.startsWith("https://"))) {
                    //LAUNCH WEB BROWSER TO PRESENT RESOURCE LINK
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
                    startActivity(browserIntent);
                }
            }
        });

        return v;
    }
}
