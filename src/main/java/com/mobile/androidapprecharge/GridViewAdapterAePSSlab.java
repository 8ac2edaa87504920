/*
 * Shows slab rows (amount, two API values and a charge type) from a list of GridItem in a
 * RecyclerView, with a Filterable search on each item's title. The constructor keeps the caller's
 * list as the bound list and snapshots a full copy as the filter source. Each bind fills the four
 * TextViews, showing "-" for null or empty values, and also looks up the host Activity's progress
 * bar. When a filter result is published, the progress bar is hidden and the bound list is cleared
 * and refilled in place, so the caller's own list object changes too.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterAePSSlab extends RecyclerView.Adapter<GridViewAdapterAePSSlab.ExampleViewHolder> implements Filterable {
    ProgressBar mProgressBar;
    AlertDialog alertDialog;
    private Context mContext;
    private List<GridItem> exampleList;
    private List<GridItem> exampleListFull;

    GridViewAdapterAePSSlab(Context context, List<GridItem> exampleList) {
        this.exampleList = exampleList;
        // This snapshot is the only source the filter reads, so items added to the list after
        // construction never appear in filter results.
        exampleListFull = new ArrayList<>(exampleList);
        mContext = context;
    }

    /**
     * Holds the four TextViews of one row so binding does not search the layout again.
     */
    class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount,tv_api1,tv_api2,tv_charge_type;

        ExampleViewHolder(View itemView) {
            super(itemView);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_api1 = itemView.findViewById(R.id.tv_api1);
            tv_api2 = itemView.findViewById(R.id.tv_api2);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);

        }
    }

    @Override
    public GridViewAdapterAePSSlab.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_aeps_slab, parent, false);
        return new GridViewAdapterAePSSlab.ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewAdapterAePSSlab.ExampleViewHolder holder, int position) {
        // Looked up on every bind by casting the context to Activity, so the context must be an
        // Activity; the result is null if the layout has no progressBar view.
        mProgressBar = ((Activity) mContext).findViewById(R.id.progressBar);
        GridItem currentItem = exampleList.get(position);
        // The empty check runs before trim, so a value of "  " shows as an empty string rather
        // than "-"; " 500 " shows as "500".
        holder.tv_amount.setText((currentItem.getAmount() != null && !currentItem.getAmount().equalsIgnoreCase("")) ? ""+currentItem.getAmount().trim():"-");
        holder.tv_api1.setText((currentItem.getAPI1() != null && !currentItem.getAPI1().equalsIgnoreCase("")) ? ""+currentItem.getAPI1().trim():"-");
        holder.tv_api2.setText((currentItem.getAPI2() != null && !currentItem.getAPI2().equalsIgnoreCase("")) ? ""+currentItem.getAPI2().trim():"-");
        holder.tv_charge_type.setText((currentItem.getCharge() != null && !currentItem.getCharge().equalsIgnoreCase("")) ? ""+currentItem.getCharge().trim():"-");
    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    /**
     * Builds matches from the full snapshot, not from the currently shown list, so widening a
     * search restores items that an earlier search hid.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            // A null or empty query brings back every item in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // The query is lowercased and trimmed and then matched as a substring of the
                // lowercased title; e.g. "AB " matches a title "Slab A".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (GridItem item : exampleListFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE); // set once a row is bound
            // Clearing first means the shown list ends up equal to the results rather than being
            // appended to them.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
