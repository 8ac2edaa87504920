/*
 * Searches the server for transactions that match a typed mobile number or ID and lists them in a
 * grid. The search button rejects an empty field and otherwise calls getsearch. getsearch builds a
 * getsearchno.aspx URL with the stored credentials and attaches a fresh empty list to one of two
 * adapters, chosen by the stored user type. It then starts a WebService request. When the response
 * arrives, parseResult turns each Recharge element of the XML into a GridItem2 and appends it to
 * that same list. The chosen adapter is handed the list only when parseResult reports it found
 * records. mGridData is shared by getsearch, parseResult and the adapters, so getsearch must
 * create it before any response is parsed.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class SearchTransaction extends AppCompatActivity {
    EditText etSearch;
    ImageView bttnSearch;
    Intent intent;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    /**
     * mGridAdapter is used only when the stored Usertype is "Administrator", and mGridAdapter2 is
     * used otherwise. Whichever is used wraps the current mGridData.
     */
    private GridViewAdapterSearchTran mGridAdapter;
    /**
     * mGridData is replaced on every search, and parseResult appends to whichever list is current
     * when the response arrives.
     */
    private ArrayList<GridItem2> mGridData;
    private GridViewAdapter2 mGridAdapter2;
    SharedPreferences SharedPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_transaction);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The action bar is hidden, and the title_text view and the imgBack image take its place.
        // imgBack's listener finishes the activity.
        getSupportActionBar().hide();
        final TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack =findViewById(R.id.imgBack);
        mTitleTextView.setText("Search Transaction");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etSearch=findViewById(R.id.etSearch);
        bttnSearch=findViewById(R.id.bttnSearch);
        mGridView=findViewById(R.id.gridView);
        mProgressBar = findViewById(R.id.progressBar);
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected here. A field of only spaces passes and
                // is sent as the search term.
                if (etSearch.getText().toString().equals("")) {

                    etSearch.requestFocus();
                    Toast.makeText(SearchTransaction.this, "Please Enter Mobile No. or ID", Toast.LENGTH_SHORT).show();
                } else {
                    getsearch();
                }
            }
        });
    }

    private void getsearch(){
        try{
            mProgressBar.setVisibility(View.VISIBLE);
            // Each value is URL-encoded as UTF-8, so a search term "98 76" is sent as "98+76". If
            // a stored credential is missing, encode receives null and throws, the outer catch
            // prints the error, and no request is sent.
            String URL_FEED = clsVariables.DomailUrl(getApplicationContext())+"getsearchno.aspx?" +
                    "UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") +
                    "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8") +
                    "&searchno="+URLEncoder.encode(etSearch.getText().toString(), "UTF-8");
            // A new list per search keeps earlier results out. It is created, and the adapter is
            // built around it, before the request, so parsed items land in the list the adapter
            // holds.
            mGridData= new ArrayList<>();

            // The comparison is exact and case-sensitive, so "administrator" goes to the non-admin
            // branch. Both branches apply the same fade_out layout animation and differ only in
            // the adapter class and the item layout.
            if (SharedPrefs.getString("Usertype",null).equals("Administrator")){
                mGridAdapter = new GridViewAdapterSearchTran(this, R.layout.grid_item_layout_search_txn, mGridData);
                Animation panelInAnimation=AnimationUtils.loadAnimation(this,R.anim.fade_out);
                // The two 0.2 values are the column and row delays, given as fractions of the
                // animation's duration, so each grid cell starts a little after its neighbour.
                GridLayoutAnimationController controller = new GridLayoutAnimationController(panelInAnimation , .2f, .2f);
                mGridView.setLayoutAnimation(controller);
                mGridView.setAdapter(mGridAdapter);
            }else{
                mGridAdapter2 = new GridViewAdapter2(this, R.layout.grid_item_layout2, mGridData);
                Animation panelInAnimation=AnimationUtils.loadAnimation(this,R.anim.fade_out);
                GridLayoutAnimationController controller = new GridLayoutAnimationController(panelInAnimation , .2f, .2f);
                mGridView.setLayoutAnimation(controller);
                mGridView.setAdapter(mGridAdapter2);
            }

            new WebService(SearchTransaction.this, URL_FEED, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult returns "found" or "notfound", and that result is mapped to
                    // status 0 or 1 here.
                    Integer status =0;
                    if(parseResult(responseData).equals("found"))
                        status = 0;
                    else
                        status =1;
                    if (status == 0) {
                        // Usertype is read again here. The adapter set up in getsearch for that
                        // same branch is the one that is non-null, so the stored value must not
                        // change between the two reads.
                        if(SharedPrefs.getString("Usertype",null).equals("Administrator")){
                            mGridAdapter.setGridData(mGridData);
                        }else {
                            mGridAdapter2.setGridData(mGridData);
                        }
                    }
                    else if (status == 1) {
                        // This toast appears both when the response has no Recharge elements and
                        // when parsing threw partway through.
                        Toast.makeText(SearchTransaction.this,"No data found",Toast.LENGTH_SHORT).show();

                    }
                    // The progress bar is hidden on every response, whatever the result.
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(SearchTransaction.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);

                }
            }).execute();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }




    /**
     * Parses the response as XML and appends one GridItem2 per Recharge element to mGridData. It
     * returns "found" only if at least one Recharge element exists and parsing reached the end
     * without an exception. The text is turned into bytes with the platform's default charset
     * before parsing.
     */
    private String parseResult(String result) {
        boolean found=false;
        try {
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource inputSource = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = documentBuilder.parse(inputSource);
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for(int s=0 ; s < listOfPersons.getLength() ; s++){
                    Node firstPersonNode = listOfPersons.item(s);
                    if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE){
                        Element firstPersonElement = (Element)firstPersonNode;
                        GridItem2 item = new GridItem2();
                        // Each getValue call throws if its tag is absent from the record. That
                        // jumps to the outer catch and leaves found false, while items already
                        // appended stay in mGridData.
                        String Logo = getValue("Logo",firstPersonElement);
                        String Service = getValue("Service",firstPersonElement);
                        String Id = getValue("Id",firstPersonElement);
                        String Operator = getValue("Operator", firstPersonElement);
                        String Number = getValue("Number", firstPersonElement);
                        String Cost = getValue("Cost", firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);
                        String ClosingBal = getValue("ClosingBal", firstPersonElement);
                        String Status = getValue("Status", firstPersonElement);
                        String CommAmt = getValue("CommAmt", firstPersonElement);
                        // The User value is discarded, but the tag must still be present, or the
                        // whole parse aborts as described above.
                        getValue("User", firstPersonElement);
                        String Date = getValue("Date", firstPersonElement);
                        String OperatorRef = getValue("OperatorRef", firstPersonElement);
                        String Dispute = getValue("Dispute", firstPersonElement);
                        String API = "";
                        // API is optional: when the tag is missing, getValue throws, the exception
                        // is caught here, and API stays "".
                        try{
                            API = getValue("API", firstPersonElement);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Complaint fields are not read from the response. The status is empty,
                        // and the message and reply fields get fixed literal texts.
                        String ComplainStatus = "";

                        item.setServicetype(Service);
                        item.setDispute(Dispute);
                        item.setImage(Logo);
                        item.setRechargeid(Id);
                        item.setOpname(Operator);
                        item.setNumber(Number);
                        item.setCost(Cost);
                        item.setCommamt(CommAmt);
                        item.setAmount(Amount);
                        item.setBalance(ClosingBal);
                        item.setStatus(Status);
                        item.setRechargedate(Date);
                        item.setOperatorid(OperatorRef);
                        item.setAPI(API);
                        item.setComplainStatus(ComplainStatus);
                        item.setComplainMsg("ComplainMsg");
                        item.setComplainReply("ComplainReply");

                        mGridData.add(item);

                    }
                }
                // Only reported as found once every record has been read
                found=true;

            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(found)
            return "found";
        else
            return "notfound";
    }
    /**
     * Returns the value of the first child node of the first descendant element named tag. For
     * <Amount>100</Amount> it returns "100", and for an empty <Amount/> it returns "" because
     * there is no child node. If no such element exists, item(0) is null and the call throws
     * NullPointerException.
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

    /**
     * The home item finishes the activity, and every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true without inflating anything gives an options menu with no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
