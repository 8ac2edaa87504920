/*
 * Binds each GridItemInner in the list to a cell showing its title and amount as given, with no
 * currency symbol or formatting added. Inflated cells are reused through a ViewHolder stored in
 * the view tag, so findViewById runs only once per cell view.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Cells of a DTH plan's inner grid: duration title and price. */
public class ListViewDTH2Adapter extends ArrayAdapter<GridItemInner> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItemInner> mGridData = new ArrayList<>();

    public ListViewDTH2Adapter(Context context, int layoutResourceId, ArrayList<GridItemInner> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItemInner> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // Inflation goes through the Activity's inflater, so the context passed in must be an
            // Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = row.findViewById(R.id.tvTitle);
            holder.tvAmount = row.findViewById(R.id.tvAmount);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Both text views are overwritten on each bind, so a recycled cell shows none of its
        // previous item's values.
        GridItemInner item = mGridData.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvAmount.setText(item.getAmount());
        return row;
    }

    static class ViewHolder {
        TextView tvTitle, tvAmount;
    }
}
