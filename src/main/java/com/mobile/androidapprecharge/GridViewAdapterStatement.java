/*
 * Displays account statement rows of date, type and amount in a RecyclerView and lets them be
 * filtered by title. A cell whose trimmed text equals its column label ("Date", "Type" or
 * "Amount", ignoring case) is styled as a header, so a header row can sit in the same list as the
 * data. The filter searches a snapshot of the list taken at construction and refills the caller's
 * list in place. It also hides the Activity's progress bar when results are published.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class GridViewAdapterStatement extends RecyclerView.Adapter<GridViewAdapterStatement.ExampleViewHolder> implements Filterable{

    private Context mContext;
    private List<GridItem> exampleList;
    private List<GridItem> exampleListFull;
    AlertDialog alertDialog;
    ProgressBar mProgressBar;

    class ExampleViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvType, tvAmount;
        ImageView line1, line2;

        ExampleViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvType = itemView.findViewById(R.id.tvType);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
        }
    }

    /**
     * The context must be an Activity, since onBindViewHolder casts it. Later changes to the
     * passed list are not in the snapshot that the filter searches.
     */
    GridViewAdapterStatement(Context context, List<GridItem> exampleList) {
        this.exampleList = exampleList;
        exampleListFull = new ArrayList<>(exampleList);
        mContext = context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_layout_statement, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExampleViewHolder holder, final int position) {
        // Looked up again on every bind so the filter can hide it; it stays null if the Activity
        // has no progressBar view.
        mProgressBar = ((Activity)mContext).findViewById(R.id.progressBar);
        final GridItem currentItem = exampleList.get(position);

        // Each cell is tested on its own, so a row of ("Date", "Sale", "Amount") gets header
        // styling in the first and third cells only. The else branch resets the white background
        // because a recycled row could still carry the header colour.
        if (currentItem.getDate2().trim().equalsIgnoreCase("Date")){
            holder.tvDate.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            // Header text is wrapped in bold white markup so it reads against the primary-colour
            // background. Data text is also parsed as HTML, so any markup in it is rendered.
            holder.tvDate.setText(Html.fromHtml("<b><font color='#ffffff'>"+currentItem.getDate2().trim()+"</font></b>"));
        } else {
            holder.tvDate.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvDate.setText(Html.fromHtml(""+currentItem.getDate2().trim()));
        }

        if (currentItem.getType2().trim().equalsIgnoreCase("Type")){
            holder.tvType.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tvType.setText(Html.fromHtml("<b><font color='#ffffff'>"+currentItem.getType2().trim()+"</font></b>"));
        } else {
            holder.tvType.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvType.setText(Html.fromHtml("" + currentItem.getType2().trim()));
        }

        if (currentItem.getAmount2().trim().equalsIgnoreCase("Amount")){
            holder.tvAmount.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tvAmount.setText(Html.fromHtml("<b><font color='#ffffff'>"+currentItem.getAmount2().trim()+"</font></b>"));
        } else {
            holder.tvAmount.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvAmount.setText(Html.fromHtml(""+currentItem.getAmount2().trim()));

        }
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
            // Runs on a worker thread under Filter's contract. A null or empty constraint restores
            // every snapshot item; otherwise titles are matched as lowercase substrings, so "dep"
            // keeps "Deposit".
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
            // The caller's list is cleared and refilled rather than replaced, so the caller sees
            // the filtered contents too.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
