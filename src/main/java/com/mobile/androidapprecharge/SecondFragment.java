/*
 * Loads the user's payment request list into a grid when the fragment's view is created.
 * onCreateView inflates fragment_two, reads the "MyPrefs" preferences and calls getsearch.
 * getsearch binds a GridViewAdapter6 to a fresh empty list and requests paymentreqlist.aspx with
 * an empty searchtext. On response, parseResult turns each Recharge element of the XML into a
 * GridItem6 appended to that list, and the adapter is then given the list.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SecondFragment extends Fragment {
    Intent intent;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private GridViewAdapter6 mGridAdapter;
    private ArrayList<GridItem6> mGridData;
    SharedPreferences SharedPrefs;
    View rootView;
    private static final String TAG = Rechargehistory.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // rootView is kept in a field because getsearch finds the grid and progress bar through
        // it, so it must be assigned before getsearch runs.
        rootView = inflater.inflate(R.layout.fragment_two, container, false);
        SharedPrefs =  (getActivity()).getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        getsearch();
        return rootView;
    }









    private void getsearch(){
        try{
            // searchtext is sent with no value, and the credentials are URL-encoded as UTF-8. A
            // missing credential makes encode throw, which the outer catch prints, and no request
            // is sent.
            String URL_FEED = clsVariables.DomailUrl(getContext()) + "paymentreqlist.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8") + "&searchtext=";
            mGridView= rootView.findViewById(R.id.gridView);
            mProgressBar = rootView.findViewById(R.id.progressBar);
            mGridData = new ArrayList<>();
            // The list is created and bound to the adapter before the request, so whatever
            // parseResult appends later is already the adapter's data.
            mGridAdapter = new GridViewAdapter6 (getActivity(), R.layout.grid_item_layout6, mGridData,getActivity());

            mGridView.setAdapter(mGridAdapter);

            new WebService(getActivity(), URL_FEED, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // status is set to 1 after parsing, so the adapter receives mGridData on every
                    // response. When nothing was parsed, that list is empty.
                    Integer status=0;
                    parseResult(responseData);
                    status=1;
                    if (status==1) {
                        mGridAdapter.setGridData(mGridData);
                    } else {
                        Toast.makeText(getActivity(), responseData, Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }
                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
            // The progress bar is shown once the request has been started, and both callbacks hide
            // it again.
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }





    /**
     * Maps each Recharge element's Approved tag to the item's status and PaymentMode to its mode.
     * A missing tag makes getValue throw, so the outer catch stops the loop. Records read before
     * the missing tag stay in mGridData and are still shown.
     */
    private void parseResult(String result) {
        try {
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource inputSource = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = documentBuilder.parse(inputSource);
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {

                for(int s=0; s<listOfPersons.getLength() ; s++){
                    Node firstPersonNode = listOfPersons.item(s);
                    if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE){
                        Element firstPersonElement = (Element)firstPersonNode;
                        GridItem6 item = new GridItem6();
                        String Balancetype = getValue("Balancetype",firstPersonElement);
                        String Id = getValue("Id",firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);
                        String Remarks = getValue("Remarks", firstPersonElement);
                        String Approved = getValue("Approved", firstPersonElement);
                        String Bank = getValue("Bank", firstPersonElement);
                        String PaymentMode = getValue("PaymentMode", firstPersonElement);
                        String Date = getValue("Date", firstPersonElement);

                        item.setBalancetype(Balancetype);
                        item.setId(Id);
                        item.setAmount(Amount);
                        item.setRemarks(Remarks);
                        item.setStatus(Approved);
                        item.setBank(Bank);
                        item.setMode(PaymentMode);
                        item.setDate(Date);
                        mGridData.add(item);
                    }
                }
            }
            else{
                // This toast appears only when the XML parses but contains no Recharge elements. A
                // parse failure is only printed.
                Toast.makeText(getActivity(), "No record(s) found",Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the first child node's value of the first element named tag, so <Amount>500</Amount>
     * gives "500" and an empty element gives "". It throws NullPointerException when the tag is
     * absent.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = null;
        String OperatorRef="";
        node = nodes.item(0);
        if(node!=null){
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
}
