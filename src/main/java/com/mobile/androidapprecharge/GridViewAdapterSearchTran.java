/*
 * Renders recharge transaction records (GridItem2) in recycled rows: operator, number, cost,
 * operator id, commission, date, an optional API label and an image loaded with Picasso. The row
 * background is coloured by transaction status. A share icon sends the record's details as plain
 * text through an ACTION_SEND intent. Views are cached per row in a ViewHolder tag, and text,
 * visibility, colour and listener are all set on each getView, so a recycled row keeps nothing
 * from its previous item.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class GridViewAdapterSearchTran extends ArrayAdapter<GridItem2> {
    private int layoutResourceId;
    private Context mContext;
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();

    /**
     * The context must be an Activity, because getView casts it to get the inflater and the share
     * button starts activities from it.
     */
    public GridViewAdapterSearchTran(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        // Replaces only the list that getView reads from, then asks the view to rebind.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.grid_item_title1 = row.findViewById(R.id.grid_item_title1);
            holder.grid_item_number = row.findViewById(R.id.grid_item_number);
            holder.tvCost = row.findViewById(R.id.tvCost);
            holder.tvOperator = row.findViewById(R.id.tvOperator);
            holder.tvComm = row.findViewById(R.id.tvComm);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.grid_item_api = row.findViewById(R.id.grid_item_api);
            holder.ll_view = row.findViewById(R.id.ll_view);
            holder.grid_item_image = row.findViewById(R.id.grid_item_image);
            holder.imgShare = row.findViewById(R.id.imgShare);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem2 item = mGridData.get(position);
        // Shows the operator name followed by the service type in brackets; the string
        // concatenation turns a null part into the text "null".
        holder.grid_item_title1.setText(Html.fromHtml(""+item.getOpname()+" ["+item.getServicetype()+"]"));
        holder.grid_item_number.setText(Html.fromHtml(""+item.getNumber()));
        holder.tvCost.setText(Html.fromHtml("₹ "+item.getCost()));
        holder.tvOperator.setText(Html.fromHtml("OprId "+item.getOperatorid()));
        holder.tvComm.setText(Html.fromHtml("Comm ₹"+item.getCommamt()));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));

        // Both branches set visibility because a recycled row may still have the label hidden. An
        // empty API string hides it, and getAPI must not return null.
        if (item.getAPI().equalsIgnoreCase("")) {
            holder.grid_item_api.setVisibility(View.GONE);
        } else {
            holder.grid_item_api.setVisibility(View.VISIBLE);
        }
        holder.grid_item_api.setText(Html.fromHtml(""+item.getAPI()));
        // Status is compared ignoring case. "reverse" and "refund" share one colour, and any other
        // value, including an empty one, falls through to the pending colour.
        if (item.getStatus().equalsIgnoreCase("Success")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.jade));
        } else if (item.getStatus().equalsIgnoreCase("Failure")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
        } else if (item.getStatus().equalsIgnoreCase("reverse")
                || item.getStatus().equalsIgnoreCase("refund")){
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.reverse));
        } else {
            holder.ll_view.setBackgroundColor(mContext.getResources().getColor(R.color.pending));
        }

        // Picasso shows the animated placeholder while the image loads and the nopreview drawable
        // if the load fails.
        Picasso.get()
                .load(item.getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(holder.grid_item_image);

        // A new listener is set on every bind, so a recycled row shares the item now at its
        // position, not the one it was first created for.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String api = "";
                if (item.getAPI().equalsIgnoreCase("")) {
                    api = "";
                } else {
                    api = "API: "+item.getAPI()+"\n";
                }
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                // The API line appears only when the API is non-empty. The shared Amount comes
                // from getAmount, while the row itself displays getCost.
                String shareBody = api+"Operator: "+item.getOpname()+" ("+item.getServicetype()+")\nNumber: "+item.getNumber()+"\nAmount: "+item.getAmount()+"\nOperatorId: "+item.getOperatorid()+"\nDate: "+item.getRechargedate();
                String sharesub = "Recharge details for RechargeId: "+item.getRechargeid();
                myIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                mContext.startActivity(myIntent);
            }
        });

        return row;
    }

    static class ViewHolder {
        TextView grid_item_title1, grid_item_number, tvCost, tvOperator, tvComm, tvDate, grid_item_api;
        ImageView grid_item_image, imgShare;
        LinearLayout ll_view;
    }
}
