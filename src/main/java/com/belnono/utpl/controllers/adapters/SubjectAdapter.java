/*
 * Binds Concept entries to RecyclerView rows built from the same layout as the subject rows.
 * onCreateViewHolder inflates subject_list_layout_item, and the holder looks up the name, score,
 * status and arrow views once; onBindViewHolder then fills them from the concept at that position.
 * The arrow is hidden on every bind, and the item count follows the list passed to the
 * constructor.
 */
package com.belnono.utpl.controllers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Concept;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.RecViewHolder> {

    private List<Concept> conceptList;

    public SubjectAdapter(List<Concept> conceptList) {
        this.conceptList = conceptList;
    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subject_list_layout_item, parent, false);

        return new RecViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecViewHolder holder, int position) {
        Concept concept = conceptList.get(position);

        holder.tvName.setText(concept.getAbbreviation());
        // Two decimals in the default locale.
        holder.tvScore.setText(String.format("%.2f", concept.getScore()));
        // Shows the raw state text, with no abbreviation or color.
        holder.tvStatus.setText(concept.getState());
        holder.ivArrow.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        return conceptList.size();
    }


    /**
     * Finds the four child views once when the holder is built, so binding does not call
     * findViewById again.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvScore, tvStatus;
        private ImageView ivArrow;

        public RecViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.txtName);
            tvScore = (TextView) view.findViewById(R.id.txtScore);
            tvStatus = (TextView) view.findViewById(R.id.txtStatus);
            ivArrow = (ImageView) view.findViewById(R.id.arrow);
        }
    }
}
