/*
 * Shows the public home screen: a grid of menu entries whose taps go to the host activity, and
 * above it a banner pager that a timer moves forward. Banners are first read from a cache keyed by
 * version, then fetched with a BannerTask. The fetch replaces the pager's adapter and rewrites the
 * cache only when the server reports a version that is not -1 and differs from the cached one. On
 * phones a login button greets the session holder by name. The lifecycle drives the flow:
 * onCreateView builds the grid, onActivityCreated builds the pager and timer and starts the fetch,
 * onResume retries an empty pager, onPause cancels the fetch and onDestroyView stops the timer.
 */
package com.belnono.utpl.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.PublicMenuAdapter;
import com.belnono.utpl.models.Banner;
import com.belnono.utpl.models.BannerResponse;
import com.belnono.utpl.models.ScreenMenuItem;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.tasks.BannerTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.BannerURLController;
import com.belnono.utpl.util.BannerVersionController;
import com.belnono.utpl.util.Constant;
import com.belnono.utpl.view.ApplicationMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuFragment extends Fragment {


    /**
     * Host activity, cast in onAttach and cleared in onDetach; each grid tap forwards its position
     * to it.
     */
    private OnClickMenu mListener;

    private GridView mGridView;
    List<ScreenMenuItem> mMenuItems;

    /**
     * Root view from onCreateView; setupGridView and onActivityCreated look their views up in it,
     * so it must be inflated before them.
     */
    private View layout = null;

    public ViewPager pager = null;
    TestPagerAdapter mAdapter;
    private ImageView tmpImg;
    /**
     * Cached banner version read in onActivityCreated, -1 when none is stored; the fetch's success
     * callback compares the server version with it.
     */
    private int mVersion;
    private Button btn_login;

    /**
     * Created with each view and cancelled in onDestroyView, so it stops posting page changes once
     * the view is gone.
     */
    private Timer swipeTimer;

    /**
     * Next page the timer will show; both the timer's UI-thread runnable and the page listener
     * write it, both on the UI thread.
     */
    private int currentPage = 0;
    /**
     * Latest banner fetch; getBanners puts a fresh task here on every call, and onResume and
     * onPause check its status.
     */
    private BannerTask task = new BannerTask(getActivity(), "BANNER");
    /**
     * Banners read from the cache; the fetch's success callback uses a local of the same name and
     * leaves this field as it is.
     */
    private BannerResponse mBanners = null;


    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();


        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        layout = inflater.inflate(R.layout.fragment_menu, container, false);
        setupGridView();

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The login button is looked up only on phones; on tablets btn_login stays null, so
        // onResume repeats the same tablet check before using it.
        if (UTPLApplication.isTablet == false) {
            btn_login = (Button) layout.findViewById(R.id.btn_login);
            if (SessionControler.getInstance().isSession()) {
                ServiceAuthResponse session = SessionControler.getInstance().getSession();
                btn_login.setText(getString(R.string.hello) + " " + session.getName());
            } else {
                btn_login.setText(R.string.iniciar_session);
            }
        }

        tmpImg = (ImageView) layout.findViewById(R.id.tmpImg);

        // The pager starts with an empty adapter so the pager and the indicator can be wired
        // before any banner is known; later steps set a new adapter instead of changing this list.
        mAdapter = new TestPagerAdapter(getChildFragmentManager(), new ArrayList<Banner>());
        pager = (ViewPager) layout.findViewById(R.id.viewPagerId);
        pager.setAdapter(mAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This tracks the page after the selected one, so the timer's next step
                // goes on from wherever the user swiped to.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CirclePageIndicator mIndicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);




        /*
        * Banner automatic animation
        * */

        swipeTimer = new Timer();
        // The first run comes 2000 ms after scheduling, then one every 4000 ms, on the timer's own
        // thread; the work is posted to the UI thread because the pager may only be changed there.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Null once the fragment is detached, and then the tick does nothing.
                Activity act = getActivity();
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps to the first page after the last: with 3 banners the ticks
                            // show pages 0, 1 and 2, then currentPage is 3, equal to the count,
                            // and resets to 0.
                            if (currentPage == mAdapter.getCount()) {
                                currentPage = 0;
                            }

                            // Scrolls smoothly to currentPage, then points currentPage at the page
                            // after it.
                            pager.setCurrentItem(currentPage++, true);
                        }
                    });
                }
            }


        }, 2000, 4000);


        /*
        * read banners from cache
        * */

        mVersion = BannerVersionController.getInstance().getVersion();

        // A version of -1 means nothing is cached, so the placeholder image stays until a fetch
        // succeeds.
        if (mVersion != -1) {
            mBanners = BannerURLController.getInstance().getURLS(mVersion);
            try {
                if (mBanners != null) {
                    // Cached banners are shown at once and the placeholder is hidden; the try
                    // keeps a failure while reading the cached list from breaking the rest of the
                    // setup.
                    mAdapter = new TestPagerAdapter(getChildFragmentManager(), mBanners.getBannerList());
                    pager.setAdapter(mAdapter);
                    tmpImg.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fetch runs even after a cache hit, so a newer server version can replace the cached
        // banners.
        getBanners();


    }

    @Override
    public void onResume() {
        super.onResume();

        if (UTPLApplication.isTablet == false) {
            if (SessionControler.getInstance().isSession()) {
                ServiceAuthResponse session = SessionControler.getInstance().getSession();
                btn_login.setText(getString(R.string.hello) + " " + session.getName());
            } else {
                btn_login.setText(R.string.iniciar_session);
            }
        }

        // Fetches again only when the pager is still empty, the device is online and no fetch is
        // running, so banners from the cache or an earlier success stop repeat requests.
        if (task != null)
            if (mAdapter.getCount() == 0 && NetworkUtils.isOnline() && task.getStatus() != AsyncTask.Status.RUNNING) {
                Log.d("get banners resume");
                getBanners();
            }
        // Hides the placeholder if banners arrived while it was still shown.
        if (mAdapter.getCount() > 0) {
            tmpImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Cancelling an unfinished fetch keeps its callbacks from reaching the paused fragment;
        // onResume starts a new one if the pager is still empty.
        if (task != null)
            if (task.getStatus() != AsyncTask.Status.FINISHED)
                task.cancel(true);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The timer lives as long as the view; onActivityCreated makes a new one when the view is
        // rebuilt.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Picks the tablet menu with 4 columns or the phone menu with 2, binds it through
     * PublicMenuAdapter, and forwards each tapped position to the host.
     */
    private void setupGridView() {
        mGridView = (GridView) layout.findViewById(R.id.itemsPublicMenu);
        if (UTPLApplication.isTablet) {
            mMenuItems = ApplicationMenu.getPublicTabletMenuItems();
            mGridView.setNumColumns(4);
        } else {
            mMenuItems = ApplicationMenu.getPublicMenuItems();
            mGridView.setNumColumns(2);
        }

        PublicMenuAdapter adapterMenu = new PublicMenuAdapter(getActivity(), R.layout.row_main_menu_item, mMenuItems, Constant.PUBLIC);
        mGridView.setAdapter(adapterMenu);
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.OnClickMenu(position);
            }
        });
    }

    /**
     * Builds a request whose "dpi" parameter selects the banner image size, runs a new BannerTask
     * through TaskManager, and on success decides whether to replace the shown and cached banners.
     */
    private void getBanners() {
        RequestPackage rp = new RequestPackage();
        // Tablets always ask for xxhdpi images, whatever their real density; phones send their own
        // density bucket from getDPI.
        if (UTPLApplication.isTablet) {
            rp.setParam("dpi", "xxhdpi");
        } else {
            rp.setParam("dpi", getDPI());
        }
        rp.setTitle("Banners");
        TaskManager manager = new TaskManager();

        task = new BannerTask(getActivity(), "BANNER");
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {


            @Override
            public void onSuccess(Object obj) {
                // This local shadows the mBanners field, so the field keeps the response read from
                // the cache.
                BannerResponse mBanners = (BannerResponse) obj;

                List<Banner> bannerList = mBanners.getBannerList();
                int version = mBanners.getVersion();
                Log.d("current version: " + version);

                // Only a real version that differs from the cached one changes anything. With
                // cached 5 and server 5 nothing happens. With cached 5 and server 6 the new list
                // is shown, version 6 is stored, and the URL entries for 5 are replaced by the new
                // response.
                if (version != mVersion && version!= -1) {
                mAdapter = new TestPagerAdapter(getChildFragmentManager(), bannerList);
                pager.setAdapter(mAdapter);
                tmpImg.setVisibility(View.GONE);
                    BannerVersionController.getInstance().deleteVersion();
                    BannerVersionController.getInstance().saveVersion(version);

                    BannerURLController.getInstance().deleteURLS(mVersion);
                    BannerURLController.getInstance().saveURL(mBanners);
                }
            }
        });
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage result) {
                result.getResponseType();
                // Errors are reported through the shared handler with the current activity.
                ViewStateHandler.onError(getActivity(), result);
            }
        });
        manager.manageTask(task);
        task.execute(rp);
    }

    /**
     * Maps the screen density to the bucket name sent to the server; a density with no case, such
     * as tvdpi or an in-between value, keeps the hdpi default.
     */
    private String getDPI() {
        String dpi = "hdpi";
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpi = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpi = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpi = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpi = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpi = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpi = "xxxhdpi";
                break;
        }
        return dpi;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnClickMenu; if it does not, attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnClickMenu) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClickMenu");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    public interface OnClickMenu {
        void OnClickMenu(int position);
    }


    /**
     * Pages over a banner list and creates a TestBannerFragment for each position;
     * FragmentStatePagerAdapter keeps only nearby page fragments and saves the state of the
     * others. It keeps the list it is given rather than a copy, so callers change the banners by
     * setting a new adapter.
     */
    public static class TestPagerAdapter extends FragmentStatePagerAdapter {
        List<Banner> list = new ArrayList<>();

        public TestPagerAdapter(FragmentManager fm, List<Banner> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {

            return TestBannerFragment.newInstance(list.get(position));
        }
    }


    /**
     * One banner page. The banner travels in the fragment arguments, so it survives when the state
     * adapter recreates the page; its image and link are wired once the activity exists.
     */
    public static class TestBannerFragment extends Fragment {
        NetworkImageView imageView;

        Banner mBanner;

        static TestBannerFragment newInstance(Banner banner) {
            TestBannerFragment f = new TestBannerFragment();
            Bundle b = new Bundle();
            // putSerializable requires Banner to be Serializable; onCreate reads the value back
            // under the same "banner" key.
            b.putSerializable("banner", banner);
            f.setArguments(b);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mBanner = (Banner) getArguments().getSerializable("banner");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View layout = inflater.inflate(R.layout.layouttest2, container, false);

            imageView = (NetworkImageView) layout.findViewById(R.id.pagerImage);
            return layout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            try {
                // The default image shows while the network image loads or if loading fails; an
                // empty URL skips the load and uses the same drawable.
                imageView.setDefaultImageResId(R.drawable.esc_l);
                if (mBanner.getUrlBanner().isEmpty())
                    imageView.setImageResource(R.drawable.esc_l);
                else
                    imageView.setImageUrl(mBanner.getUrlBanner(), UTPLApplication.getInstance().getImageLoader());


                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBanner.getLink() != null) {
                            if (!mBanner.getLink().isEmpty() && (mBanner.getLink().startsWith("http://") || mBanner.getLink().startsWith("https://"))) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBanner.getLink()));
                                startActivity(intent);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception during this setup is caught and only logged, so the page is left
                // without its image or click listener instead of crashing the pager.
                Log.e("Banner Fragment onCreateView");
            }
        }
    }


}
