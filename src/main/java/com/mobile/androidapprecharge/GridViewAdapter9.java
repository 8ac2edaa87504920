/*
 * Turns a list of GridItem9 fund-transfer records into rows for a list or grid view. getView
 * inflates the row layout only when no recycled view is offered, caches its ten TextViews in a
 * ViewHolder kept as the row tag, and then fills them from the record at that position. The status
 * text is coloured by its value: green for "Success", red for "Failure" and blue for anything
 * else. Inflation casts mContext to Activity, so the adapter must be built with an Activity
 * context.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter9 extends ArrayAdapter<GridItem9> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * Rows are read from this list by position in getView; setGridData swaps in a new one.
     */
    private ArrayList<GridItem9> mGridData = new ArrayList<GridItem9>();
    Activity activity;
    public GridViewAdapter9(Context mContext, int layoutResourceId, ArrayList<GridItem9> mGridData, Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.activity = activity;
        this.mGridData = mGridData;
    }
    /**
     * Points getView at the new list and asks the attached view to redraw.
     */
    public void setGridData(ArrayList<GridItem9> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // looked up once.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvAccountName = row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = row.findViewById(R.id.tvAccountNo);
            holder.tvTtype = row.findViewById(R.id.tvTtype);
            holder.tvBank = row.findViewById(R.id.tvBank);
            holder.tvIFSC = row.findViewById(R.id.tvIFSC);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.tvStatus = row.findViewById(R.id.tvStatus);
            holder.tvTransactionId = row.findViewById(R.id.tvTransactionId);
            holder.tvAmount = row.findViewById(R.id.tvAmount);
            holder.tvBalance = row.findViewById(R.id.tvBalance);
            // Keeping the holder as the tag lets recycled rows skip the findViewById calls.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        GridItem9 item =  mGridData.get(position);
        holder.tvAccountName.setText(item.getName());
        holder.tvBank.setText(Html.fromHtml(item.getBank()));
        holder.tvIFSC.setText(Html.fromHtml(item.getIfsc()));
        // The transaction type shows the same fixed text on every row, whatever the record holds.
        holder.tvTtype.setText(Html.fromHtml("Fund Transfer"));
        holder.tvAccountNo.setText(Html.fromHtml(item.getAccount()));
        // The match is exact and case-sensitive, so "success" or "SUCCESS" falls through to the
        // blue branch.
        if (item.getStatus().equals("Success")) {
            holder.tvStatus.setText (Html.fromHtml("<font color='#007239'>" + item.getStatus() + "</font>"));
        }
        else if (item.getStatus().equals("Failure")) {
            holder.tvStatus.setText (Html.fromHtml("<font color='#ff0000'>" + item.getStatus() + "</font>"));
        }
        else{
            holder.tvStatus.setText (Html.fromHtml("<font color='#0077CC'>" + item.getStatus() + "</font>"));
        }

        holder.tvDate.setText(Html.fromHtml(item.getDate()));
        holder.tvTransactionId.setText(Html.fromHtml(item.getTransId()));
        // Adding the Spanned result to a String keeps only its plain text, so tags are stripped
        // but no styling is applied; e.g. "<b>100</b>" shows as "Amount 100".
        holder.tvAmount.setText("Amount "+Html.fromHtml(item.getAmount()));
        holder.tvBalance.setText("Balance "+Html.fromHtml(item.getBalance()));
        return row;
    }
    static class ViewHolder {
        TextView tvBank;
        TextView tvBalance;
        TextView tvAmount;
        TextView tvTransactionId;
        TextView tvStatus;
        TextView tvAccountName;
        TextView tvTtype;
        TextView tvAccountNo;
        TextView tvDate;
        TextView tvIFSC;
    }
}
