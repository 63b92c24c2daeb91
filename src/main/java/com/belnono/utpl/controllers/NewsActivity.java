/*
 * Full-screen news list: onCreate sets up the toolbar and a vertical RecyclerView, then getNews
 * runs a NewsTask and shows its result, a list of News, through a NewsAdapter. Tapping a card
 * opens that item's link with ACTION_VIEW. The task field is shared by getNews and the pause and
 * resume handlers, which cancel an unfinished fetch and start a new one when it was cancelled and
 * the device is online.
 */
package com.belnono.utpl.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

import java.util.List;

public class NewsActivity extends BaseActivity {

    private Toolbar mActionBarToolbar;

    /**
     * Latest fetch; every getNews call replaces it with a new task.
     */
    private NewsTask task;


    private View.OnClickListener mOnClickListener;
    /**
     * Set only by the success callback; the click listener reads it, and cards exist only after
     * that same callback has set the adapter.
     */
    private List<News> newsList;
    private RecyclerView recList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);
        setupToolbar();

        recList = (RecyclerView) findViewById(R.id.cardList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Built before getNews so the adapter created on success can hand it to every card.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped card's layout position is used as an index into newsList: tapping the
                // third card opens the link of newsList.get(2).
                int itemPosition = recList.getChildLayoutPosition(v);

                String url = newsList.get(itemPosition).getLink();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        };

        getNews();
    }

    private void getNews() {

        RequestPackage rp = new RequestPackage();

        rp.setTitle("News");
        TaskManager manager = new TaskManager();

        // A new task on every call, since an AsyncTask can be executed only once.
        task = new NewsTask(this, null);

        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage result) {
                result.getResponseType();
                ViewStateHandler.onError(NewsActivity.this, result);
            }
        });
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast; it assumes the task delivers a List of News.
                newsList = (List<News>) data;
                NewsAdapter ca = new NewsAdapter(newsList, mOnClickListener);
                recList.setAdapter(ca);
            }
        });

        manager.manageTask(task);
        task.execute(rp);

    }






    /**
     * A fetch still running is cancelled when the screen pauses. It is restarted on resume when
     * online; a fetch that failed offline at start is not repeated at once.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (task != null)
            if (task.getStatus() != AsyncTask.Status.FINISHED)
                task.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (task != null && task.isCancelled() && NetworkUtils.isOnline())
            getNews();
    }

    /********************************************************************************
     * set ActionBar
     ********************************************************************************/

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_news);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * Finds the toolbar once and caches it, making it the support action bar on the first lookup;
     * returns null if the layout has no such view.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null)
                setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }
}
