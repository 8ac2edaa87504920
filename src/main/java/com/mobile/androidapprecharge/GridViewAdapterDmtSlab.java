/*
 * RecyclerView adapter that shows charge slabs, one row per GridItem with its from-amount,
 * to-amount, charge type and charge, and filters them by title. The constructor keeps the caller's
 * list for display and a copy as the full set. Filtering always searches the copy and rewrites the
 * displayed list in place, so the caller's list object changes as well. Binding looks up the
 * activity's progress bar, which publishResults hides once results arrive.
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

public class GridViewAdapterDmtSlab extends RecyclerView.Adapter<GridViewAdapterDmtSlab.ExampleViewHolder> implements Filterable {
    private Context mContext;
    private List<GridItem> exampleList;
    private List<GridItem> exampleListFull;
    AlertDialog alertDialog;
    ProgressBar mProgressBar;
    GridViewAdapterDmtSlab(Context mContext,List<GridItem> exampleList) {
        this.exampleList = exampleList;
        // Snapshot taken at construction; later changes to the caller's list are not seen by the
        // filter, which always searches this copy.
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = mContext;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout_dmt_slab, parent, false);
        return new ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        // mContext must be an Activity. The lookup runs on every bind and stays null if the layout
        // has no progressBar.
        mProgressBar = ((Activity) mContext).findViewById(R.id.progressBar);
        GridItem currentItem = exampleList.get(position);
        // Null or empty values show "-", and others are trimmed: " 100 " shows as "100".
        holder.tv_amount_f.setText(((currentItem.getAmount()!=null)&& !(currentItem.getAmount().equalsIgnoreCase(""))? "" + currentItem.getAmount().trim() : "-"));
        holder.tv_amount_t.setText(((currentItem.getAmount2()!=null)&& !(currentItem.getAmount2().equalsIgnoreCase(""))? "" + currentItem.getAmount2().trim() : "-"));
        holder.tv_charge_type.setText(((currentItem.getCharge2()!=null)&& !(currentItem.getCharge2().equalsIgnoreCase(""))? "" + currentItem.getCharge2().trim() : "-"));
        holder.tv_charge.setText(((currentItem.getCharge()!=null)&& !(currentItem.getCharge().equalsIgnoreCase(""))? "" + currentItem.getCharge().trim() : "-"));
    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter(){
        @Override
        protected FilterResults performFiltering(CharSequence constraint){
            List<GridItem> filteredList = new ArrayList<>();
            if(constraint == null || constraint.length() == 0){
                filteredList.addAll(exampleListFull);
            }
            else{
                String filterPattern = constraint.toString().toLowerCase().trim();
                for(GridItem item : exampleListFull){
                    if(item.getTitle().toLowerCase().contains(filterPattern)){ filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE); // set once a row is bound
            // Clears and refills exampleList in place; it is the same object the caller passed in,
            // so that list now holds only the filtered items.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Finds all seven views, though onBindViewHolder fills only the amount, charge and charge-type
     * fields.
     */
    class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount_f;
        TextView tv_amount_t;
        TextView tv_customer_fee;
        TextView tv_gst;
        TextView tv_charge;
        TextView tv_charge_type;
        TextView tv_comm;
        ExampleViewHolder(View itemView) {
            super(itemView);
            tv_amount_f = itemView.findViewById(R.id.tv_amount_f);
            tv_amount_t = itemView.findViewById(R.id.tv_amount_t);
            tv_customer_fee = itemView.findViewById(R.id.tv_customer_fee);
            tv_gst = itemView.findViewById(R.id.tv_gst);
            tv_charge = itemView.findViewById(R.id.tv_charge);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);
            tv_comm = itemView.findViewById(R.id.tv_comm);
        }
    }

}
