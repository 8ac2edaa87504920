/*
 * Binds each GridItem plan to a row of four text views, reusing inflated rows through a ViewHolder
 * in the view tag. The description collapses to a set number of lines or expands fully, depending
 * on the item's collapsed flag. Toggling that flag and refreshing the list therefore switches a
 * row between the two states.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of a prepaid plan tab: price, validity, data and description. */
public class ListViewAdapter extends ArrayAdapter<GridItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData = new ArrayList<>();

    public ListViewAdapter(Context context, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvAmount = row.findViewById(R.id.tvAmount);
            holder.tvValidity = row.findViewById(R.id.tvValidity);
            holder.tvData = row.findViewById(R.id.tvData);
            holder.tvDesc = row.findViewById(R.id.tvDesc);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        GridItem item = mGridData.get(position);
        holder.tvAmount.setText("₹ " + item.getAmount());
        // The validity text comes from the item's opcode field.
        holder.tvValidity.setText("Validity : " + item.getOpcode());
        holder.tvData.setText(item.getData());
        // Visibility is set on every bind because a recycled row may have been hidden for an
        // earlier item with no data; an empty string hides the view.
        holder.tvData.setVisibility(item.getData().equals("") ? View.GONE : View.VISIBLE);
        holder.tvDesc.setText(item.getTitle());
        // A collapsed row shows at most getLines() lines ending in an ellipsis, for example 2
        // lines for a long description. An expanded row lifts the limit and drops the ellipsis.
        // Both settings must be reset each time because the TextView may come from a row in the
        // other state.
        if (item.isCollapsed()) {
            holder.tvDesc.setMaxLines(item.getLines());
            holder.tvDesc.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
            holder.tvDesc.setEllipsize(null);
        }
        return row;
    }

    static class ViewHolder {
        TextView tvAmount, tvValidity, tvData, tvDesc;
    }
}
