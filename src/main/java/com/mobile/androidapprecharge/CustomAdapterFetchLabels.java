/*
 * Binds each GridItem's name and value into the two text views of a layout_fetch_labels_rv row.
 * The list passed in is kept by reference, and its size is the item count.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Fetched bill details, one label and value per row. */
public class CustomAdapterFetchLabels extends RecyclerView.Adapter<CustomAdapterFetchLabels.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<GridItem> gridItems;

    public CustomAdapterFetchLabels(Context ctx, ArrayList<GridItem> gridItems) {
        inflater = LayoutInflater.from(ctx);
        this.gridItems = gridItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new MyViewHolder(inflater.inflate(R.layout.layout_fetch_labels_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name goes to the label view and the value to the value view; Comm, for instance,
        // fills them with "OpA (Mobile)" and "2.5 %".
        holder.tvLabel.setText(gridItems.get(position).getName());
        holder.tvValue.setText(gridItems.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the two text views, looked up once per row, so binding does not search the layout
         * again.
         */
        TextView tvLabel, tvValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }
}
