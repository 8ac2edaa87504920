/*
 * Binds bank account records (GridItem3) into recycled rows showing bank, branch, account holder,
 * account number, account type, mobile number and IFSC. A row is inflated from the caller's layout
 * resource the first time it is needed. Its text views are cached in a ViewHolder stored as the
 * row's tag, and every getView call refills them from the item at that position.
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

public class GridViewAdapterPayoutBank extends ArrayAdapter<GridItem3> {
    private int layoutResourceId;
    private Context mContext;
    private ArrayList<GridItem3> mGridData = new ArrayList<GridItem3>();

    /**
     * The context must be an Activity, because getView casts it to get the layout inflater. The
     * same list is handed to ArrayAdapter and kept in mGridData.
     */
    public GridViewAdapterPayoutBank(Context mContext, int layoutResourceId, ArrayList<GridItem3> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem3> mGridData) {
        // Only the list that getView reads from is replaced; notifyDataSetChanged then asks the
        // attached view to rebind its rows.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached; otherwise the holder in the tag is reused and the findViewById lookups are
        // skipped.
        if (row == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvName = row.findViewById(R.id.tvName);
            holder.tvBranch = row.findViewById(R.id.tvBranch);
            holder.tvAccountName = row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = row.findViewById(R.id.tvAccountNo);
            holder.tvAccountType = row.findViewById(R.id.tvAccountType);
            holder.tvMobileNumber = row.findViewById(R.id.tvMobileNumber);
            holder.tvIFSC = row.findViewById(R.id.tvIFSC);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem3 item = mGridData.get(position);
        // The "" prefix turns a null field into the text "null" instead of throwing. The string is
        // then parsed as HTML, so any markup in the data is rendered.
        holder.tvName.setText(Html.fromHtml(""+item.getBank()));
        holder.tvBranch.setText(Html.fromHtml(""+item.getBranch()));
        holder.tvAccountName.setText(Html.fromHtml(""+item.getAccountName()));
        holder.tvAccountNo.setText(Html.fromHtml(""+item.getAccountNo()));
        holder.tvAccountType.setText(Html.fromHtml(""+item.getAccountType()));
        holder.tvMobileNumber.setText(Html.fromHtml(""+item.getMobileNumber()));
        holder.tvIFSC.setText(Html.fromHtml(""+item.getIFSCode()));

        return row;
    }

    static class ViewHolder {
        TextView tvBranch;
        TextView tvName, tvAccountName, tvAccountNo, tvAccountType, tvMobileNumber, tvIFSC;
    }
}
