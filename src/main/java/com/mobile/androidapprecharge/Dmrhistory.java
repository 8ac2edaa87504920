/*
 * Reuses Rechargehistory's date-range screen for money transfers. The initializer points it at
 * dmrhistory.aspx with its own title, and show turns each returned row into a GridItem9 for
 * GridViewAdapter9.
 */
package com.mobile.androidapprecharge;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/** The user's money transfers between two dates. */
public class Dmrhistory extends Rechargehistory {
    {
        // The instance initializer runs when the activity object is constructed, before any
        // lifecycle method, so the inherited code already sees these values.
        page = "dmrhistory.aspx";
        title = "DMT History";
    }

    @Override
    void show(NodeList rows) {
        XMLParser p = new XMLParser();
        ArrayList<GridItem9> list = new ArrayList<>();
        for (int i = 0; i < rows.getLength(); i++) {
            Element e = (Element) rows.item(i);
            GridItem9 item = new GridItem9();
            item.setName(p.getValue(e, "Name"));
            item.setBank(p.getValue(e, "Bank"));
            item.setIfsc(p.getValue(e, "Ifsc"));
            item.setAccount(p.getValue(e, "Account"));
            item.setStatus(p.getValue(e, "Status"));
            item.setDate(p.getValue(e, "Date"));
            item.setTransId(p.getValue(e, "TransId"));
            item.setAmount(p.getValue(e, "Amount"));
            item.setBalance(p.getValue(e, "ClosingBal"));
            list.add(item);
        }
        mGridView.setAdapter(new GridViewAdapter9(this, R.layout.grid_item_layout9, list, this));
    }
}
