/*
 * Binds each plan group to a row that shows its title and description as HTML, with a nested
 * GridView listing that group's inner plans. On every bind it copies the inner plans into a fresh
 * list and prefixes each amount with the rupee sign for display. That list goes to a new
 * ListViewDTH2Adapter. Tapping an inner plan hands the unprefixed amount back to the owning
 * OfferDTHFragment through getfinish, which ends the activity with that amount.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewDTHAdapter  extends ArrayAdapter<GridItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData = new ArrayList<>();
    OfferDTHFragment fragment;
    Intent intent;
    public ListViewDTHAdapter(Context context,int layoutResourceId, ArrayList<GridItem> mGridData,OfferDTHFragment offerDTHFragment) {
        super(context,layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
        this.fragment=offerDTHFragment;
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
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException on the first inflate.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvtitle = row.findViewById(R.id.tvtitle);
            holder.tvChannels = row.findViewById(R.id.tvChannels);
            holder.gridviewPlan=row.findViewById(R.id.gridviewPlan);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final GridItem item = mGridData.get(position);
        // Copies are made so the display prefix never changes the amounts stored on the GridItem:
        // a stored "199" shows with the rupee sign in front, while a tap still returns "199".
        final ArrayList<GridItemInner> planItems= new ArrayList<GridItemInner>();
        holder.tvtitle.setText(Html.fromHtml(item.getTitle()));
        holder.tvChannels.setText(Html.fromHtml(item.getOpcode()));
        for(int i=0;i<item.getGridItemInners().size();i++)
        {
            GridItemInner item2=new GridItemInner();
            item2.setTitle(item.getGridItemInners().get(i).getTitle());
            item2.setAmount("\u20B9"+item.getGridItemInners().get(i).getAmount());
            planItems.add(item2);
        }
        // A new nested adapter is made on each bind, so a recycled row never keeps the previous
        // group's plans.
        ListViewDTH2Adapter listViewAdapter = new ListViewDTH2Adapter(mContext, R.layout.row_dth2_layout,planItems);
        holder.gridviewPlan.setAdapter(listViewAdapter);
        listViewAdapter.setGridData(planItems);
        holder.gridviewPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in the nested grid matches index i of getGridItemInners because
                // planItems was filled in that same order, so the raw amount is sent rather than
                // the prefixed copy.
                fragment.getfinish( item.getGridItemInners().get(i).getAmount());
            }
        });
        return row;
    }

    static class ViewHolder {
        TextView tvtitle,tvChannels;
        GridView gridviewPlan;
    }

}
