/*
 * Turns AePS transaction history records (GridItem10) into list rows, each with share and print
 * actions. getView reuses recycled rows through a ViewHolder kept as the row tag, and fills the
 * text fields with "-" wherever a value is null or empty. Cost and balance are shown with a rupee
 * sign in fixed colours, and the status is upper-cased and coloured by value. The share icon sends
 * a plain-text summary through an ACTION_SEND intent. The print icon is shown only for successful
 * cash withdrawals and opens AePSDetails with the record's fields as extras. Both click listeners
 * are set again on each call, so a recycled row always acts on its current record.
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
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapterAepsHis extends ArrayAdapter<GridItem10> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Rows are read from this list by position; setGridData replaces it.
     */
    private ArrayList<GridItem10> mGridData = new ArrayList<GridItem10>();

    public GridViewAdapterAepsHis(Context mContext, int layoutResourceId, ArrayList<GridItem10> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Points getView at the new list and asks the attached view to redraw.
     */
    public void setGridData(ArrayList<GridItem10> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // No recycled row is available, so one is inflated and all its views are looked up once;
        // the cast requires mContext to be an Activity.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.grid_item_title = row.findViewById(R.id.grid_item_title);
            holder.tv_mode = row.findViewById(R.id.tv_mode);
            holder.tv_type = row.findViewById(R.id.tv_type);
            holder.tv_account_name = row.findViewById(R.id.tv_account_name);
            holder.tv_bank = row.findViewById(R.id.tv_bank);
            holder.tv_account_no = row.findViewById(R.id.tv_account_no);
            holder.tv_amount= row.findViewById(R.id.tv_amount);
            holder.tv_tds = row.findViewById(R.id.tv_tds);
            holder.tv_gst= row.findViewById(R.id.tv_gst);
            holder.tv_comm = row.findViewById(R.id.tv_comm);
            holder.tv_surcharge = row.findViewById(R.id.tv_surcharge);
            holder.tv_transaction_id = row.findViewById(R.id.tv_transaction_id);
            holder.tvStatus = row.findViewById(R.id.tvStatus);
            holder.tvCost = row.findViewById(R.id.tvCost);
            holder.tvBalance = row.findViewById(R.id.tvBalance);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.imgShare = row.findViewById(R.id.imgShare);
            holder.imgPrint = row.findViewById(R.id.imgPrint);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Declared final so the anonymous click listeners below can capture the record for this
        // position.
        final GridItem10 item = mGridData.get(position);

        // Each text field follows the same rule: a null or empty value shows "-", and anything
        // else is shown untrimmed.
        holder.tv_mode.setText((item.getTransMode() != null && !item.getTransMode().equalsIgnoreCase("")) ? ""+item.getTransMode():"-");
        holder.tv_type.setText((item.getTranstype() != null && !item.getTranstype().equalsIgnoreCase("")) ? ""+item.getTranstype():"-");
        holder.tv_account_name.setText((item.getAccountname() != null && !item.getAccountname().equalsIgnoreCase("")) ? ""+item.getAccountname():"-");
        holder.tv_bank.setText((item.getBank() != null && !item.getBank().equalsIgnoreCase("")) ? ""+item.getBank():"-");
        holder.tv_account_no.setText((item.getAccountno() != null && !item.getAccountno().equalsIgnoreCase("")) ? ""+item.getAccountno():"-");
        holder.tv_transaction_id.setText((item.getOperatorid() != null && !item.getOperatorid().equalsIgnoreCase("")) ? ""+item.getOperatorid():"-");
        holder.tv_amount.setText((item.getAmount() != null && !item.getAmount().equalsIgnoreCase("")) ? ""+item.getAmount():"-");
        holder.tv_tds.setText((item.getTDS() != null && !item.getTDS().equalsIgnoreCase("")) ? ""+item.getTDS():"-");
        holder.tv_gst.setText((item.getGST() != null && !item.getGST().equalsIgnoreCase("")) ? ""+item.getGST():"-");
        holder.tv_comm.setText((item.getCommamt() != null && !item.getCommamt().equalsIgnoreCase("")) ? ""+item.getCommamt():"-");
        holder.tv_surcharge.setText((item.getSurchargeAmt() != null && !item.getSurchargeAmt().equalsIgnoreCase("")) ? ""+item.getSurchargeAmt():"-");

        // The total amount is not checked for null or empty, unlike the fields above.
        holder.tvCost.setText(Html.fromHtml("<font color='#007239'>\u20B9 "+item.getTotalamt()+"</font>"));

        // Exact, case-sensitive matching picks the colour before upper-casing; e.g. "Pending"
        // shows as a blue "PENDING", and so does "success".
        if (item.getStatus().equals("Success")) {
            holder.tvStatus.setText (Html.fromHtml("<font color='#007239'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        else if (item.getStatus().equals("Failure")) {
            holder.tvStatus.setText (Html.fromHtml("<font color='#ff0000'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        else{
            holder.tvStatus.setText (Html.fromHtml("<font color='#0077CC'>" + item.getStatus().toUpperCase() + "</font>"));
        }

        holder.tvBalance.setText(Html.fromHtml("<font color='#00abea'>\u20B9 "+item.getBalance()+"</font>"));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
        // A fresh listener on every call replaces the one left by the row's previous record.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                // The "Aadhaar No" line is filled from getAccountno, and "UTR" from getOperatorid.
                String shareBody = "Type: " + item.getTranstype() + "\n" + "Account Name: " + item.getAccountname() + "\n" + "Bank Name: " + item.getBank() + "\n" + "Aadhaar No: " + item.getAccountno() + "\n" + "Amount: " + item.getAmount() + "\n" + "UTR: " + item.getOperatorid() + "\n" + "Status: " + item.getStatus() + "\n" + "Date: " + item.getRechargedate();
                // The subject names the record by getRechargeid, while the body's UTR line uses
                // getOperatorid.
                String sharesub = "Transaction details for a TransactionId: " + item.getRechargeid();
                myIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(myIntent);
            }
        });

        // Visibility is set in both branches because a recycled row keeps whatever visibility its
        // previous record left behind.
        if (item.getTranstype().equalsIgnoreCase("Cash Withdrawal") && item.getStatus().equalsIgnoreCase("Success")) {
            holder.imgPrint.setVisibility(View.VISIBLE);
        }
        else{
            holder.imgPrint.setVisibility(View.GONE);
        }

        holder.imgPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same condition is checked again at click time, so the click does nothing
                // unless the record is a successful cash withdrawal.
                if (item.getTranstype().equalsIgnoreCase("Cash Withdrawal") && item.getStatus().equalsIgnoreCase("Success")) {
                    // The extras pass the operator id as "txnid", the account number as
                    // "AadhaarNo" and the mobile number as "number".
                    Intent intent = new Intent(mContext, AePSDetails.class);
                    intent.putExtra("amount", item.getAmount());
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("date", item.getRechargedate());
                    intent.putExtra("AadhaarNo", item.getAccountno());
                    intent.putExtra("number", item.getMobileNo());
                    intent.putExtra("txnid", item.getOperatorid());
                    intent.putExtra("service", item.getTranstype());
                    mContext.startActivity(intent);
                }
            }
        });

        return row;
    }

    /**
     * Caches every view that getView fills or wires, so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView grid_item_title;
        TextView tv_mode;
        TextView tv_type;
        TextView tv_account_name;
        TextView tv_bank;
        TextView tv_account_no,tv_transaction_id,tv_amount,tv_tds,tv_gst,tv_comm,tv_surcharge;
        TextView tvStatus,tvCost,tvBalance,tvDate;
        ImageView imgShare,imgPrint;
    }
}
