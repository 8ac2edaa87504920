/*
 * Binds a list of GridItemUpi rows to row_upi views, showing each row's name and loading its image
 * with Picasso, and reports taps back through RecyclerViewClickListener. The list is kept by
 * reference, so getItemCount reports its current size.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** UPI apps to pay with; a tap hands the row and its position to the listener. */
public class DataAdapterUpi extends RecyclerView.Adapter<DataAdapterUpi.ViewHolder> {
    private ArrayList<GridItemUpi> android;
    private RecyclerViewClickListener mListener;

    public DataAdapterUpi(Context context, ArrayList<GridItemUpi> android, RecyclerViewClickListener listener) {
        this.android = android;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_upi, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.tvName.setText(android.get(i).getName());
        // While the image loads, progress_animation shows; if loading fails, nopreview takes its
        // place.
        Picasso.get()
                .load(android.get(i).getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(viewHolder.imgIcon);
    }

    @Override
    public int getItemCount() {
        return android.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView imgIcon;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            imgIcon = view.findViewById(R.id.imgIcon);
            // The whole row is the click target, not only the icon or the name.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed
            // before the layout updated, so the listener should check it before indexing the list.
            mListener.onClick(v, getAdapterPosition());
        }
    }
}
