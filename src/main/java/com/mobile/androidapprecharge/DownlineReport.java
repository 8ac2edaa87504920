package com.mobile.androidapprecharge;

import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** Transactions of the users below the signed-in one, between two dates. */
public class DownlineReport extends Rechargehistory {
    {
        page = "downlinereport.aspx";
        title = "Downline Transactions";
    }

    @Override
    void show(NodeList rows) {
        ArrayList<GridItem2> list = items(rows);
        // The row's extra label (the API on the search screen) names the user here.
        for (GridItem2 item : list) item.setAPI(item.getUser());
        mGridView.setAdapter(new GridViewAdapterSearchTran(this, R.layout.grid_item_layout_search_txn, list));
    }
}
