/*
 * Shows the plans of one tab from JSON and returns the tapped plan's price to the calling
 * activity. parseResult reads "opData" from "MyPrefs", takes the "plans" array entry at the tab
 * index and turns each object in its "subplan" array into a GridItem. ListViewAdapter shows these
 * items. The row click listener puts the tapped price on the activity's intent as "Amount" and
 * finishes with RESULT_OK.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A simple {@link Fragment} subclass.
 */
public class OfferFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    GridView listView;
    View v;
    ArrayList<GridItem> mGridData;
    ListViewAdapter listViewAdapter;
    myDbAdapter.myDbHelper myhelper;
    int index;
    SharedPreferences SharedPrefs;
    Intent intent;
    TextView textView;
    public OfferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        index=getArguments().getInt("index", 0);
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        v=inflater.inflate(R.layout.fragment_offerfragment, container, false);
        listView=v.findViewById( R.id.lv );
        getsearch(index);
        intent = getActivity().getIntent();
        // The listener runs only on a tap after onCreateView returns, by which time intent has
        // been assigned.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast assumes each adapter item is a GridItem, as every entry put into
                // mGridData is.
                GridItem item = (GridItem) parent.getItemAtPosition(position);
                intent.putExtra("Amount",item.getAmount());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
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
     * Has the same effect as a row click, for callers that already hold the amount; the activity's
     * launch intent carries the result back.
     */
    public void getfinish (String amount)
    {
        intent.putExtra("Amount",amount);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    private void getsearch(int index)
    {

        mGridData = new ArrayList<GridItem>();
        parseResult(index);

    }

    private void parseResult(int index) {
        try {
            String dataop = SharedPrefs.getString("opData", null);
            try {
                JSONObject jobj=new JSONObject(dataop);
                JSONArray array;
                // optJSONArray gives null when "plans" is absent or not an array, and the length
                // call then throws NullPointerException. Only the outer catch handles that, since
                // the inner one catches JSONException alone.
                array=jobj.optJSONArray("plans");
                if (array.length() >0){
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject oj=array.getJSONObject(i);
                        String Name=oj.optString("name");
                        JSONArray subplan;
                        // Read for every entry but used only for the matching one; a missing
                        // subplan there also ends in the outer catch.
                        subplan=oj.optJSONArray("subplan");
                        if (index==i)
                        {
                            for (int j=0;j<subplan.length();j++)
                            {
                                JSONObject oj2=subplan.getJSONObject(j);
                                // optString yields "" for a missing key, so each field is a
                                // non-null string.
                                String price=oj2.optString("price").toString();
                                String plantype=oj2.optString("plantype").toString();
                                String data=oj2.optString("data").toString();
                                String validity=oj2.optString("validity").toString();
                                String description=oj2.optString("description").toString();
                                GridItem item = new GridItem();
                                item.setAmount(price);
                                item.setPlanType(plantype);
                                // For example, data "2GB" is shown as "Data : 2GB", while an empty
                                // value leaves the field blank instead of showing "Data : ".
                                if(data.equalsIgnoreCase(""))
                                {
                                    item.setData("");
                                }
                                else{
                                    item.setData("Data : "+data);
                                }
                                item.setOpcode(validity);
                                item.setTitle(description);
                                // Each row starts in the collapsed state with a line count of 3
                                // for the adapter to use.
                                item.setCollapsed(true);
                                item.setLines(3);
                                mGridData.add(item);

                            }
                            listViewAdapter = new ListViewAdapter(getActivity(), R.layout.row_layout3, mGridData);
                            listView.setAdapter(listViewAdapter);
                            listViewAdapter.setGridData(mGridData);
                            // Stops after the matching entry; an index past the end of plans sets
                            // no adapter, leaving the grid empty.
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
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
