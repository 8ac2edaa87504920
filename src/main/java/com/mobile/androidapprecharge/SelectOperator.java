/*
 * Adds DTH plan browsing to the Prepaid recharge screen. hasPlans allows plan browsing for DTH
 * only. browsePlans fetches the chosen operator's plans and checks that at least one Plan element
 * came back. It then stores the raw XML under "opData" and starts a second instance of this screen
 * with the operator's name as "dthplans", expecting a result. In that second instance, showPlans
 * finds the extra, swaps in the offer layout and builds one tab per PlanName from the stored XML.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * DTH, Data Card and DTH Connection recharges (extra rechargetype). For DTH the operator's plans
 * are fetched as XML into "opData" and shown by another instance of this screen, started with the
 * extra "dthplans" (the operator's name), whose tabs are OfferDTHFragments; the tapped amount
 * comes back as "Amount".
 */
public class SelectOperator extends Prepaid {

    @Override
    boolean hasPlans() {
        // Data Card and DTH Connection get false here.
        return "DTH".equals(rechargetype);
    }

    @Override
    void browsePlans(GridItem operator) {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
        try {
            new WebService(this, url("getdthplan.aspx") + "&operator=" + operator.getOpcode(), new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    // When the reply has no Plan elements, nothing is stored and no screen opens;
                    // only the dialog is shown.
                    if (parser.getDomElement(responseData).getElementsByTagName("Plan").getLength() == 0) {
                        showCustomDialog("No plans found");
                        return;
                    }
                    // commit() writes synchronously, so the XML is saved before the plans instance
                    // reads it in showPlans.
                    SharedPrefs.edit().putString("opData", responseData).commit();
                    Intent intent = new Intent(SelectOperator.this, SelectOperator.class);
                    intent.putExtra("dthplans", operator.getTitle());
                    // Request code 1; the tapped plan's amount comes back in the "Amount" extra.
                    startActivityForResult(intent, 1);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(SelectOperator.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            customProgress.hideProgress();
            ex.printStackTrace();
        }
    }

    @Override
    boolean showPlans() {
        String operator = getIntent().getStringExtra("dthplans");
        // Without the extra this is the normal recharge screen, and false reports that no plans
        // layout was set.
        if (operator == null) return false;
        setContentView(R.layout.activity_offer);
        setTitle("Select Plan");
        ((TextView) findViewById(R.id.tvOperator)).setText(operator);
        ((View) findViewById(R.id.spState).getParent()).setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Reads the XML that browsePlans stored in the launching instance; tab titles follow the
        // PlanName elements in document order.
        NodeList packs = parser.getDomElement(SharedPrefs.getString("opData", "")).getElementsByTagName("PlanName");
        ArrayList<Integer> planIndexes = new ArrayList<>();
        for (int i = 0; i < packs.getLength(); i++) {
            // planIndexes holds 0 to n-1, one entry per tab, and is passed to the adapter together
            // with the tab count.
            planIndexes.add(i);
            tabLayout.addTab(tabLayout.newTab().setText(packs.item(i).getTextContent()));
        }
        viewPager.setAdapter(new OfferDTHAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), planIndexes));
        // These two listeners together keep swiping and tab taps in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return true;
    }
}
