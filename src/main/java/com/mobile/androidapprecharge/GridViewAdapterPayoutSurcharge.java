/*
 * Shows surcharge slabs in a RecyclerView (amount, two API values, charge and transaction type)
 * and lets them be filtered by title. The caller's list is the live list the adapter displays. A
 * copy taken at construction is the source that every filter pass searches, and publishing a
 * result clears and refills the caller's list in place. Binding also looks up a progress bar in
 * the hosting Activity, which the filter hides when results arrive.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GridViewAdapterPayoutSurcharge extends RecyclerView.Adapter<GridViewAdapterPayoutSurcharge.ExampleViewHolder> implements Filterable{

    private Context mContext;
    private List<GridItem> exampleList;
    private List<GridItem> exampleListFull;
    AlertDialog alertDialog;
    ProgressBar mProgressBar;

    class ExampleViewHolder extends RecyclerView.ViewHolder {

        TextView tv_amount, tv_api1, tv_api2, tv_charge_type, tv_tran_type;

        ExampleViewHolder(View itemView) {
            super(itemView);

            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_api1 = itemView.findViewById(R.id.tv_api1);
            tv_api2 = itemView.findViewById(R.id.tv_api2);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);
            tv_tran_type = itemView.findViewById(R.id.tv_tran_type);
        }
    }

    /**
     * The context must be an Activity because onBindViewHolder casts it. The snapshot is taken
     * here, so items added to the list afterwards are never searched by the filter.
     */
    GridViewAdapterPayoutSurcharge(Context context, List<GridItem> exampleList) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        mContext = context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_layout_payout_surcharge, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExampleViewHolder holder, final int position) {
        // This is looked up again on every bind so that publishResults has a reference to it. It
        // is null if the Activity layout has no view with this id.
        mProgressBar = ((Activity)mContext).findViewById(R.id.progressBar);
        final GridItem currentItem = exampleList.get(position);

        // Each cell shows the trimmed value, or "-" when the value is null or empty. A value of
        // only spaces passes the check and trims to a blank cell, so "  " shows nothing rather
        // than "-".
        holder.tv_amount.setText(currentItem.getAmount() != null && !currentItem.getAmount().equalsIgnoreCase("") ? "" + currentItem.getAmount().trim() : "-");
        holder.tv_api1.setText(currentItem.getAPI1() != null && !currentItem.getAPI1().equalsIgnoreCase("") ? "" + currentItem.getAPI1().trim() : "-");
        holder.tv_api2.setText(currentItem.getAPI2() != null && !currentItem.getAPI2().equalsIgnoreCase("") ? "" + currentItem.getAPI2().trim() : "-");
        holder.tv_charge_type.setText(currentItem.getCharge() != null && !currentItem.getCharge().equalsIgnoreCase("") ? "" + currentItem.getCharge().trim() : "-");
        holder.tv_tran_type.setText(currentItem.getTranType() != null && !currentItem.getTranType().equalsIgnoreCase("") ? "" + currentItem.getTranType().trim() : "-");
    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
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
            // The list object the caller passed in is emptied and refilled, not replaced, so the
            // caller sees the filtered contents.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
