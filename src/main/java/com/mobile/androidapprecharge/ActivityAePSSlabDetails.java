/*
 * Shows the signed-in user's AePS commission slabs: the screen opens, sends the saved username and
 * password to a web service, and fills a one-column RecyclerView with the reply. getsearch builds
 * the request and passes a listener to WebService. When the reply arrives, the listener calls
 * parseResult, which rebuilds mGridData from the XML and also writes the statement amount and TDS
 * into two TextViews. Only a "found" result attaches a new GridViewAdapterAePSSlab over mGridData,
 * so parseResult must run before the adapter is built.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One-shot screen: the slab data is fetched once from onCreate, and nothing reloads it later.
 */
public class ActivityAePSSlabDetails extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    /**
     * Both start empty and keep the values from the last parsed row that carried those tags, so
     * rows without the tags leave earlier values in place.
     */
    String StatementAmount = "";
    String TDS = "";
    TextView tv_statementAmount,tv_TDS;
    /**
     * Replaced with a new list on every parse; the adapter gets this reference, not a copy made
     * here.
     */
    private ArrayList<GridItem> mGridData;
    private ProgressBar mProgressBar;
    RecyclerView rvstatement2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_slab);

        overridePendingTransition(R.anim.right_move,R.anim.move_left);

        SharedPrefs = getSharedPreferences(
                "MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("AePS Comm.");

        tv_statementAmount=findViewById(R.id.tv_statementAmount);
        tv_TDS=findViewById(R.id.tv_TDS);

        rvstatement2=findViewById(R.id.rvstatement2);
        // A span count of 1 makes the grid lay out as a single vertical list.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);

        rvstatement2.setHasFixedSize(true);

        // The request starts only after the RecyclerView has its layout manager, because the reply
        // handler sets an adapter on it.
        getsearch();

    }
    private void getsearch() {
        try{

            // If either credential is missing from preferences, getString returns null and
            // URLEncoder.encode throws a NullPointerException. The catch below swallows it, so no
            // request is sent and the progress bar is never shown.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getaepscomm.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            OnTaskDoneListener onTaskDoneListener=new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult only returns "found" or "notfound", so EMsg ends up as 0 or 1.
                    Integer EMsg=0;
                    String str=parseResult(responseData);
                    mProgressBar.setVisibility(View.GONE);
                    if(str.equals("found")){
                        EMsg = 0;
                    }
                    else{
                        EMsg = 1;
                    }

                    if (EMsg == 0) {
                        // The adapter is built here, after parseResult has filled mGridData.
                        GridViewAdapterAePSSlab mGridAdapter = new GridViewAdapterAePSSlab(ActivityAePSSlabDetails.this, mGridData);
                        rvstatement2.setAdapter(mGridAdapter);
                    }
                    else if (EMsg ==1 )
                        Toast.makeText(ActivityAePSSlabDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ActivityAePSSlabDetails.this, responseData, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSSlabDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            };
            WebService ws = new WebService(ActivityAePSSlabDetails.this, FEED_URL, onTaskDoneListener );
            ws.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" when the reply has at least one Recharge element and every row parses. It
     * returns "notfound" when there are no such elements or when any exception occurs, and in that
     * case mGridData may hold only the rows read before the failure.
     */
    private String parseResult(String result) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            org.w3c.dom.Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            // Each Recharge element becomes one slab row.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");


            mGridData = new ArrayList<GridItem>();
            String FromAmt,ToAmt,ChargeType,Amount;
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {


                        Element firstPersonElement = (Element) firstPersonNode;

                        FromAmt = getValue("FromAmt", firstPersonElement);
                        ToAmt = getValue("ToAmt", firstPersonElement);
                        ChargeType = getValue("ChargeType", firstPersonElement);
                        Amount = getValue("Amount", firstPersonElement);

                        // StatementAmount and TDS are optional per row: getValue throws when a tag
                        // is absent, and this empty catch keeps the earlier values and still adds
                        // the row.
                        try {
                            StatementAmount = getValue("StatementAmount", firstPersonElement);
                            TDS = getValue("TDS", firstPersonElement);
                        }
                        catch (Exception ex){
                        }

                        GridItem item = new GridItem();
                        item.setAPI1(FromAmt);
                        item.setAPI2(ToAmt);
                        item.setCharge(ChargeType);
                        item.setAmount(Amount);

                        mGridData.add(item);

                    } //end of if clause
                    // These views are updated on each loop pass, so they end up showing the values
                    // held after the last element.
                    tv_statementAmount.setText(""+StatementAmount);
                    tv_TDS.setText(""+TDS);
                }  //end of for loop
                return "found";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "notfound";
    } //end of parseResult
    /**
     * Returns the text of the first child of the first descendant named tag. For example, a
     * FromAmt element containing 100 gives "100", and an empty FromAmt element gives "". If the
     * tag is absent, item(0) is null and the call throws a NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        String OperatorRef="";
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if(nodeList.item(0)!=null)
            OperatorRef=nodeList.item(0).getNodeValue();
        return OperatorRef;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows only the Up button handled above.
        return true;
    }

}
