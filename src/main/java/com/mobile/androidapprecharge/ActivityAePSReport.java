/*
 * Shows a filterable history of AePS transactions that the server returns as XML. onCreate sets up
 * two date pickers that keep fromstring and tostring in dd-MM-yyyy form, then starts three
 * requests: getsearch2 fills the type spinner, getsearch3 fills the status spinner, and getsearch
 * loads the transaction grid using the current dates and the UserId and StatusId filters. Each
 * response goes through its own parse method, which builds GridItem or GridItem10 objects from
 * every Recharge element by way of getValue. The search button runs getsearch again with whatever
 * the spinners and pickers hold at that moment.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAePSReport extends AppCompatActivity {

    SharedPreferences SharedPrefs;
    EditText etFrom,etTo;
    ImageButton imgFrom,imgTo;
    Button bttnSearch;

    /**
     * Date bounds sent as from and to in getsearch, always in dd-MM-yyyy form with a two-digit day
     * and month; onCreate sets both to today.
     */
    String fromstring = "",tostring = "";
    Spinner spUsers,spStatus;
    /**
     * griditem backs the type spinner and griditem3 the status spinner, kept index for index with
     * worldlist and worldlist3, so a spinner position maps directly to the item that holds its
     * code.
     */
    ArrayList<GridItem> griditem,griditem3;
    ArrayList<String> worldlist,worldlist3;
    Intent intent;
    ImageView imgErrow,imgStatusErrow;
    /**
     * Filter values sent as typeId and statusId; both start as All, so a search run before any
     * spinner selection is reported applies no type or status filter.
     */
    String UserId = "All";
    String StatusId = "All";
    private GridView mGridView;
    private ProgressBar mProgressBar;
    private GridViewAdapterAepsHis mGridAdapter;
    /**
     * Rows of the latest search; getsearch replaces this list and the adapter on every call, and
     * parseResult appends rows to it.
     */
    private ArrayList<GridItem10> mGridData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_transaction_log);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS History");
        // Holds the Username and Password that every request below sends.
        SharedPrefs=getSharedPreferences("MyPrefs",MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        spUsers=findViewById(R.id.spUsers);
        imgErrow=findViewById(R.id.imgErrow);

        spStatus=findViewById(R.id.spStatus);
        imgStatusErrow=findViewById(R.id.imgStatusErrow);

        etFrom=findViewById(R.id.etFrom);
        etTo=findViewById(R.id.etTo);
        imgFrom=findViewById(R.id.imgFrom);
        imgTo=findViewById(R.id.imgTo);
        bttnSearch=findViewById(R.id.bttnSearch);


        // myCalendar tracks the From date and myCalendar2 the To date; each picker opens on its
        // own calendar's value, so reopening a picker shows the last date chosen there.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Pads month and day to two digits; monthOfYear is zero based, so a month index of
                // 2 with day 7 gives 07-03 followed by the year.
                String currentMonth=""+(monthOfYear+1);
                if(currentMonth.length()==1)
                    currentMonth="0"+(monthOfYear+1);

                String day=""+dayOfMonth;
                if(day.length()==1)
                    day="0"+dayOfMonth;

                etFrom.setText(day+"-"+currentMonth+"-"+year);
                fromstring=day+"-"+currentMonth+"-"+year;

            }
        };

        String currentMonth=""+(myCalendar.get(Calendar.MONTH)+1);

        String day=""+myCalendar.get(Calendar.DAY_OF_MONTH);

        String currentMonth2=""+(myCalendar2.get(Calendar.MONTH)+1);

        String day2=""+myCalendar2.get(Calendar.DAY_OF_MONTH);

        // Both bounds start as today, padded the same way as in the listeners, so the first
        // request uses the same dd-MM-yyyy form that the pickers produce.
        fromstring=(day.length()==1?"0"+myCalendar.get(Calendar.DAY_OF_MONTH):""+myCalendar.get(Calendar.DAY_OF_MONTH))+"-"+
                (currentMonth.length()==1?"0"+ (myCalendar.get(Calendar.MONTH)+1):""+ (myCalendar.get(Calendar.MONTH)+1))+"-"+
                myCalendar.get(Calendar.YEAR);
        etFrom.setText(fromstring);

        // Uses the same padding as fromstring, with the zero prefix split off: a day of 4 becomes
        // 0 followed by 4, giving 04.
        tostring=(day2.length()==1?"0":"")+myCalendar2.get(Calendar.DAY_OF_MONTH)+"-"+
                (currentMonth2.length()==1?"0"+ (myCalendar2.get(Calendar.MONTH)+1):""+ (myCalendar2.get(Calendar.MONTH)+1))+"-"+
                myCalendar2.get(Calendar.YEAR);
        etTo.setText(tostring);


        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String currentMonth=""+(monthOfYear+1);
                if(currentMonth.length()==1)
                    currentMonth="0"+(monthOfYear+1);

                String day=""+dayOfMonth;
                if(day.length()==1)
                    day="0"+dayOfMonth;
                etTo.setText(day+"-"+currentMonth+"-"+year);
                tostring=day+"-"+currentMonth+"-"+year;
            }
        };


        // The text field and the image button beside it open the same picker with the same
        // listener and calendar.
        etFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });
        imgTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // For positions after the first, the code is the Id that parseResult2 stored at the
            // same index, which holds because griditem and the adapter's worldlist are filled in
            // the same order.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // the first entry stands for all types
                if(pos==0)
                    UserId="All";
                else
                    UserId=griditem.get(pos).getOpcode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow image opens the spinner dropdown as if the spinner itself had
                // been tapped.
                spUsers.performClick();
            }
        });

        // The three requests are started one after another without waiting for each other, so the
        // getsearch call at the end of onCreate uses whatever UserId and StatusId hold at that
        // point, normally the All defaults.
        getsearch2();

        imgStatusErrow.setOnClickListener(v -> spStatus.performClick());
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Unlike the type spinner, every position here, the first included, maps to a Name
                // from the response, so once a selection is reported StatusId holds All only if
                // the server sends that Name.
                StatusId = griditem3.get(pos).getOpcode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        getsearch3();
        getsearch();
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsearch();
            }
        });

    }

    private void getsearch2() {
        try {
            // The stored credentials are URL encoded; URLEncoder.encode throws
            // NullPointerException on a null string, so a missing Username or Password ends in the
            // catch below and no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+
                    "getaepstypes.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username",null),"UTF-8")+
                    "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null),"UTF-8");

            WebService wb = new WebService(ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult2(responseData);
                }
                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSReport.this,"Server Error!",Toast.LENGTH_SHORT).show();
                }
            });
            wb.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the type lists from scratch on each response, using User as the label and Id as the
     * code of each Recharge element.
     */
    private void parseResult2(String result) {
        System.out.println(result);
        griditem=new ArrayList<GridItem>();
        worldlist = new ArrayList <String> ();

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A response that does not parse, for example one that is not XML, ends in the catch
            // and leaves griditem and worldlist empty with the spinner's adapter unchanged.
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // With no Recharge elements the spinner keeps its previous adapter, or has none, and
            // only a toast is shown.
            if(listOfPersons.getLength()>0){
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        GridItem item = new GridItem();
                        String Title = getValue("User", firstPersonElement);
                        String Id = getValue("Id", firstPersonElement);
                        item.setTitle(Title);
                        item.setOpcode(Id);
                        griditem.add(item);
                        worldlist.add(Title);
                    }
                }

                // The adapter displays worldlist while the selection listener reads griditem, so
                // both lists must be filled together and in the same order.
                ArrayAdapter <String> spinnerArrayAdapter1 = new ArrayAdapter <String> (ActivityAePSReport.this, android.R.layout.simple_spinner_item, worldlist);
                spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dialog);
                spUsers.setAdapter(spinnerArrayAdapter1);
            } else {
                Toast.makeText(getApplicationContext(), "No Type found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void getsearch3() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+
                    "getaepsstatustype.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username",null),"UTF-8")+
                    "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null),"UTF-8");
            // Errors are ignored here, which leaves the status spinner without entries and
            // StatusId at its current value.
            WebService wb = new WebService(ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult3(responseData);
                }
                @Override
                public void onError() {
                }
            });
            wb.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the status lists from the Name element, used as both the label and the code, so
     * statusId carries the displayed text.
     */
    private void parseResult3(String result) {
        griditem3=new ArrayList<GridItem>();
        worldlist3 = new ArrayList <String> ();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if(listOfPersons.getLength()>0){
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        GridItem item = new GridItem();
                        String Title = getValue("Name", firstPersonElement);
                        item.setTitle(Title);
                        item.setOpcode(Title);
                        griditem3.add(item);
                        worldlist3.add(Title);
                    }
                }

                ArrayAdapter <String> spinnerArrayAdapter1 = new ArrayAdapter <String> (ActivityAePSReport.this, android.R.layout.simple_spinner_item, worldlist3);
                spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dialog);
                spStatus.setAdapter(spinnerArrayAdapter1);
            } else {
                Toast.makeText(getApplicationContext(), "No Status found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Builds the query from the current filters, then swaps in a fresh empty list and adapter
     * before sending the request, so rows from a previous search disappear while the new one
     * loads.
     */
    private void getsearch() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+
                    "getaeps.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username",null),"UTF-8")+
                    "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null),"UTF-8") +
                    "&from=" + fromstring + "&to=" + tostring + "&typeId=" + URLEncoder.encode(UserId,"UTF-8") +"&statusId="+ URLEncoder.encode(StatusId,"UTF-8");
            mGridView =  findViewById(R.id.gridView);
            mProgressBar =  findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            mGridData = new ArrayList <> ();
            mGridAdapter = new GridViewAdapterAepsHis(ActivityAePSReport.this, R.layout.aeps_history_layout, mGridData);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // The controller delays each cell's fade by 0.2 of the animation length per column and
            // per row.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .2f, .2f);
            mGridView.setLayoutAnimation(controller);
            mGridView.setAdapter(mGridAdapter);
            WebService wb = new WebService(ActivityAePSReport.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer flag = 0;
                    // parseResult fills mGridData in place; the adapter receives the rows through
                    // setGridData only when the result is found.
                    String currentProcess = parseResult(responseData);
                    mProgressBar.setVisibility(View.GONE);
                    // Any result other than found, such as a parse error or an empty list, shows
                    // the No data found message.
                    if (currentProcess.equals("found"))
                        flag = 0;
                    else
                        flag = 1;
                    if (flag == 0) {
                        mGridAdapter.setGridData(mGridData);
                    }else if (flag == 1) {
                        Toast.makeText(ActivityAePSReport.this,"No data found",Toast.LENGTH_SHORT ).show();
                    }
                    else {
                        Toast.makeText(ActivityAePSReport.this,responseData,Toast.LENGTH_SHORT ).show();
                    }
                }
                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSReport.this,"Error!",Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            wb.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads each Recharge element into a GridItem10 appended to mGridData and returns found or
     * notfound. Fourteen tags are required: getValue throws when one is missing, which sends the
     * whole response to the outer catch as notfound, though items already appended stay in
     * mGridData.
     */
    private String parseResult(String result) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        GridItem10 item = new GridItem10();
                        String ClosingBal = getValue("ClosingBal", firstPersonElement);
                        String TotalAmount = getValue("TotalAmount", firstPersonElement);
                        String Id = getValue("Id", firstPersonElement);
                        String Bank = getValue("Bank", firstPersonElement);
                        String TransType = getValue("TransType", firstPersonElement);
                        String Amount = getValue("Amount", firstPersonElement);
                        String CommAmt = getValue("CommAmt", firstPersonElement);
                        String Status = getValue("Status", firstPersonElement);
                        String Date = getValue("Date", firstPersonElement);
                        String OperatorRef = getValue("OperatorRef", firstPersonElement);
                        String CustName = getValue("CustName", firstPersonElement);
                        String AadhaarNo = getValue("AadhaarNo", firstPersonElement);
                        String TDS = getValue("TDS", firstPersonElement);
                        String GST = getValue("GST", firstPersonElement);

                        // optional fields, left empty when absent
                        String TransMode = "";
                        // getValue signals a missing tag by throwing, so these three try blocks
                        // are what make TransMode, SurchargeAmt and MobileNo optional, unlike the
                        // fields read above.
                        try{
                            TransMode = getValue("TransMode", firstPersonElement);
                        } catch (Exception ex1){}

                        String SurchargeAmt = "";
                        try{
                            SurchargeAmt = getValue("SurchargeAmt", firstPersonElement);
                        } catch (Exception ex1){}

                        String MobileNo = "";
                        try{
                            MobileNo = getValue("MobileNo", firstPersonElement);
                        } catch (Exception ex1){}

                        // If a setter fails, the whole parse returns notfound, so the caller never
                        // passes any row of this response to the adapter.
                        try {
                            item.setBank(Bank);
                            item.setTranstype(TransType);
                            item.setRechargeid(Id);
                            item.setAccountname(CustName);
                            item.setAccountno(AadhaarNo);
                            item.setTotalamt(TotalAmount);
                            item.setCommamt(CommAmt);
                            item.setAmount(Amount);
                            item.setBalance(ClosingBal);
                            item.setStatus(Status);
                            item.setRechargedate(Date);
                            item.setOperatorid(OperatorRef);
                            item.setTransMode(TransMode);
                            item.setSurchargeAmt(SurchargeAmt);
                            item.setTDS(TDS);
                            item.setGST(GST);
                            item.setMobileNo(MobileNo);

                            mGridData.add(item);
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            return "notfound";
                        }
                    }
                }
            } else {
                return "notfound";
            }
        } catch (Exception ex2) {
            try {
                ex2.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "notfound";
        }
        // Reached when every element has been read and appended.
        return "found";
    }
    /**
     * Returns the text of the first child of the first matching element anywhere below element, so
     * a nested element with the same name can be picked up. An empty tag gives an empty string; a
     * missing tag makes item(0) return null and the chained call throw NullPointerException; a
     * first child that is an element rather than text gives null.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String cValue = "";
        if(node!=null)
            cValue = nodes.item(0).getNodeValue();
        return cValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled on the action bar in onCreate closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows no menu items.
        return true;
    }
}
