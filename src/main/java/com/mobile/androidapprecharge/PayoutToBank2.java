/*
 * Runs a bank payout screen. It loads transfer modes and account types from the server into two
 * spinners, asks for the charged amount as the user types, checks the form, submits the payout and
 * shows the server's reply in a dialog. Account details either arrive in the launching intent
 * (DataFound "yes"), which fills and locks the fields and shows a read-only summary, or are typed
 * in by the user. Every request goes through WebService with the stored username and password
 * URL-encoded into the query, and each XML reply is parsed with DOM and read through getValue. The
 * charge and payout replies share responseMobile and reach the Handler as message 1 or 0, which
 * decides how the XML is read.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PayoutToBank2 extends AppCompatActivity {
    /**
     * Modes built by parseResult2, index-aligned with worldlist, so a spinner position picks the
     * matching GridItem.
     */
    ArrayList<GridItem> griditem;
    ArrayList<String> worldlist;
    /**
     * Account type sent with the payout. "- Select -" means none chosen, which stops the send
     * unless the account details came with the intent.
     */
    String Accounttype2 = "- Select -";

    /**
     * Account types built by parseResultAccountType, index-aligned with worldlist2 in the same way
     * as griditem and worldlist.
     */
    ArrayList<GridItem> griditem2;
    ArrayList<String> worldlist2;
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter2;
    /**
     * Holds the DataFound extra. "yes" in any case switches the screen to the read-only account
     * layout and skips the account field checks on send.
     */
    String strDataFound = "";

    /**
     * Account details copied from the intent extras, used only when DataFound is "yes".
     */
    String strAccountNo = "";
    String strIFSC = "";
    String strAccountName = "";
    String strMobileNo = "";
    String strBank = "";
    String strBranch = "";
    String strAccountType = "";

    /**
     * Read-only summary shown when account details are known; ll_et_account_all holds the editable
     * fields and is shown in the opposite case.
     */
    LinearLayout ll_account_details;
    TextView tv_account_name;
    TextView tv_account_no;
    TextView tv_ifsc;
    TextView tv_branch;
    TextView tv_bank;
    TextView tv_account_type;
    TextView tv_mobile;

    LinearLayout ll_et_account_all;
    EditText accountname;
    EditText amount;
    EditText accountno;
    EditText IFSC;
    EditText etPIN;
    EditText Mobile;
    EditText Bank;
    EditText Branch;
    EditText etConfirmAmount;
    Spinner spMode;
    Spinner spAccountType;
    /**
     * Chosen transfer mode. It stays "- Select -" until a real spinner entry is picked, which
     * blocks the send and makes the charge request fall back to IMPS.
     */
    String Modetype = "- Select -";
    /**
     * Last raw reply from either the charge request or the payout, written in the WebService
     * callback and read by the Handler, which parses whatever was stored last.
     */
    String responseMobile = "";

    TextView tv_info;

    SharedPreferences SharedPrefs;
    /**
     * Dialog from showCustomDialog, kept in a field so its OK listener can dismiss it.
     */
    android.app.AlertDialog alertDialog2;
    android.app.AlertDialog alertDialog3;

    /**
     * Progress indicator shown while a payout is pending and hidden when its reply or error
     * arrives.
     */
    CustomProgress customProgress;

    TextView aepsBalance;

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getstart() {
        String FEED_URL = "";
        try {

            FEED_URL = clsVariables.DomailUrl(getApplicationContext())
                    + "getpayoutbank.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        WebService web = new WebService(PayoutToBank2.this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                parseResult1(responseData);
            }



            @Override
            public void onError() {
                Toast.makeText(PayoutToBank2.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        web.execute();
    }

    /**
     * Binds the views and picks one of the two account layouts from the intent. It then wires the
     * two spinners, the amount watcher and the send button, and finally starts the account-type
     * and mode requests that fill the spinners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payout_to_bank);
        setTitle("Payout");
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        customProgress = CustomProgress.getInstance();

        Button bttnSend = findViewById(R.id.bttnSend);
        aepsBalance = findViewById(R.id.aepsBalance);
        // The label shows the "Balance3" preference, which a successful payout overwrites before
        // this label is set again.
        aepsBalance.setText("\u20b9 " + SharedPrefs.getString("Balance3", null));

        ll_account_details = findViewById(R.id.ll_account_details);
        tv_account_name = findViewById(R.id.tv_account_name);
        tv_account_no= findViewById(R.id.tv_account_no);
        tv_ifsc= findViewById(R.id.tv_ifsc);
        tv_mobile= findViewById(R.id.tv_mobile);
        tv_bank= findViewById(R.id.tv_bank);
        tv_branch= findViewById(R.id.tv_branch);
        tv_account_type= findViewById(R.id.tv_account_type);

        ll_et_account_all = findViewById(R.id.ll_et_account_all);

        etConfirmAmount = findViewById(R.id.etConfirmAmount);
        etPIN=findViewById(R.id.etPIN);
        amount=findViewById(R.id.Amount);
        accountno=findViewById(R.id.AccountNo);
        IFSC=findViewById(R.id.IFSC);
        accountname=findViewById(R.id.AccountName);
        Mobile=findViewById(R.id.MobileNo);
        Bank=findViewById(R.id.Bank);
        Branch=findViewById(R.id.Branch);
        spAccountType = findViewById(R.id.spAccountType);

        Intent intentData = getIntent();
        // DataFound is read with no default, and only "yes" (any case) counts as known account
        // details.
        strDataFound = intentData.getStringExtra("DataFound");
        if (strDataFound.equalsIgnoreCase("yes")) {


            strAccountName = intentData.getStringExtra("AccountName");
            strIFSC = intentData.getStringExtra("IFSC");
            strAccountNo = intentData.getStringExtra("AccountNo");
            strMobileNo = intentData.getStringExtra("MobileNo");
            strBank = intentData.getStringExtra("Bank");
            strBranch = intentData.getStringExtra("Branch");
            strAccountType = intentData.getStringExtra("AccountType");

            // Prefixing with "" turns a missing extra into the text "null" instead of a null
            // reference, so the later trim() in the send check cannot throw on it.
            Accounttype2 = "" + strAccountType;

            ll_account_details.setVisibility(View.VISIBLE);
            ll_et_account_all.setVisibility(View.GONE);


            tv_account_name.setText("" + strAccountName);
            tv_ifsc.setText("" + strIFSC);
            tv_account_no.setText("" + strAccountNo);
            tv_mobile.setText("" + strMobileNo);
            tv_bank.setText("" + strBank);
            tv_branch.setText("" + strBranch);
            tv_account_type.setText("" + strAccountType);

            // The hidden EditTexts get the same values as the summary because the payout URL is
            // always built from the EditTexts, not from the TextViews.
            accountno.setText(strAccountNo);
            IFSC.setText(strIFSC);
            accountname.setText(strAccountName);
            Mobile.setText(strMobileNo);
            Bank.setText(strBank);
            Branch.setText(strBranch);


            // With focus removed the prefilled values cannot be edited, so the payout goes to the
            // account that came with the intent.
            accountno.setFocusable(false);
            IFSC.setFocusable(false);
            accountname.setFocusable(false);
            Mobile.setFocusable(false);
            Bank.setFocusable(false);
            Branch.setFocusable(false);



        }

        else {
            // No known details: the user types the account into the editable fields, and all of
            // them are checked on send.
            ll_account_details.setVisibility(View.GONE);
            ll_et_account_all.setVisibility(View.VISIBLE);


        }
        tv_info=findViewById(R.id.tv_info);
        spMode = findViewById(R.id.spMode);
        // The position indexes griditem directly, so the spinner must hold the adapter built from
        // worldlist in parseResult2. A "- Select -" entry resets Modetype and hides the hint.
        spMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("- Select -")) {
                    tv_info.setVisibility(View.GONE);
                    Modetype = "- Select -";
                } else {
                    System.out.println("Mode: " + parent.getItemAtPosition(position).toString());

                    Modetype = griditem.get(position).getTitle();
                    System.out.println(Modetype);

                    tv_info.setVisibility(View.VISIBLE);
                    // NEFT must match exactly (ignoring case), while IMPS only has to appear in
                    // the title and its case must match. For example "IMPS-Instant" shows the IMPS
                    // note, and any other title hides the hint.
                    if (Modetype.equalsIgnoreCase("NEFT")) {
                        tv_info.setText(Html.fromHtml("<b>NEFT</b> Available from 8:00AM to 7:00PM on Bank working days. Transfer will be reflects on beneficiary's account within 3 to 4 hours."));
                    } else if (Modetype.contains("IMPS")) {
                        tv_info.setText(Html.fromHtml("<b>IMPS</b> (Immediately) Available 24x7, Maximum limit 2 lakhs per transaction."));

                    } else {
                        tv_info.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Mirrors the mode listener for account types: the position indexes griditem2, which lines
        // up with the adapter set in parseResultAccountType.
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("- Select -")) {

                    Accounttype2 = "- Select -";
                } else {
                    System.out.println("Accounttype: " + parent.getItemAtPosition(position).toString());

                    Accounttype2 = griditem2.get(position).getTitle();
                    System.out.println(Accounttype2);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Both requests run asynchronously and in no fixed order; each one fills its own spinner
        // when its reply comes back.
        getsearchAccountType();
        getsearch2();


        // Each change to the amount sends a charge request, so typing "250" sends requests for 2,
        // 25 and 250. Each reply lands in Handler case 1 and fills etConfirmAmount.
        amount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // A cleared amount empties the charge field without contacting the server.
                    if (s.toString().length() == 0) {

                        etConfirmAmount.setText("");
                        return;
                    }

                    try {
                        // With no mode chosen yet the charge is requested for IMPS, so a figure
                        // appears even before a mode is picked.
                        if (Modetype.trim().equalsIgnoreCase("- Select -")) {

                            mobile_recharge3(clsVariables.DomailUrl(getApplicationContext())
                                    + "getpayoutcharges.aspx?UserName="
                                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                    + "&Password="
                                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                    + "&Amount=" + s.toString()
                                    + "&Mode=IMPS");
                        }
                        else {
                            mobile_recharge3(clsVariables.DomailUrl(getApplicationContext())
                                    + "getpayoutcharges.aspx?UserName="
                                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                    + "&Password="
                                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                    + "&Amount=" + s.toString()
                                    + "&Mode=" + URLEncoder.encode(Modetype, "UTF-8"));

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    etConfirmAmount.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Runs the checks in order and stops at the first failure, marking the field or showing a
        // dialog. Only when every check passes and a PIN is entered does it send the payout.
        bttnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                if (Modetype.trim().equalsIgnoreCase("- Select -")) {

                    showCustomDialog1("Select Mode");
                    return;


                } else if (amount.getText().toString().equals("")) {
                    amount.requestFocus();
                    amount.setError("Enter Amount");
                    return;

                } else if (strDataFound.equalsIgnoreCase("yes")) {
                    // account details came with the intent, nothing more to check
                } else if (Bank.getText().toString().equals("")) {
                    Bank.requestFocus();
                    Bank.setError("Enter Bank");
                    return;

                } else if (Branch.getText().toString().equals("")) {
                    Branch.requestFocus();
                    Branch.setError("Enter Branch");
                    return;

                } else if (accountno.getText().toString().equals("")) {
                    accountno.requestFocus();
                    accountno.setError("Enter account no");
                    return;

                } else if (IFSC.getText().toString().equals("")) {
                    IFSC.requestFocus();
                    IFSC.setError("Enter IFSC code ");
                    return;

                } else if (accountname.getText().toString().equals("")) {
                    accountname.requestFocus();
                    accountname.setError("Enter Account holder name ");
                    return;

                } else if (Accounttype2.trim().equalsIgnoreCase("- Select -")) {

                    showCustomDialog1("Select Account Type");
                    return;


                } else if (Mobile.getText().toString().length() != 10) {
                    Mobile.requestFocus();
                    Mobile.setError("Enter valid mobile no.");
                    return;

                }




                // The PIN check sits outside the chain so it also runs when DataFound is "yes". An
                // empty PIN only sets the error, and nothing is sent.
                if(etPIN.getText().toString().length()==0){
                    etPIN.requestFocus();
                    etPIN.setError("Enter PIN.");

                }

                else
                {

                    // Progress shows before the request, and mobile_recharge2 or the Handler's
                    // case 0 hides it.
                    customProgress.showProgress(PayoutToBank2.this, getString(R.string.title_pleasewait), false);
                    try {

                        // Every form value is URL-encoded, and the account fields are read from
                        // the EditTexts whether they were typed or filled from the intent.
                        mobile_recharge2(clsVariables.DomailUrl(getApplicationContext())
                                + "payoutbank.aspx?UserName="
                                        + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password="
                                        + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                        + "&AccountNo=" + URLEncoder.encode(accountno.getText().toString(), "UTF-8")
                                        + "&IFSC=" + URLEncoder.encode(IFSC.getText().toString(), "UTF-8")
                                        + "&Mobile=" + URLEncoder.encode(Mobile.getText().toString(), "UTF-8")
                                        + "&AccountName=" + URLEncoder.encode(accountname.getText().toString(), "UTF-8")
                                        + "&Bank=" + URLEncoder.encode(Bank.getText().toString(), "UTF-8")
                                        + "&Branch=" + URLEncoder.encode(Branch.getText().toString(), "UTF-8")
                                        + "&AccountType=" + URLEncoder.encode(Accounttype2, "UTF-8")
                                        + "&Amount=" + URLEncoder.encode(amount.getText().toString(), "UTF-8")
                                        + "&Pin=" + URLEncoder.encode(etPIN.getText().toString(), "UTF-8")
                                        + "&Mode=" + URLEncoder.encode(Modetype, "UTF-8")


                        );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

            }
        });


    }


    /**
     * Requests the transfer modes and hands the reply to parseResult2, which fills spMode. A
     * request failure only shows a toast, and the mode spinner stays empty.
     */
    private void getsearch2() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())
                    + "getmode.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            WebService web = new WebService(PayoutToBank2.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult2(responseData);
                }



                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            web.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the mode lists from each Recharge element, taking the title from its User child and
     * the opcode from its Id child, then puts a new adapter on spMode. A reply with no Recharge
     * elements shows a toast; a parse error or a missing child is only logged.
     */
    private void parseResult2(String result) {

        try {
            System.out.println(result);
            // New lists on each call, so a second load replaces the entries instead of adding
            // duplicates.
            griditem = new ArrayList<>();
            worldlist = new ArrayList<>();
            try {

                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("Recharge");

                if (nodes.getLength() > 0) {

                    for (int s = 0; s < nodes.getLength(); s++) {

                        Node fstNode = nodes.item(s);
                        if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                            GridItem item = new GridItem();

                            Element firstElement = (Element) fstNode;

                            String Title = getValue("User", firstElement);
                            String Id = getValue("Id", firstElement);


                            item.setTitle(Title);
                            item.setOpcode(Id);
                            griditem.add(item);
                            worldlist.add(Title);
                        }
                    }
                    // The adapter wraps worldlist, so spinner positions match the griditem indices
                    // the mode listener reads.
                    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldlist);
                    // Drop-down rows use the app's simple_dialog layout, while the closed spinner
                    // uses the platform's simple_spinner_item.
                    adapter.setDropDownViewResource(R.layout.simple_dialog);
                    spMode.setAdapter(adapter);

                } else {
                    Toast.makeText(getApplicationContext(), "Type Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    /**
     * Requests the account types and hands the reply to parseResultAccountType, which fills
     * spAccountType. On failure a toast is shown and the spinner stays empty.
     */
    private void getsearchAccountType() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext())
                    + "getaccountType.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            WebService web = new WebService(PayoutToBank2.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultAccountType(responseData);
                }


                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });
            web.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same parsing as parseResult2, but it fills griditem2 and worldlist2 and sets spAccountType.
     * No Recharge elements gives an "Account Type Not Found" toast.
     */
    private void parseResultAccountType(String result) {

        try {
            System.out.println(result);
            griditem2 = new ArrayList<>();
            worldlist2 = new ArrayList<>();
            try {

                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("Recharge");

                if (nodes.getLength() > 0) {

                    for (int s = 0; s < nodes.getLength(); s++) {

                        Node fstNode = nodes.item(s);
                        if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                            GridItem item = new GridItem();

                            Element firstElement = (Element) fstNode;

                            String Title = getValue("User", firstElement);
                            String Id = getValue("Id", firstElement);


                            item.setTitle(Title);
                            item.setOpcode(Id);
                            griditem2.add(item);
                            worldlist2.add(Title);
                        }
                    }
                    // The adapter wraps worldlist2, so the account-type listener can index
                    // griditem2 by spinner position.
                    adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldlist2);
                    adapter2.setDropDownViewResource(R.layout.simple_dialog);
                    spAccountType.setAdapter(adapter2);

                } else {
                    Toast.makeText(getApplicationContext(), "Account Type Not Found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }


    private void getType() {
        try {
            griditem = new ArrayList<>();
            worldlist = new ArrayList<>();

            GridItem item = new GridItem();
            item.setTitle(" - Select Mode - ");
            item.setOpcode("0");
            griditem.add(item);
            worldlist.add(" - Select Mode - ");

            item = new GridItem();
            item.setTitle("NEFT");
            item.setOpcode("1");
            griditem.add(item);
            worldlist.add("NEFT");

            item = new GridItem();
            item.setTitle("IMPS");
            item.setOpcode("2");
            griditem.add(item);
            worldlist.add("IMPS");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the payout request. A reply is stored in responseMobile and posted as message 0, so it
     * is parsed in handleMessage. A WebService error shows a toast and hides the progress. An
     * exception while starting is stored as its message and handled like a reply; it then fails
     * XML parsing and shows up as a dialog.
     */
    private void mobile_recharge2(final String myurl) {


        try {
            WebService web = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }



                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            web.execute();


        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sorts replies by msg.what: 0 is a payout reply and 1 a charge reply. Both read
     * responseMobile, so each case parses the most recently stored reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // payout result
                case 0: {
                    // Hidden first so that every outcome below, including a parse failure, leaves
                    // the screen free for the dialog.
                    customProgress.hideProgress();

                    try {
                        System.out.println(responseMobile);

                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read; any further ones are ignored.
                        NodeList nodes = doc.getElementsByTagName("data");

                        if (nodes.getLength() > 0) {
                            org.w3c.dom.Node fstNode1 = nodes.item(0);
                            org.w3c.dom.Element firstElement1 = (org.w3c.dom.Element) fstNode1;
                            String strstatus = getValue("status", firstElement1);
                            String strmessage = getValue("message", firstElement1);

                            // Success is matched ignoring case. The new balance and balance3 are
                            // saved, and the label shows balance3 read back from preferences. A
                            // missing balance tag throws here and is ignored, so the form is still
                            // reset and the message shown.
                            if (strstatus.equalsIgnoreCase("Success")) {
                                try {
                                    String Balance = getValue("balance", firstElement1);
                                    String Balance3 = getValue("balance3", firstElement1);

                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    editor.putString("Balance", Balance);
                                    editor.putString("Balance3", Balance3);
                                    editor.commit();
                                    aepsBalance.setText("\u20b9 " + SharedPrefs.getString("Balance3", null));
                                } catch (Exception ex) {

                                }

                                // Clearing the amount and PIN means a second tap on send stops at
                                // the amount check instead of sending the same payout again.
                                amount.setText("");
                                etConfirmAmount.setText("");
                                etPIN.setText("");

                                // The account fields are locked after a success, so further
                                // payouts from this screen go to the same account.
                                accountno.setFocusable(false);
                                IFSC.setFocusable(false);
                                accountname.setFocusable(false);
                                Mobile.setFocusable(false);
                                Bank.setFocusable(false);
                                Branch.setFocusable(false);

                                showCustomDialog1(strmessage);


                            } else {

                                // On failure the server's message is shown and the form is kept,
                                // so the user can correct it and send again.
                                showCustomDialog1(strmessage);


                            }

                        }
                    } catch (Exception e) {
                        // Malformed XML, a missing status or message tag, or an error message
                        // stored in place of a reply all end up here as a dialog with the
                        // exception text.
                        showCustomDialog1(e.getMessage());

                    }
                    break;
                }
                // when typing amount
                case 1: {

                    // Here the status must equal "Success" exactly, with case mattering, unlike
                    // the payout branch. The Amount tag fills etConfirmAmount, any other status
                    // clears it, and a reply with no data element leaves it unchanged.
                    try {

                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nodes = doc.getElementsByTagName("data");

                        if (nodes.getLength() > 0) {
                            org.w3c.dom.Node fstNode1 = nodes.item(0);
                            org.w3c.dom.Element firstElement1 = (org.w3c.dom.Element) fstNode1;
                            String strstatus = getValue("status", firstElement1);
                            if (strstatus.equals("Success")) {
                                String strAmount = getValue("Amount", firstElement1);

                                etConfirmAmount.setText("" + strAmount);
                            } else {
                                etConfirmAmount.setText("");
                            }
                        }

                    } catch (Exception ex) {
                        // Parse errors here use the dialog that cannot be closed with back or an
                        // outside tap, only with its OK button.
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                }
            }
        }
    };


    private void parseResult1(String result) {
        try {
            System.out.println(result);
            try {

                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("data");

                if (nodes.getLength() > 0) {

                    for (int s = 0; s < nodes.getLength(); s++) {

                        Node fstNode = nodes.item(s);
                        if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstElement = (Element) fstNode;
                            String status = getValue("status", firstElement);
                            if (status.equalsIgnoreCase("Success")) {
                                String EditAc1 = getValue("EditAc", firstElement);
                                String AccountNo = getValue("AccountNo", firstElement);
                                String AccountName = getValue("AccountName", firstElement);
                                String IFSC1 = getValue("IFSC", firstElement);
                                String MobileNo = getValue("MobileNo", firstElement);

                                if (EditAc1.equalsIgnoreCase("false")) {
                                    accountno.setText(AccountNo);
                                    IFSC.setText(IFSC1);
                                    accountname.setText(AccountName);
                                    Mobile.setText(MobileNo);

                                    accountno.setFocusable(false);
                                    IFSC.setFocusable(false);
                                    accountname.setFocusable(false);
                                    Mobile.setFocusable(false);


                                    ll_account_details.setVisibility(View.VISIBLE);
                                    ll_et_account_all.setVisibility(View.GONE);

                                    tv_account_name.setText("" + AccountName);
                                    tv_ifsc.setText("" + IFSC1);
                                    tv_account_no.setText("" + AccountNo);
                                    tv_mobile.setText("" + MobileNo);

                                } else {
                                    ll_account_details.setVisibility(View.GONE);
                                    ll_et_account_all.setVisibility(View.VISIBLE);

                                }

                            } else {

                                ll_account_details.setVisibility(View.GONE);
                                ll_et_account_all.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Sends a charge request like mobile_recharge2 but posts message 1, so the Handler treats the
     * reply as a charge and fills etConfirmAmount.
     */
    private void mobile_recharge3(final String myurl) {

        try {
            WebService web = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }



                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            web.execute();


        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Returns the text of the first child of the first element named tag under element, or "" if
     * that element is empty. For example, <status>Success</status> gives "Success" and <status/>
     * gives "". If no such element exists, item(0) is null and the call throws a
     * NullPointerException, which each caller here catches.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String returnStr = "";
        if (null != node)
            returnStr = nodes.item(0).getNodeValue();
        return returnStr;
    }

    /**
     * Shows messagetxt in the my_dialog layout. With setCancelable(false) only the OK button
     * closes it, through the alertDialog3 field.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText =  dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
    }
    /**
     * Shows messagetxt in the same layout, but as a default, cancelable dialog held in a local
     * variable that the OK listener captures, so each call closes only its own dialog.
     */
    private void showCustomDialog1(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText =  dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);


        builder.setView(dialogView);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * The action-bar up arrow enabled in onCreate closes this screen; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning true shows the options menu, though nothing is added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
