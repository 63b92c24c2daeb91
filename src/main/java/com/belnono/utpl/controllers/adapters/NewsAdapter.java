/*
 * Binds News items to card rows in a RecyclerView, showing a title, a description and a network
 * image. Images load through the application's shared Volley image loader. A single click listener
 * supplied by the caller is attached to every card.
 */
package com.belnono.utpl.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.News;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder>{

    /**
     * Held by reference; when the caller changes this list it must notify the adapter to refresh.
     */
    private List<News> newsList;
    private View.OnClickListener mOnClickListener;

    public NewsAdapter(List<News> newsList, View.OnClickListener oc){
        this.newsList = newsList;
        this.mOnClickListener = oc;

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder newsViewHolder, int i) {
        News news = newsList.get(i);
        newsViewHolder.vTitle.setText(news.getTitle());
        newsViewHolder.vDesc.setText(news.getDescription());

        // The default drawable is shown until the image at the news URL has been loaded.
        newsViewHolder.vImg.setDefaultImageResId(R.drawable.esc_s);
        newsViewHolder.vImg.setImageUrl(news.getImg(), UTPLApplication.getInstance().getImageLoader());
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_cards, viewGroup, false);
        // Set once when the card is created, so the listener receives the card view, not the News
        // item. The item has to be worked out from that view.
        itemView.setOnClickListener(mOnClickListener);
        return new NewsViewHolder(itemView);
    }

    /**
     * Caches the three child views so binding does not look them up again.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        protected TextView vTitle;
        protected TextView vDesc;
        protected NetworkImageView vImg;


        public NewsViewHolder(View v) {
            super(v);
            vTitle =  (TextView) v.findViewById(R.id.title);
            vDesc = (TextView)  v.findViewById(R.id.txtDescription);
            vImg = (NetworkImageView)  v.findViewById(R.id.img);

        }
    }
}
