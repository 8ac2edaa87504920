/*
 * Shows the plans of one tab and returns the chosen amount to the calling activity. onCreateView
 * reads the tab index from its arguments. parseResult then reads the XML saved under "opData" in
 * "MyPrefs", picks the Plan element at that index and turns each Plans element into a GridItem
 * built from Name, Desc and its Rs1 entries. ListViewDTHAdapter shows these items and, on a tap,
 * calls getfinish with the amount, which puts it on the activity's intent as "Amount" and finishes
 * with RESULT_OK. getsearch runs before intent is assigned, but getfinish is reached only by a tap
 * after onCreateView has returned.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A simple {@link Fragment} subclass.
 */
public class OfferDTHFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    GridView listView;
    View v;
    ArrayList<GridItem> mGridData;
    ListViewDTHAdapter listViewAdapter;
    myDbAdapter.myDbHelper myhelper;
    int index;
    SharedPreferences SharedPrefs;
    Intent intent;
    TextView textView;

    public OfferDTHFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        index=getArguments().getInt("index", 0);
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        v=inflater.inflate(R.layout.fragment_offer_dth_fragment, container, false);
        listView=v.findViewById( R.id.lv );
        // The list is built at once from stored preferences, with no network call.
        getsearch(index);
        intent = getActivity().getIntent();
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Called from ListViewDTHAdapter's nested grid; the activity's own launch intent is reused as
     * the result data, so its existing extras go back with the amount.
     */
    public void getfinish (String amount)
    {
        intent.putExtra("Amount",amount);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    private void getsearch(int index)
    {

        // A fresh list on each call keeps a rebuild from appending to old items.
        mGridData = new ArrayList<GridItem>();
        parseResult(index);

    }

    private void parseResult(int index) {
        try {
            // With no "opData" stored, dataop is null and getBytes throws NullPointerException,
            // which the inner catch logs, leaving the grid without an adapter.
            String dataop = SharedPrefs.getString("opData", null);
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf. newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(dataop.getBytes())));
                doc.getDocumentElement().normalize();
                // getElementsByTagName matches names exactly, so "Plan" does not match Plans
                // elements, and it lists matches in document order, which is what index counts
                // against.
                NodeList nodePlanList = doc.getElementsByTagName("Plan");
                if (nodePlanList.getLength() >0){
                    for (int i = 0; i < nodePlanList.getLength(); i++) {
                        Node nNodePlan = nodePlanList.item(i);
                        if (nNodePlan.getNodeType() == Node.ELEMENT_NODE) {
                            // For example, index 2 selects the third Plan element; an index past
                            // the last one sets no adapter.
                            if (index==i)
                            {
                                Element eElementPlan = (Element) nNodePlan;
                                // This search reaches all descendants of the Plan element, not
                                // only its direct children.
                                NodeList nodePlansList = eElementPlan.getElementsByTagName("Plans");
                                if (nodePlansList.getLength() >0){
                                    for (int j = 0; j < nodePlansList.getLength(); j++) {
                                        Node nNodePlans = nodePlansList.item(j);
                                        if (nNodePlans.getNodeType() == Node.ELEMENT_NODE)
                                        {
                                            Element eElementPlans = (Element) nNodePlans;
                                            String Name=getValue("Name",eElementPlans);
                                            String Desc=getValue("Desc",eElementPlans);
                                            GridItem item = new GridItem();
                                            item.setTitle(Name);
                                            item.setOpcode(Desc);
                                            // When a Plans element has no Rs1 entries,
                                            // setGridItemInners is not called and the item keeps
                                            // whatever inner list GridItem starts with.
                                            NodeList nodeRs1List = eElementPlans.getElementsByTagName("Rs1");
                                            if(nodeRs1List.getLength()>0)
                                            {
                                                ArrayList<GridItemInner> mGridData2=new ArrayList<GridItemInner>();
                                                for (int k = 0; k < nodeRs1List.getLength(); k++) {
                                                    Node nNodeRs1 = nodeRs1List.item(k);
                                                    if (nNodeRs1.getNodeType() == Node.ELEMENT_NODE){
                                                        Element eElementRs1 = (Element) nNodeRs1;
                                                        // getValue throws if Name2 or Amount2 is absent,
                                                        // which abandons the whole parse through the catch
                                                        // below.
                                                        String Name2=getValue("Name2",eElementRs1);
                                                        String Amount2=getValue("Amount2",eElementRs1);
                                                        GridItemInner item2 = new GridItemInner();
                                                        item2.setTitle(Name2);
                                                        item2.setAmount(Amount2);
                                                        mGridData2.add(item2);
                                                    }
                                                }
                                                item.setGridItemInners(mGridData2);
                                            }
                                            mGridData.add(item);
                                        }
                                    }
                                }
                                listViewAdapter = new ListViewDTHAdapter(getActivity(), R.layout.row_dth_layout, mGridData,this);
                                listView.setAdapter(listViewAdapter);
                                // setGridData hands the adapter the same list again and calls
                                // notifyDataSetChanged.
                                listViewAdapter.setGridData(mGridData);
                                // Stops after the matching plan, so later Plan elements are never
                                // parsed.
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // The outer catch takes anything thrown outside the parsing block, such as from
            // reading preferences.
            e.printStackTrace();
        }
    }
    /**
     * Returns the text of the first child of the first matching element, or "" when that element
     * is empty; a missing tag throws NullPointerException.
     */
    private static String getValue(String tag, org.w3c.dom.Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef="";
        if(node!=null)
        {
            OperatorRef=nodes.item(0).getNodeValue();
        }


        return OperatorRef;


    }


}
