/*
 * Binds Video items into card rows of a RecyclerView and filters them by title. Every row gets the
 * one click listener given to the constructor. getFilter swaps videoList for the matching subset
 * and refreshes. Matching always runs against orig, the list captured the first time a filter
 * runs.
 */
package com.belnono.utpl.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.UTPLApplication;
import com.belnono.utpl.models.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements Filterable{

    private List<Video> videoList;
    private View.OnClickListener mOnClickListener;
    /**
     * Snapshot of videoList taken on the first filter call and never replaced, so a wider search
     * after a narrow one can still find items the narrow one dropped.
     */
    private List<Video> orig;

    public VideoAdapter(List<Video> videoList, View.OnClickListener onClickListener){

        this.videoList = videoList;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder mergeViewHolder, int i) {
        // Rows are read from videoList, which a filter result replaces, so position i refers to
        // the filtered list.
        Video vi = videoList.get(i);

        mergeViewHolder.vTitle.setText(vi.getTitle());
        mergeViewHolder.vDesc.setText(vi.getDescription());
        // The default image shows until the thumbnail loads, and it stays if the load fails.
        mergeViewHolder.vImg.setDefaultImageResId(R.drawable.esc_s);
        // The thumbnail URL comes from the default-size thumbnail entry and loads through the
        // application's shared ImageLoader.
        mergeViewHolder.vImg.setImageUrl(vi.getThumbnails().getDef().getUrl(), UTPLApplication.getInstance().getImageLoader());
        mergeViewHolder.vImgMark.setVisibility(View.VISIBLE);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row_cards, viewGroup, false);
        // The listener is attached to the row root view, so a click hands the listener that view
        // rather than a position.
        itemView.setOnClickListener(mOnClickListener);
        return new VideoViewHolder(itemView);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {


        protected TextView vTitle;
        protected TextView vDesc;
        protected NetworkImageView vImg;
        protected ImageView vImgMark;

        public VideoViewHolder(View v) {
            super(v);
            vTitle = (TextView) v.findViewById(R.id.title);
            vDesc = (TextView) v.findViewById(R.id.txtDescription);
            vImg = (NetworkImageView)  v.findViewById(R.id.img);
            vImgMark = (ImageView)  v.findViewById(R.id.imgMark);
        }
    }

    @Override
    public Filter getFilter() {
        // Only titles are matched: each title and the constraint are lowercased, so matching
        // ignores case.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs this method off the UI thread and publishResults on it. Example:
                // titles "Intro", "Math intro" and "Physics" with constraint "INTRO" give the
                // first two.
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final List<Video> results = new ArrayList<Video>();
                if(orig == null)
                    orig = videoList;
                // With a null constraint, values holds the full list.
                if(constraint != null) {
                    if(orig != null & orig.size() > 0) {
                        for (final Video g : orig) {
                            if(g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                } else {
                    oReturn.values = orig;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the list reference rather than its contents, so orig keeps the full
                // set.
                videoList = (List<Video>)results.values;
                notifyDataSetChanged();
            }
        };
    }

}
