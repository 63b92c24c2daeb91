/*
 * Fragment form of the news list: it fetches News items with a NewsTask, shows them in a vertical
 * RecyclerView and opens a tapped item's link with ACTION_VIEW. The fetched list is saved in the
 * instance state and restored in onCreateView, so a recreated fragment can show it without
 * fetching again. It takes over the host activity's toolbar, which needs the host to be an
 * AppCompatActivity that contains toolbar_actionbar. Up navigation is enabled only on phones, or
 * on tablets in landscape with no session.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnono.libcore.util.NetworkUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.NewsAdapter;
import com.belnono.utpl.models.News;
import com.belnono.utpl.tasks.NewsTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NewsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFragment extends Fragment{

    /**
     * Latest fetch; onPause cancels it if unfinished and onResume replaces it through getNews.
     */
    private NewsTask task;

    private View.OnClickListener mOnClickListener;
    /**
     * Filled by a fetch or from restored state, and saved in onSaveInstanceState.
     */
    private List<News> newsList;
    private RecyclerView recList;


    /**
     * Toolbar from the host activity's layout, cached after the first lookup.
     */
    private Toolbar mActionBarToolbar;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NewsFragment.
     */
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();

        return  fragment;
    }
    public NewsFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast needs the list object to be Serializable at run time; a null list is saved as
        // null, so the restored fragment fetches again.
        outState.putSerializable("NEWSLIST", (Serializable) newsList);
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads back the list saved under NEWSLIST; it is bound further down, once the click
            // listener exists.
            newsList = (List<News>) savedInstanceState.getSerializable("NEWSLIST");
        }
        // Uses the activity_news layout; only its cardList view is used here.
        View layout = inflater.inflate(R.layout.activity_news, container, false);
        recList = (RecyclerView) layout.findViewById(R.id.cardList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped card's layout position is used as an index into newsList, so the
                // second card opens newsList.get(1).getLink().
                int itemPosition = recList.getChildLayoutPosition(v);

                String url = newsList.get(itemPosition).getLink();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        };

        // A fresh start fetches the news, and so does a restore whose list was null when saved. A
        // restore with a saved list reuses it and fetches nothing.
        if(newsList==null)
        getNews();
        else
        if(newsList!=null){
            NewsAdapter ca = new NewsAdapter(newsList, mOnClickListener);
            recList.setAdapter(ca);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because the toolbar is looked up in the activity's
        // views, which exist by this point.
        setupToolbar();

    }

    /**
     * A fetch still running is cancelled when the fragment pauses, and restarted on resume when
     * online.
     */
    @Override
    public void onPause() {
        if (task != null)
            if (task.getStatus() != AsyncTask.Status.FINISHED)
                task.cancel(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (task != null && task.isCancelled() && NetworkUtils.isOnline())
            getNews();
    }

    private void getNews() {

        RequestPackage rp = new RequestPackage();

        rp.setTitle("News");
        TaskManager manager = new TaskManager();

        // A new task on every call, since an AsyncTask can be executed only once.
        task = new NewsTask(getActivity(), null);

        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage result) {
                result.getResponseType();
                ViewStateHandler.onError(getActivity(), result);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object data) {
                newsList = (List<News>) data;
                // A null result leaves the list view as it was.
                if (newsList != null) {
                    NewsAdapter ca = new NewsAdapter(newsList, mOnClickListener);
                    recList.setAdapter(ca);
                }
            }
        });

        manager.manageTask(task);
        task.execute(rp);

    }





    /********************************************************************************
     * set ActionBar
     ********************************************************************************/

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_news);

        // Up is shown on any phone, and on a tablet only in landscape with no session; a tablet in
        // portrait never shows it.
        if (!UTPLApplication.isTablet || ( (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) && !SessionControler.getInstance().isSession() ) ) {

            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            // Searches the host activity's views, not this fragment's layout.
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }
}
