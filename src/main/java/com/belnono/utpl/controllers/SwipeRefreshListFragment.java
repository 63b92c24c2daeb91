package com.belnono.utpl.controllers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnono.utpl.R;

/**
 * Base list fragment that wraps the list in a SwipeRefreshLayout and inflates a shared header view
 * that subclasses may add.
 */
public class SwipeRefreshListFragment extends ListFragment {

    protected View mHeaderView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the default list layout in a {@link SwipeRefreshLayout}
     * and inflates the shared header view.
     * @return A new view instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The swipe layout is created here, so the setters below throw a null pointer if called
        // before onCreateView.
        mSwipeRefreshLayout = new ListFragmentSwipeRefreshLayout(getActivity());
        mSwipeRefreshLayout.addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // A new header is inflated on every view creation, so a header added to an earlier list is
        // never reused.
        mHeaderView = inflater.inflate(R.layout.subject_header_layout, null);

        mSwipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return mSwipeRefreshLayout;
    }

    /**
     * Provide a listener to handle refresh requests.
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Reflects the state of the {@link SwipeRefreshLayout}.
     * @return true if the {@link SwipeRefreshLayout} is visible and actively refreshing, false otherwise.
     */
    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Set the state of the {@link SwipeRefreshLayout}.
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Show the progress bar. Call this method to show the
     * progress bar the very first time the app loads.
     */
    public void showRefreshingAnimation() {
        // Posted so the spinner is set after the layout has been laid out; setting it earlier may
        // not show it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Sets the color resource IDs used by the refreshing progress spinner.
     */
    public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        mSwipeRefreshLayout.setColorScheme(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    /**
     * Return the {@link SwipeRefreshLayout} associated with this {@link android.support.v4.app.ListFragment}.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * True when the list is not at its top, so a downward swipe scrolls it instead of starting a
     * refresh.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        if (Build.VERSION.SDK_INT >= 14) {
            //Call the latest version
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            if (listView.getChildCount() == 0) {
                return false;
            }
            // Below API 14 the list is scrolled if the first visible row is not row 0 or its top
            // sits above the top padding; an empty list counts as not scrollable.
            return listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop();
        }
    }

    /**
     * SwipeRefreshLayout that activates the refreshing progress bar when the
     * user swipes down and the default {@link android.R.id#list} view visible.
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canChildScrollUp() {
            final ListView listView = getListView();
            // A hidden list (for example while the empty view shows) never blocks the pull
            // gesture.
            if (listView.getVisibility() == View.VISIBLE) {
                return canListViewScrollUp(listView);
            } else {
                return false;
            }
        }
    }
}
