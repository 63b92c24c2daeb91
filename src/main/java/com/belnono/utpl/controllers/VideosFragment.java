/*
 * Shows a vertical RecyclerView of cards filled from a VideosTask run in the background. The list
 * it delivers is kept in videoList, saved with the instance state and restored, so a recreated
 * fragment skips the fetch. A tap on a card maps its position in the RecyclerView back into
 * videoList, so the adapter and that field must always hold the same list. A fetch still
 * unfinished at onPause is cancelled and run again at onResume. The toolbar is set up only once
 * the activity exists, because it is looked up among the activity's views.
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

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.VideoAdapter;
import com.belnono.utpl.models.Video;
import com.belnono.utpl.tasks.VideosTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import java.io.Serializable;
import java.util.List;

/**
 * Lists the videos of the channel's playlist (VideosTask) as cards; a tap opens the video.
 * Use the {@link VideosFragment#newInstance} factory method to create an instance.
 */
public class VideosFragment extends Fragment {

    /**
     * Address a video is opened at, followed by its id.
     */
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    /**
     * The latest fetch started by getVideos; onPause checks its status.
     */
    private VideosTask task;

    /**
     * Set only when onPause cancels an unfinished fetch, and cleared by onResume before it starts
     * the new one.
     */
    private boolean reloadOnResume;

    /**
     * One listener shared by every VideoAdapter this fragment builds.
     */
    private View.OnClickListener mOnClickListener;
    private List<Video> videoList;
    private RecyclerView recList;

    private Toolbar mActionBarToolbar;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * The loaded list is kept so a recreated fragment shows it without fetching again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast needs videoList to be a Serializable list; a null list is stored as null, and
        // on restore that leads to a new fetch.
        outState.putSerializable("VIDEOSLIST", (Serializable) videoList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Unchecked cast of the list saved in onSaveInstanceState under the same key.
            videoList = (List<Video>) savedInstanceState.getSerializable("VIDEOSLIST");
        }
        // The videos use the same card list as the news.
        View layout = inflater.inflate(R.layout.activity_news, container, false);
        recList = (RecyclerView) layout.findViewById(R.id.cardList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position of the tapped card in the RecyclerView is its index in videoList,
                // so the third card opens videoList.get(2).
                int itemPosition = recList.getChildLayoutPosition(v);
                String url = WATCH_URL + videoList.get(itemPosition).getVideoId();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        };

        // A fresh start, or a restore with no saved list, fetches; otherwise the saved list is
        // shown at once.
        if (savedInstanceState == null || videoList == null)
            getVideos();
        else if (videoList != null)
            recList.setAdapter(new VideoAdapter(videoList, mOnClickListener));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView because the toolbar is looked up in the
        // activity's view hierarchy.
        setupToolbar();
    }

    /**
     * A fetch still running is cancelled when the fragment pauses and started again on resume.
     */
    @Override
    public void onPause() {
        // PENDING and RUNNING both count as unfinished; cancel(true) may interrupt the running
        // background work.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            reloadOnResume = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            getVideos();
        }
    }

    /**
     * Starts a new fetch on each call and replaces task, so the pause check always sees the latest
     * one.
     */
    private void getVideos() {
        RequestPackage rp = new RequestPackage();
        rp.setTitle("Videos");
        TaskManager manager = new TaskManager();

        task = new VideosTask(getActivity(), null);
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage result) {
                ViewStateHandler.onError(getActivity(), result);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object data) {
                // The success data is taken as the video list; null data sets no adapter.
                videoList = (List<Video>) data;
                if (videoList != null)
                    recList.setAdapter(new VideoAdapter(videoList, mOnClickListener));
            }
        });

        manager.manageTask(task);
        task.execute(rp);
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Videos");

        // The up arrow is shown on phones, and on tablets only in landscape with no session open.
        if (!UTPLApplication.isTablet || ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !SessionControler.getInstance().isSession())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow hands off to the activity's back handling, leaving the screen as the
            // system back button would.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    protected Toolbar getActionBarToolbar() {
        // The lookup repeats on each call until the activity has a view with that id; until then
        // it returns null.
        if (mActionBarToolbar == null) {
            // Looked up through the activity: the container's or DetailMasterActivity's toolbar.
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }
}
