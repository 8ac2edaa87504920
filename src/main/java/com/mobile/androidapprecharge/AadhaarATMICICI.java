/*
 * Runs a screen for Aadhaar-based banking. The user enters a mobile number, a name and an Aadhaar
 * number, picks a bank from a searchable list fetched from the server, picks a capture device, and
 * chooses withdrawal, balance or mini statement. A fingerprint is then captured through an
 * external RD service activity. onActivityResult parses the returned PID XML and posts its device,
 * key and HMAC values, along with the form fields, through submitdata. Every network callback
 * stores the raw reply in responseMobile and sends a message number to handler. The handler then
 * parses that XML on the main thread, with btnvalue deciding how a successful result is shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AadhaarATMICICI extends AppCompatActivity {

    ProgressBar pBar3;
    EditText etMobile, etName, etAadhaar, etAmount;
    TextView etIFSCcode, tv_amount_min_max, lblMessage1, bttnSubmit;
    Button cashWithdrawal, BalanceInquiry, MiniStatement, ScanNow;
    ImageView imgIfsc;
    /**
     * responseMobile is the shared hand-off between network callbacks and handler: each callback
     * writes the reply here before sending its message, so handler always parses the most recent
     * reply. The remaining strings are filled from attributes of the capture result in
     * onActivityResult and sent as POST fields.
     */
    String responseMobile = "", type, errCode, errInfo, qScore, fCount, format, fType, pCount, pType, nmPoints, wadh, ci, env, timeout, dc, dpId, fCount1, iCount, mc, mi, rdsId, rdsVer, srno, SKey, hmac, fingerpos;
    EditText etIFSC, etUrl;
    AlertDialog alertDialog, alertDialogFinish;
    /**
     * Rows for the mini statement dialog, rebuilt on each successful statement reply; index 0 is
     * always a header row holding the column titles.
     */
    private ArrayList<GridItem> mGridData;
    /**
     * Banks parsed from the reply to the bank-list request; replaced with a fresh list each time
     * handler receives message 1.
     */
    private ArrayList<Product> mProductArrayList = new ArrayList<Product>();
    private MyAdapter adapter1;
    SharedPreferences SharedPrefs;
    Spinner spDevice;
    /**
     * DeviceName "0" means no device is chosen; the spinner listener resets it to "0" on any
     * rejected choice, and bttnSubmit refuses to capture while it is "0".
     */
    String typePayment, DeviceName = "0";
    /**
     * 0 until a service button is tapped; 1 is withdrawal, 2 balance inquiry, 3 mini statement. It
     * drives both the submit checks and how handler shows a successful reply.
     */
    int btnvalue = 0;
    AlertDialog dialogBank;
    /**
     * Views inside the bank picker dialog; a row tap in MyAdapter writes the chosen bank here
     * first and then copies it into etIFSC and etIFSCcode.
     */
    TextView tvIfsc, tvBankName;
    String CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO";
    String CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE";
    String DeviceINFO_KEY = "DEVICE_INFO";
    String RD_SERVICE_INFO = "RD_SERVICE_INFO";
    /**
     * Extra keys for the capture intent: PID_OPTIONS carries the request XML and PID_DATA carries
     * the result XML.
     */
    private String PID_DATA = "PID_DATA";
    private String PID_OPTIONS = "PID_OPTIONS";
    CustomProgress customProgress;
    Thread thread;
    /**
     * Holds the text content of the Data element of the last successful capture; it is URL-encoded
     * and sent as the piddata field.
     */
    String data1 = "null";
    /**
     * griditem and worldlist are filled in the same order, so a spinner position indexes both;
     * worldlist feeds the spinner and griditem holds each entry's code and options XML.
     */
    ArrayList<GridItem> griditem;
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    /**
     * Options XML handed to the capture activity; set on device selection, but bttnSubmit
     * overwrites it with its own string just before starting the capture.
     */
    String pidOptionsXML = "";

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on the
     * main thread and can touch views. Callbacks pick the branch through msg.what: 1 is the bank
     * list and 2 the transaction result; any other number is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Progress is hidden before parsing so the spinner disappears even if the XML
                    // fails to parse and the catch below only logs.
                    customProgress.hideProgress();
                    try {
                        mProductArrayList = new ArrayList<>();
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Each Recharge element becomes one Product made from its Id, Bank and
                        // IFSCode child texts.
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String Bank = getValue("Bank", firstPersonElement);
                                    String IFSCode = getValue("IFSCode", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);
                                    mProductArrayList.add(new Product(Id, Bank, IFSCode));
                                }
                            }
                            // The adapter is only replaced when the reply had at least one row;
                            // with zero rows adapter1 keeps its previous value and the dialog
                            // still opens.
                            adapter1 = new MyAdapter(getApplicationContext(), mProductArrayList);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(AadhaarATMICICI.this);
                        LayoutInflater layoutInflater = AadhaarATMICICI.this.getLayoutInflater();
                        View dialog_layout = layoutInflater.inflate(R.layout.list_view2, null);
                        EditText search = dialog_layout.findViewById(R.id.search);
                        ListView listView = dialog_layout.findViewById(R.id.listView);
                        tvIfsc = dialog_layout.findViewById(R.id.tvIfsc);
                        tvBankName = dialog_layout.findViewById(R.id.tvBankName);
                        listView.setAdapter(adapter1);
                        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                // Every keystroke re-filters the bank list by name prefix through
                                // MyAdapter's filter.
                                AadhaarATMICICI.this.adapter1.getFilter().filter(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        // Not cancelable by back or outside taps, so the dialog closes only
                        // through Cancel or a bank row tap.
                        builder.setCancelable(false);
                        builder.setView(dialog_layout);
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogBank.dismiss();
                            }
                        });
                        // Kept in a field because MyAdapter's row click must dismiss this same
                        // dialog.
                        AadhaarATMICICI.this.dialogBank = builder.create();
                        AadhaarATMICICI.this.dialogBank.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                // Button colour is set in onShow because the dialog's buttons
                                // exist only once it has been shown.
                                dialogBank.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        dialogBank.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilder dbf = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dbf.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // The transaction reply has data elements, each with message and status
                        // children; status is compared case-insensitively against "Success".
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;
                                    String message = getValue("message", firstPersonElement);
                                    String status = getValue("status", firstPersonElement);
                                    if (status.equalsIgnoreCase("Success")) {
                                        if (btnvalue == 1) {
                                            // For a withdrawal, the stored Balance and Balance3
                                            // preferences are overwritten only when the reply's
                                            // balance text is non-empty; in that case aepsbalance
                                            // is stored even if it is empty.
                                            String balance = getValue("balance", firstPersonElement);
                                            String aepsbalance = getValue("aepsbalance", firstPersonElement);
                                            if (!balance.equalsIgnoreCase("")) {
                                                SharedPreferences.Editor myEdit = SharedPrefs.edit();
                                                myEdit.putString("Balance", balance);
                                                myEdit.putString("Balance3", aepsbalance);
                                                myEdit.commit();
                                            }
                                            // The receipt time is the device clock at the moment
                                            // the reply arrives, not a server value.
                                            Date dt = new Date();
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(dt);

                                            dt = c.getTime();
                                            // The pattern gives a weekday, a day, a month name, a
                                            // four-digit year and a 12-hour time with an AM/PM
                                            // marker.
                                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
                                            final String fDate = dateFormat1.format(dt);

                                            String Amount = getValue("Amount", firstPersonElement);
                                            String BankBalance = getValue("BankBalance", firstPersonElement);
                                            String TId = getValue("TId", firstPersonElement);
                                            // The receipt gets Amount, BankBalance and TId from
                                            // the reply, plus the mobile number and name still in
                                            // the form, which are cleared just after this.
                                            Intent intent = new Intent(getApplicationContext(), ReceiptScreen.class);
                                            intent.putExtra("Amount", Amount);
                                            intent.putExtra("BankBalance", BankBalance);
                                            intent.putExtra("TId", TId);
                                            intent.putExtra("MobileNo", etMobile.getText().toString());
                                            intent.putExtra("Name", "" + etName.getText().toString());
                                            intent.putExtra("Date1", fDate);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                                        } else if (btnvalue == 2) {
                                            showCustomDialogAadharAtm("Balance Inquiry", message);
                                        } else if (btnvalue == 3) {


                                            try {
                                                // The header row is added first, so the statement
                                                // list always starts with the Date, Type and Amount
                                                // titles.
                                                mGridData = new ArrayList<>();
                                                GridItem item = new GridItem();
                                                item.setDate2("Date");
                                                item.setType2("Type");
                                                item.setAmount2("Amount");
                                                mGridData.add(item);

                                                doc.getDocumentElement().normalize();
                                                // Statement rows are Recharge elements in the same
                                                // reply document; the dialog opens only if at least
                                                // one exists, so an empty statement shows nothing at
                                                // all.
                                                NodeList listOfPersons2 = doc.getElementsByTagName("Recharge");
                                                if (listOfPersons2.getLength() > 0) {
                                                    for (int s2 = 0; s2 < listOfPersons2.getLength(); s2++) {
                                                        Node firstPersonNode2 = listOfPersons2.item(s2);
                                                        if (firstPersonNode2.getNodeType() == Node.ELEMENT_NODE) {
                                                            Element firstPersonElement2 = (Element) firstPersonNode2;

                                                            String Date2 = getValue("Date", firstPersonElement2);
                                                            String Type2 = getValue("Type", firstPersonElement2);
                                                            String Amount2 = getValue("Amount", firstPersonElement2);

                                                            item = new GridItem();
                                                            item.setDate2(Date2);
                                                            item.setType2(Type2);
                                                            item.setAmount2(Amount2);
                                                            mGridData.add(item);


                                                        }
                                                    }
                                                    showCustomDialogMinistatement();

                                                }
                                            } catch (Exception ex) {
                                                Toast.makeText(AadhaarATMICICI.this, "Contact to administrator", Toast.LENGTH_SHORT).show();
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Runs after a success for any service, clearing amount
                                        // and name while keeping mobile, Aadhaar and bank for the
                                        // next transaction.
                                        etAmount.getText().clear();
                                        etName.getText().clear();
                                    } else {
                                        // On a non-success status the server's message is shown in
                                        // a dialog titled after the chosen service, or in a plain
                                        // dialog when btnvalue is 0.
                                        if (btnvalue == 1) {
                                            showCustomDialogAadharAtm("Cash Withdrawal", message);
                                        } else if (btnvalue == 2) {
                                            showCustomDialogAadharAtm("Balance Inquiry", message);
                                        } else if (btnvalue == 3) {
                                            showCustomDialogAadharAtm("Mini Statement", message);
                                        } else {
                                            showCustomDialog(message);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A parse failure or a missing child tag (getValue throws on a missing
                        // tag) ends up here as a short toast.
                        System.out.println(ex);
                        Toast.makeText(AadhaarATMICICI.this, "Contact to admin", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Parses an XML string into a DOM document; on any parse or configuration error it prints the
     * stack trace and returns null.
     */
    private static Document convertStringToDocument(String xmlStr) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
            return doc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_atm_icici);

        // Plays the entry animation for this screen right after its content is set.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        this.setTitle("AePS");

        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        customProgress = CustomProgress.getInstance();
        // When the stored onboarding flag is "false" the onboarding screen opens and this one
        // finishes; finish only schedules the close, so the rest of onCreate still runs.
        if (SharedPrefs.getString("AePSOnboarding", null).equalsIgnoreCase("false")) {
            Intent intent = new Intent(getApplicationContext(), ActivityAepsOnboarding.class);
            startActivity(intent);
            finish();
        }
        pBar3 = findViewById(R.id.pBar3);
        // The bank field cannot be typed into (TYPE_NULL, not focusable); it is only filled by
        // tapping it to open the picker.
        etIFSC = findViewById(R.id.etIFSC);
        etIFSC.setClickable(true);
        etIFSC.setFocusable(false);
        etIFSC.setInputType(InputType.TYPE_NULL);
        etMobile = findViewById(R.id.etMobile);
        etName = findViewById(R.id.etName);
        spDevice = findViewById(R.id.spDevice);
        spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The placeholder title is matched by text, so selecting it, including the
                // programmatic resets below, only sets DeviceName to "0".
                if (!adapterView.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Device - ")) {
                    System.out.println("device: " + adapterView.getItemAtPosition(position).toString());

                    // A device can only be chosen after a 10-digit mobile number is entered;
                    // otherwise the choice is undone by selecting the placeholder again. Example:
                    // "98765" fails the length check and resets the spinner.
                    if (etMobile.getText().toString().length() == 0) {
                        showCustomDialog("Enter Mobile No.");
                        DeviceName = "0";
                        spDevice.setSelection(worldlist.indexOf(" - Select Device - "));
                        return;
                    }
                    if (etMobile.getText().toString().length() != 10) {
                        showCustomDialog("Enter Valid Mobile No.");
                        DeviceName = "0";
                        spDevice.setSelection(worldlist.indexOf(" - Select Device - "));
                        return;
                    }


                    // Position indexes griditem directly because it was built in the same order as
                    // worldlist, the spinner's data.
                    DeviceName = griditem.get(position).getOpcode();
                    pidOptionsXML = griditem.get(position).getData();
                    System.out.println(DeviceName);

                } else {
                    DeviceName = "0";


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Index 0 is the placeholder, with an empty code and options; the entries after it each
        // carry a code equal to their title and a fixed options XML.
        griditem = new ArrayList<>();
        worldlist = new ArrayList<>();

        GridItem item = new GridItem();
        item.setTitle(" - Select Device - ");
        item.setOpcode("");
        item.setData("");
        griditem.add(item);
        worldlist.add(" - Select Device - ");

        item = new GridItem();
        item.setTitle("MANTRA");
        item.setOpcode("MANTRA");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        griditem.add(item);
        worldlist.add("MANTRA");

        item = new GridItem();
        item.setTitle("MORPHO");
        item.setOpcode("MORPHO");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\"/></PidOptions>");
        griditem.add(item);
        worldlist.add("MORPHO");

        item = new GridItem();
        item.setTitle("STARTEK");
        item.setOpcode("STARTEK");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\"  posh=\"LEFT_INDEX\" env=\"P\" /> </PidOptions>");
        griditem.add(item);
        worldlist.add("STARTEK");

        item = new GridItem();
        item.setTitle("COGENT");
        item.setOpcode("COGENT");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        griditem.add(item);
        worldlist.add("COGENT");

        item = new GridItem();
        item.setTitle("TATVIK");
        item.setOpcode("TATVIK");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        griditem.add(item);
        worldlist.add("TATVIK");

        item = new GridItem();
        item.setTitle("SECUGEN");
        item.setOpcode("SECUGEN");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        griditem.add(item);
        worldlist.add("SECUGEN");

        item = new GridItem();
        item.setTitle("PB510");
        item.setOpcode("PB510");
        item.setData("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        griditem.add(item);
        worldlist.add("PB510");


        // The spinner shows worldlist strings, with a custom layout for the drop-down rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldlist);
        adapter.setDropDownViewResource(R.layout.simple_dialog);

        spDevice.setAdapter(adapter);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etAadhaar = findViewById(R.id.etAadhaar);
        imgIfsc = findViewById(R.id.imgIfsc);
        cashWithdrawal = findViewById(R.id.cashWithdrawal);
        BalanceInquiry = findViewById(R.id.BalanceInquiry);
        MiniStatement = findViewById(R.id.MiniStatement);
        ScanNow = findViewById(R.id.ScanNow);
        etAmount = findViewById(R.id.etAmount);
        tv_amount_min_max = findViewById(R.id.tv_amount_min_max);

        lblMessage1 = findViewById(R.id.lblMessage1);
        bttnSubmit = findViewById(R.id.bttnSubmit);
        etIFSCcode = findViewById(R.id.etIFSCcode);

        etUrl = findViewById(R.id.etUrl);

        // A tap on the bank field fetches the bank list off the main thread. The progress shown
        // here is hidden in handler case 1 or in the request's onError.
        etIFSC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customProgress.showProgress(AadhaarATMICICI.this, getString(R.string.title_pleasewait), false);
                Thread background = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The stored username and password are URL-encoded into the query,
                            // with Type=Aeps; if either preference is missing the encode throws
                            // and is only logged, leaving the progress dialog showing.
                            mobile_recharge3(clsVariables.DomailUrl(getApplicationContext()) + "getifscaeps2.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Type=Aeps");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Start thread
                background.start();
            }
        });
        // The icon next to the bank field starts the same bank-list request.
        imgIfsc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customProgress.showProgress(AadhaarATMICICI.this, getString(R.string.title_pleasewait), false);
                Thread background = new Thread(new Runnable() {
                    public void run() {
                        try {

                            mobile_recharge3(clsVariables.DomailUrl(getApplicationContext()) + "getifscaeps2.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Type=Aeps");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Start thread
                background.start();
            }
        });
        // Each service button highlights itself, greys the other two, and sets typePayment, the
        // code sent to the server, and btnvalue.
        cashWithdrawal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BalanceInquiry.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                BalanceInquiry.setTextColor(Color.BLACK);
                MiniStatement.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                MiniStatement.setTextColor(Color.BLACK);
                cashWithdrawal.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                cashWithdrawal.setTextColor(Color.WHITE);
                // Only withdrawal shows the amount field; the other two services hide and clear
                // it, so they send an empty amount.
                etAmount.setVisibility(View.VISIBLE);
                typePayment = "WAP";
                btnvalue = 1;
                tv_amount_min_max.setVisibility(View.GONE);
            }
        });

        BalanceInquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cashWithdrawal.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                cashWithdrawal.setTextColor(Color.BLACK);
                MiniStatement.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                MiniStatement.setTextColor(Color.BLACK);
                BalanceInquiry.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                BalanceInquiry.setTextColor(Color.WHITE);
                etAmount.setVisibility(View.GONE);
                etAmount.setText("");
                typePayment = "BAP";
                btnvalue = 2;
                tv_amount_min_max.setVisibility(View.GONE);
            }
        });

        MiniStatement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cashWithdrawal.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                cashWithdrawal.setTextColor(Color.BLACK);
                BalanceInquiry.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                BalanceInquiry.setTextColor(Color.BLACK);
                MiniStatement.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                MiniStatement.setTextColor(Color.WHITE);
                etAmount.setVisibility(View.GONE);
                etAmount.setText("");
                typePayment = "SAP";
                btnvalue = 3;
                tv_amount_min_max.setVisibility(View.GONE);
            }
        });

        // Shows the range note while the typed amount is outside 10 to 10000, inclusive. Example:
        // "5" shows it and "10" hides it. Empty or non-numeric text makes parseInt throw, which is
        // swallowed and leaves the note as it was.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = String.valueOf(s);
                try {
                    if (Integer.parseInt(s1) >= 10 && Integer.parseInt(s1) <= 10000) {
                        tv_amount_min_max.setVisibility(View.GONE);
                    } else {
                        tv_amount_min_max.setVisibility(View.VISIBLE);
                        tv_amount_min_max.setText(Html.fromHtml("<b>Note : </b>Amount should be ₹10 to ₹10000"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        bttnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its message and stops, so the
                // user fixes one problem at a time.
                if (etMobile.getText().length() == 0) {
                    showCustomDialog("Enter Mobile number");
                } else if (etMobile.getText().length() != 10) {
                    showCustomDialog("Mobile number not valid");
                } else if (etName.getText().length() == 0) {
                    showCustomDialog("Enter Customer Name");
                } else if (DeviceName.equalsIgnoreCase("0")) {
                    showCustomDialog("Select Device");
                } else if (etAadhaar.getText().length() == 0) {
                    showCustomDialog("Enter Aadhaar number");
                } else if (etAadhaar.getText().length() != 12) {
                    showCustomDialog("Aadhaar number not valid");
                } else if (etIFSC.getText().length() == 0) {
                    showCustomDialog("Bank name required");
                } else if (btnvalue == 0) {
                    showCustomDialog("Purpose of Payment required");
                } else if (btnvalue == 1 && etAmount.getText().length() == 0) {
                    showCustomDialog("Amount required");
                } else if (btnvalue == 1 && etAmount.getText().toString().startsWith("0")) {
                    showCustomDialog("Enter valid Amount");
                } else if (btnvalue == 1 && (Integer.parseInt(etAmount.getText().toString()) < 10 || Integer.parseInt(etAmount.getText().toString()) > 10000)) {
                    tv_amount_min_max.setVisibility(View.VISIBLE);
                    tv_amount_min_max.setText(Html.fromHtml("<b>Note : </b>Amount should be ₹10 to ₹10000"));
                    showCustomDialog("Amount should be ₹10 to ₹10000");
                } else {
                    if (btnvalue == 1) {
                        tv_amount_min_max.setVisibility(View.GONE);
                    }
                    // Only fType, read from preferences with a default of "0", is inserted into
                    // the options XML below; the other values in that XML are literals.
                    fCount = "1";
                    fType = "" + SharedPrefs.getString("fType", "0");
                    format = "0";
                    fingerpos = "1";
                    timeout = "10000";
                    env = "PP";
                    wadh = "";

                    // This replaces any options XML set by the device spinner, so the device
                    // choice here only affects DeviceName.
                    pidOptionsXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\""+fType+"\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                    try {

                        // Request code 12 links this capture to the branch in onActivityResult; if
                        // no activity handles the capture action, a toast is shown instead.
                        Intent intent = new Intent(CUSTOM_ACTION_CAPTURE_FINGERPRINT).putExtra(PID_OPTIONS, pidOptionsXML);
                        Intent chooser = Intent.createChooser(intent, "Completion action with:");
                        startActivityForResult(chooser, 12);


                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AadhaarATMICICI.this, "Machine Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        pBar3.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && data != null) { // no data when the capture is cancelled
            try {
                 // A worker thread waits 2000 ms and then does all parsing and posting on the UI
                 // thread. The wait happens inside synchronized(this) because Object.wait requires
                 // holding that object's monitor.
                 thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (this) {

                                wait(2000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The capture result arrives as the PID_DATA string extra;
                                        // DNR, RD service info and device info are read but not
                                        // used further here.
                                        Bundle bundle = data.getExtras();
                                        String dnr = data.getStringExtra("DNR");

                                        /*
                                        RD service Information
                                         */
                                        String rd_s_info = data.getStringExtra(RD_SERVICE_INFO);

                                        /*
                                            Device Information
                                         */

                                        String device_info = data.getStringExtra(DeviceINFO_KEY);
                                        DocumentBuilderFactory dbBuilderFactory = DocumentBuilderFactory.newInstance();
                                        DocumentBuilder documentBuilder = null;
                                        try {
                                            documentBuilder = dbBuilderFactory.newDocumentBuilder();
                                        } catch (ParserConfigurationException e) {
                                            e.printStackTrace();
                                        }
                                        // An IO or parse error hides the progress shown after
                                        // thread.start and shows the parser's message instead of
                                        // continuing.
                                        InputSource is = new InputSource(new StringReader(bundle.getString(PID_DATA)));
                                        Document document = null;
                                        try {
                                            document = documentBuilder.parse(is);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            customProgress.hideProgress();
                                            showCustomDialog(e.getMessage());
                                            return;

                                        } catch (SAXException e) {
                                            e.printStackTrace();
                                            customProgress.hideProgress();
                                            showCustomDialog(e.getMessage());
                                            return;

                                        }
                                        document.getDocumentElement().normalize();
                                        // The raw PID XML is copied into etUrl as text.
                                        etUrl.setText(bundle.getString(PID_DATA));
                                        /*
                                        *Response from the Fingerprint service like Success or Fail
                                        */
                                        Element elementResp = (Element) document.getElementsByTagName("Resp").item(0);
                                        errCode = elementResp.getAttribute("errCode");
                                        errInfo = elementResp.getAttribute("errInfo");

                                        fCount1 = elementResp.getAttribute("fCount");
                                        iCount = elementResp.getAttribute("iCount");
                                        nmPoints = elementResp.getAttribute("nmPoints");
                                        pCount = elementResp.getAttribute("pCount");
                                        pType = elementResp.getAttribute("pType");
                                        qScore = elementResp.getAttribute("qScore");
                                        // The code shows "device not connected" for 720, proceeds
                                        // only for "0", and shows the device's errInfo for any
                                        // other code.
                                        if (errCode.equalsIgnoreCase("720")) {
                                            customProgress.hideProgress();
                                            showCustomDialog("device not connected");

                                        } else if (errCode.equalsIgnoreCase("0")) {
                                            /*
                                            Read information present inside the Data XML
                                             */
                                            Element elementData = (Element) document.getElementsByTagName("Data").item(0);
                                            type = elementData.getAttribute("type");
                                            data1 = elementData.getTextContent();

                                            /*
                                             Read information present inside the DeviceInfo XML
                                             */
                                            Element elementData1 = (Element) document.getElementsByTagName("DeviceInfo").item(0);
                                            dc = elementData1.getAttribute("dc");
                                            dpId = elementData1.getAttribute("dpId");
                                            mc = elementData1.getAttribute("mc");
                                            mi = elementData1.getAttribute("mi");
                                            rdsId = elementData1.getAttribute("rdsId");
                                            rdsVer = elementData1.getAttribute("rdsVer");

                                            Element elementAdditionalData = (Element) document.getElementsByTagName("additional_info").item(0);
                                            // srno comes from the value attribute of the first
                                            // Param inside additional_info; it is "false" when
                                            // additional_info has no Param, and keeps its previous
                                            // value when additional_info is absent.
                                            if (elementAdditionalData != null) {
                                                Element newEle = (Element) elementAdditionalData.getElementsByTagName("Param").item(0);
                                                if (newEle != null) {
                                                    srno = newEle.getAttributes().getNamedItem("value").getNodeValue();

                                                } else {
                                                    srno = "false";
                                                }
                                            }


                                            Element elementsKey = (Element) document.getElementsByTagName("Skey").item(0);
                                            ci = elementsKey.getAttribute("ci");
                                            System.out.println(ci);
                                            SKey = elementsKey.getTextContent();

                                            Element elementHmac = (Element) document.getElementsByTagName("Hmac").item(0);
                                            hmac = elementHmac.getTextContent();
                                            try {
                                                // Posts to aepsinstantpay.aspx. Credentials and
                                                // piddata are URL-encoded, and the other fields go
                                                // as they are. The progress dialog stays up until
                                                // handler case 2 or onError hides it.
                                                String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "aepsinstantpay.aspx";
                                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                                hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                                                hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                                                hashMap.put("bankid", etIFSCcode.getText().toString());
                                                hashMap.put("bank", etIFSC.getText().toString());
                                                hashMap.put("aadhaarno", etAadhaar.getText().toString());
                                                hashMap.put("mobile", etMobile.getText().toString());
                                                hashMap.put("name", etName.getText().toString());
                                                hashMap.put("piddata", URLEncoder.encode(data1, "UTF-8"));
                                                hashMap.put("type", typePayment);
                                                hashMap.put("amount", etAmount.getText().toString());
                                                hashMap.put("fCount", fCount1);
                                                hashMap.put("iCount", iCount);
                                                hashMap.put("nmPoints", nmPoints);
                                                hashMap.put("pCount", pCount);
                                                hashMap.put("pType", pType);
                                                hashMap.put("qScore", qScore);
                                                hashMap.put("dc", dc);
                                                hashMap.put("dpId", dpId);
                                                hashMap.put("mc", mc);
                                                hashMap.put("mi", mi);
                                                hashMap.put("rdsId", rdsId);
                                                hashMap.put("rdsVer", rdsVer);
                                                hashMap.put("srno", srno);
                                                hashMap.put("ci", ci);
                                                hashMap.put("SKey", SKey);
                                                hashMap.put("hmac", hmac);
                                                submitdata(FEED_URL, hashMap);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            customProgress.hideProgress();
                                            showCustomDialog(errInfo);
                                        }


                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                customProgress.showProgress(this, getString(R.string.title_pleasewait), false);
            } catch (Exception ex)

            {
                ex.printStackTrace();

                try

                {
                    // Three device names have a store page; for any other name nothing opens.
                    if (DeviceName.trim().equalsIgnoreCase("MANTRA")) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.mantra.rdservice")));

                    } else if (DeviceName.trim().equalsIgnoreCase("MORPHO")) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.scl.rdservice")));

                    } else if (DeviceName.trim().equalsIgnoreCase("STARTEK")) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.acpl.registersdk")));

                    }


                } catch (

                        ActivityNotFoundException ex1) {
                    // Falls back to the web version of the same store page when no app handles the
                    // market URI.
                    if (DeviceName.equalsIgnoreCase("MANTRA")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                    } else if (DeviceName.equalsIgnoreCase("MORPHO")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));

                    } else if (DeviceName.equalsIgnoreCase("STARTEK")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));

                    }
                }
            }
        }
    }

    /**
     * Fetches device capture options from the server. A reply without "<PidOptions ver" is shown
     * as an error and resets the device choice to the placeholder. Otherwise an XML declaration is
     * prepended and several attributes are rewritten; for example format="1" becomes format="0",
     * and the wadh placeholder is removed.
     */
    private void mobile_recharge_device(String myurl) {
        System.out.println(myurl.split("\\?")[0]); // the query carries the password
        try {
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    responseMobile = responseData;

                   if (!responseData.contains("<PidOptions ver")) {
                        showCustomDialog(responseMobile);
                        DeviceName="0";
                        spDevice.setSelection(worldlist.indexOf(" - Select Device - "));

                    } else {
                            pidOptionsXML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" + responseMobile;
                            // Empty iCount, iType, pCount and pType collapse to iCount="0", and
                            // empty otp and posh become posh="UNKNOWN"; each replace only matches
                            // the exact spacing written here.
                            pidOptionsXML = pidOptionsXML.replace("format=\"1\"", "format=\"0\"").replace(" wadh=\"$WADH\"", "").replace("iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"", "iCount=\"0\"").replace("otp=\"\" posh=\"\"", "posh=\"UNKNOWN\"");
                            System.out.println(pidOptionsXML);
                    }
                }

                @Override
                public void onError() {
                    DeviceName="0";
                    spDevice.setSelection(worldlist.indexOf(" - Select Device - "));


                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            customProgress.hideProgress();

        }
    }

    /**
     * Sends the reply as message 3. If starting the request throws, the exception text is stored
     * in place of a reply and the same message is sent.
     */
    private void mobile_recharge2(String myurl) {
        System.out.println(myurl.split("\\?")[0]); // the query carries the password

        try {

            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Requests the bank list; a reply goes to handler case 1. If starting the request throws, the
     * exception text is stored and message 1 is still sent, so handler tries to parse that text as
     * XML.
     */
    private void mobile_recharge3(String myurl) {
        try {

            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Posts the form map through WebServicePost; the reply goes to handler case 2, and errors only
     * toast and hide the progress.
     */
    final void submitdata(String myurl, HashMap<String, String> param) {
        System.out.println(myurl);

        try {

            new WebServicePost(this, myurl, param, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    System.out.println(responseData);
                    responseMobile = responseData;
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onError() {
                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception e) {
            responseMobile = e.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element has no children. Example: <status>Success</status> gives "Success" and <status/>
     * gives "". A missing tag makes item(0) null and throws.
     */
    private static String getValue(String tag, Element element) {

        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        String x = "";
        Node node = nodeList.item(0);
        if (node != null)
            x = nodeList.item(0).getNodeValue();
        return x;
    }

    /**
     * Same message dialog but not cancelable; its OK button also finishes the activity.
     */
    private void showCustomDialogFinish(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialogFinish = builder.create();
        alertDialogFinish.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogFinish.dismiss();
                finish();

            }
        });
    }

    /**
     * Cancelable message dialog held in a local variable, so each call opens a separate dialog and
     * OK closes only its own.
     */
    final void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Message dialog with a title, used for service results; not cancelable, so only OK closes it.
     */
    private void showCustomDialogAadharAtm(String title, String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_aadhaar_atm, viewGroup, false);

        TextView title1 = dialogView.findViewById(R.id.title);
        title1.setText(title);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Shows mGridData in a one-column RecyclerView dialog, so mGridData must be filled before this
     * is called; the alertDialog field is replaced by this dialog.
     */
    private void showCustomDialogMinistatement() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_light_ministatement, viewGroup, false);


        ImageButton bt_close = dialogView.findViewById(R.id.bt_close);


        RecyclerView rvstatement2 = dialogView.findViewById(R.id.rvstatement2);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 1);
        rvstatement2.setLayoutManager(layoutManager2);
        rvstatement2.setHasFixedSize(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);

        builder.setCancelable(false);
        builder.setView(dialogView);
        // Stored in the field so the close button's listener can dismiss it.
        alertDialog = builder.create();
        alertDialog.show();
        GridViewAdapterStatement mGridAdapter = new GridViewAdapterStatement(this, mGridData);
        rvstatement2.setAdapter(mGridAdapter);


        bt_close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

    }


    /**
     * List adapter for the bank picker. Both lists start as the same list object; filtering
     * replaces mDisplayedValues with a new list while mOriginalValues keeps the full set, so
     * clearing the search restores every bank.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        private ArrayList<Product> mOriginalValues; // Original Values
        private ArrayList<Product> mDisplayedValues;    // Values to be displayed
        LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            this.mOriginalValues = mProductArrayList;
            this.mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Product; rows read mDisplayedValues directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.llContainer = convertView.findViewById(R.id.llContainer);
                holder.tvName = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(mDisplayedValues.get(position).Bank);

            // A new listener is set on every bind so it captures the current position; a reused
            // row never keeps a stale index.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position indexes mDisplayedValues as they are at click time, which is
                    // the filtered list the user sees; the choice fills both the visible bank
                    // field and the hidden code field sent as bankid.
                    tvIfsc.setText(mDisplayedValues.get(position).IFSCode);
                    tvBankName.setText(mDisplayedValues.get(position).Bank);
                    etIFSC.setText(tvBankName.getText().toString());
                    etIFSCcode.setText(tvIfsc.getText().toString());
                    dialogBank.dismiss();


                }
            });


            return convertView;

        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Filter results are published on the main thread, so replacing the list and
                    // notifying here updates the ListView directly.
                    mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    // A copy is made only when mOriginalValues is null, keeping a full set for
                    // later filters.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {

                        // Matching is a case-insensitive prefix match on the bank name. Example:
                        // "ab" matches "Abc Bank" but not "Cab Bank".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are copied into new Product objects, so the filtered
                                // list never shares entries with the original list.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
            return filter;
        }

        private class ViewHolder {
            LinearLayout llContainer;
            TextView tvName, tvPrice;

        }
    }

    /**
     * The action bar's up arrow, enabled in onCreate, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
