/*
 * Shows photos given as URIs in a RecyclerView, each with a delete icon beside it. The adapter
 * keeps and changes the list passed to it, so add and remove edit that same list. sendList returns
 * that same list object with all changes applied.
 */
package com.belnono.utpl.controllers.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Photo;

import java.util.ArrayList;
import java.util.List;

public class GalleryPhotoAdapter extends RecyclerView.Adapter<GalleryPhotoAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty default is replaced by the constructor's list.
     */
    private List<Photo> url = new ArrayList<>();

    public GalleryPhotoAdapter(Context context, List<Photo> url){
        this.context = context;
        this.url = url;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_photo,parent,false);
        GalleryPhotoAdapter.ViewHolder viewHolder = new GalleryPhotoAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

         // The image is loaded straight from the URI on the image view.
         holder.getPhoto(url.get(position).getImage());

        // The click removes the item at the position captured when this row was bound and
        // refreshes the whole list.
        holder.ic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return url.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, ic_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            ic_delete = (ImageView) itemView.findViewById(R.id.delete);
        }

        public void getPhoto(Uri url) {
            image.setImageURI(url);
        }

    }

    public void add(Uri photo){
        // Wraps the URI in a new Photo and appends it at the end.
        Photo photos = new Photo(photo);
        url.add(photos);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // List.remove throws IndexOutOfBoundsException for a position outside the list.
        url.remove(position);
        notifyDataSetChanged();
    }

    public List<Photo> sendList(){
        return url;
    }

}
