/*
 * Lets a user fetch and pay a loan bill for the operator code passed in the launching intent, and
 * pick a subdivision, city or billing-unit code from a server list for a few other codes. onCreate
 * sets up the form for that opcode. The fetch button requests bill details, and the pay button
 * confirms, may ask for a PIN and submits the payment. The subdivision icon loads a pick list.
 * Each request runs off the main thread, stores its raw body in responseMobile and posts a
 * numbered message to handler, which parses the XML on the main thread and updates the views. A
 * successful fetch hides the fetch button, shows the pay button and locks the inputs, and a
 * successful payment reverses that.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Activity holding the whole loan-payment screen; its fields are shared between the click
 * listeners, the worker threads they start and the handler that applies each reply.
 */
public class LoanRepayment extends AppCompatActivity {

    Button bttnRecharge,bttnFetch;
    LinearLayout liBilldetails,lin2,ll_amount,llSubdivision;
    Spinner sp ;
    /**
     * PIN dialog built by the pay flow, kept as a field so a successful payment reply in handler
     * can cancel it.
     */
    AlertDialog dialog1;
    TextView tvOperator,tvAmount,tvIfsc,tvBalance;
    ImageView imgSubdivisioncode,imgLogo;
    ProgressDialog progressDialog;
    EditText etMobile,etAmount,etField2,etdate,etSubdivisioncode;
    /**
     * responseMobile carries the last reply body from a worker callback to handler. amount holds
     * the bill amount from a fetch and goes back to "0.000" after a successful payment. field1
     * holds the chosen payment-mode label, is empty while the placeholder is selected, and is sent
     * as the field1 query parameter.
     */
    String responseMobile = "",opcode = "",amount = "0.000",field1="";
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    RecyclerView recyclerview;
    /**
     * Rows parsed from the latest pick-list reply; handler cases 2, 4 and 5 rebuild it from
     * scratch.
     */
    private ArrayList<Product> mProductArrayList;
    /**
     * Adapter for the pick-list dialog, replaced whenever a reply contains at least one Recharge
     * element; listSelect attaches whatever instance is current.
     */
    private MyAdapter adapter1;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    /**
     * Label and value pairs from a successful fetch, shown in recyclerview.
     */
    public ArrayList<GridItem> gridItems;

    /**
     * Payment-mode choices per opcode: service for BAF, service3 for HEROF, service4 for BFL.
     * Index 0 is a placeholder that the click handlers reject by position and onItemSelected
     * matches by text, so it must stay first and keep this exact text.
     */
    String service[] = {" - Loan Payment Mode - ","Customer ID","Loan Account Number","Mobile Number","Provisional RC No","Registration Number"};
    String service2[] = {" - Loan Payment Mode - ","Pay EMI Amount","Pay Total OverDue Amount"};
    String service3[] = {" - Loan Payment Mode - ","Application ID","Loan Account Number"};
    String service4[] = {" - Loan Payment Mode - ","Advance EMI","EMI Overdue","Foreclosure","Part Payment"};
    ArrayAdapter<String> spinnerArrayAdapter;

    /**
     * Created on the main thread while the activity is constructed, so the no-argument Handler
     * binds to the main looper and handleMessage may touch views. Worker threads only set
     * responseMobile and send one of the codes below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 status message, 1 payment result, 2 TPL city list, 3 bill fetch, 4
            // MSEDC billing units, 5 JHAR subdivisions. Each case hides the progress indicator
            // first, so it goes away even when parsing fails.
            switch (msg.what)
            {
                // Shows the server message from the first data element whatever its status, and
                // hides etAmount.
                case 0:
                    customProgress.hideProgress();
                    etAmount.setVisibility(View.GONE);
                    try
                    {
                        // getBytes uses the platform default charset, UTF-8 on Android. A body
                        // that is not XML, such as an exception message stored by a catch block,
                        // makes parse throw and lands in the catch below.
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read; with none, nothing is shown.
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // Both branches show the message, so success and failure differ only
                            // in the text the server returns.
                            if(strstatus.equals("Success")){
                                showCustomDialog(strmessage);
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                    }

                    break;
                // Payment result. On Success the new balance is stored and shown, and the form
                // returns to its pre-fetch state. Any other status only shows the message: the
                // inputs stay locked and the PIN dialog stays open, so the user can retry against
                // the same bill.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try
                    {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if(strstatus.equals("Success"))
                            {

                                String strbalance = getValue("balance", firstPersonElement);

                                // commit writes synchronously before the next line reads Balance
                                // back, so tvBalance shows the stored value; an empty balance tag
                                // stores "" and leaves only the currency sign.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();
                                tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());

                                showCustomDialog(strmessage);

                                // Undoes what case 3 did: fetch visible, pay hidden, bill details
                                // hidden, inputs unlocked and any typed amount cleared.
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                etAmount.getText().clear();
                                etAmount.setVisibility(View.GONE);
                                sp.setEnabled(true);
                                etMobile.setEnabled(true);
                                etdate.setEnabled(true);
                                etField2.setEnabled(true);

                                amount = "0.000";
                                // dialog1 is null if no PIN dialog was built in this activity, for
                                // example when pinsecurity is off, hence the check.
                                if(dialog1!=null) {
                                    dialog1.cancel();
                                }

                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                    }
                    break;


                // TPL city list from mobile_recharge3. Each Recharge element becomes a Product
                // whose Subdivision tag is the shown name and whose Code tag is copied into
                // etSubdivisioncode.
                case 2:
                    customProgress.hideProgress();
                    System.out.println("output.........." + responseMobile);
                    try {
                        mProductArrayList = new ArrayList<>();
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {

                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String Bank = getValue("Subdivision", firstPersonElement);
                                    String IFSCode = getValue("Code", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);

                                    // Argument order matches the copy made in MyAdapter's filter:
                                    // Id, the shown name (Bank), then the code copied on selection
                                    // (IFSCode).
                                    mProductArrayList.add(new Product(Id, Bank, IFSCode));
                                }
                            }
                            adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                        }
                        // listSelect runs even when no Recharge element was found; adapter1 is
                        // then not replaced. A parse failure skips the dialog and only prints the
                        // trace.
                        listSelect();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;


                // Bill fetch. On Success the reply gives the label rows, the amount and whether
                // that amount is fixed. The form is then locked so the payment carries the same
                // number and fields the bill was fetched for.
                case 3:
                    customProgress.hideProgress();
                    try
                    {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // autoamount and amount are read before the status check, so all four
                            // tags must be present even in a failure reply; otherwise getValue
                            // throws and the catch below shows the exception message instead of
                            // the server's.
                            String autoamount = getValue("autoamount", firstPersonElement);
                            String amount = getValue("amount", firstPersonElement);


                            if(strstatus.equals("Success")) {


                                gridItems = new ArrayList<>();

                                try {
                                    // On Success the message tag holds JSON such as
                                    // {"data":[{"label":"Name","value":"X"}]}, which gives one
                                    // GridItem with the trimmed name and value. A JSON error only
                                    // prints the trace and keeps the items added before it.
                                    JSONObject obj = new JSONObject(strmessage);
                                    JSONArray m_jArry = obj.getJSONArray("data");

                                    for (int i = 0; i < m_jArry.length(); i++) {
                                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                                        String label = jo_inside.getString("label");
                                        String value = jo_inside.getString("value");

                                        GridItem item = new GridItem();
                                        item.setName(label.trim());
                                        item.setValue(value.trim());
                                        gridItems.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An empty or unparsable label list hides the recycler instead of
                                // showing it empty.
                                if (gridItems.size() != 0) {
                                    recyclerview.setVisibility(View.VISIBLE);
                                    customAdapterFetchLabels = new CustomAdapterFetchLabels(LoanRepayment.this,gridItems);
                                    recyclerview.setAdapter(customAdapterFetchLabels);
                                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));

                                } else {
                                    recyclerview.setVisibility(View.GONE);
                                }

                                // The local amount shadows the field, so the qualified name is
                                // needed to store it for creditbalance and the confirm dialog.
                                LoanRepayment.this.amount = amount;
                                tvAmount.setText("₹ " + amount);

                                bttnFetch.setVisibility(View.GONE);
                                bttnRecharge.setVisibility(View.VISIBLE);

                                liBilldetails.setVisibility(View.VISIBLE);
                                // Locking the inputs keeps the values sent with the payment equal
                                // to those used for the fetch; case 1 unlocks them after a
                                // successful payment.
                                sp.setEnabled(false);
                                etMobile.setEnabled(false);
                                etdate.setEnabled(false);
                                etField2.setEnabled(false);
                                // With autoamount "yes", in any letter case, the fetched amount is
                                // fixed and shown read-only. Otherwise the user types it into
                                // etAmount, and the pay flow then sends etAmount's text instead of
                                // amount.
                                if(autoamount.equalsIgnoreCase("yes")) {
                                    ll_amount.setVisibility(View.VISIBLE);
                                    etAmount.setVisibility(View.GONE);

                                }
                                else{
                                    etAmount.setVisibility(View.VISIBLE);
                                    ll_amount.setVisibility(View.GONE);
                                    etAmount.requestFocus();
                                }

                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                    }
                    break;

                // MSEDC billing units from mobile_recharge4; the Name tag is shown and the Value
                // tag is copied into etSubdivisioncode.
                case 4:
                    customProgress.hideProgress();
                    System.out.println("" + responseMobile);
                    try {
                        mProductArrayList = new ArrayList<>();
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {

                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String Bank = getValue("Name", firstPersonElement);
                                    String IFSCode = getValue("Value", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);

                                    mProductArrayList.add(new Product(Id, Bank, IFSCode));
                                }
                            }
                            adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                        }
                        listSelect();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // JHAR subdivisions from mobile_recharge5; the Name tag supplies both the shown
                // text and the copied code.
                case 5:
                    customProgress.hideProgress();
                    System.out.println("" + responseMobile);
                    try {
                        mProductArrayList = new ArrayList<>();
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                        if (listOfPersons.getLength() > 0) {

                            for (int s = 0; s < listOfPersons.getLength(); s++) {
                                Node firstPersonNode = listOfPersons.item(s);
                                if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element firstPersonElement = (Element) firstPersonNode;

                                    String Bank = getValue("Name", firstPersonElement);
                                    String IFSCode = getValue("Name", firstPersonElement);
                                    String Id = getValue("Id", firstPersonElement);

                                    mProductArrayList.add(new Product(Id, Bank, IFSCode));
                                }
                            }
                            adapter1 = new MyAdapter(LoanRepayment.this, mProductArrayList);
                        }
                        listSelect();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Wires the screen for a single opcode. The intent must carry opcode, which is compared
     * directly, and the Balance preference must exist, because both are dereferenced without a
     * null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_repayment);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Loan Repayment");

        customProgress= CustomProgress.getInstance();
        // MyPrefs supplies Username, Password, Balance and pinsecurity, which the request builders
        // and the balance display read later.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        TextView mTitleTextView = findViewById(R.id.title_text);
        ImageView imagBack = findViewById(R.id.imgBack);

        tvBalance = findViewById(R.id.tvBalance);
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance", null).trim());

        mTitleTextView.setText("Loan Repayment");
        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final String title = getIntent().getStringExtra("title");
        final String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");

        liBilldetails = findViewById(R.id.liBilldetails);
        tvOperator = findViewById(R.id.tvOperator);
        recyclerview = findViewById(R.id.recyclerview);
        tvAmount = findViewById(R.id.tvAmount);
        ll_amount = findViewById(R.id.ll_amount);
        etAmount = findViewById(R.id.etAmount);
        etdate = findViewById(R.id.etdate);
        etField2 = findViewById(R.id.etField2);
        etMobile = findViewById(R.id.etMobile);
        bttnFetch = findViewById(R.id.bttnFetch);
        etSubdivisioncode = findViewById(R.id.etSubdivisioncode);
        imgSubdivisioncode = findViewById(R.id.imgSubdivisioncode);
        llSubdivision = findViewById(R.id.llSubdivision);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        lin2 = findViewById(R.id.lin2);
        sp = findViewById(R.id.sp);

        // Only BAF, HEROF and BFL get a payment-mode adapter; for other codes sp stays empty, and
        // the position checks in the click handlers are skipped because they test the opcode
        // first.
        if(opcode.equalsIgnoreCase("BAF")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }
        else if(opcode.equalsIgnoreCase("HEROF")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service3);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }

        else if(opcode.equalsIgnoreCase("BFL")) {
            spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, service4);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            sp.setAdapter(spinnerArrayAdapter);
        }

        // Each selection rewrites field1 and clears etMobile, so the number must be typed again
        // after changing mode. Spinner also reports its initial placeholder selection, which keeps
        // etMobile hidden until a real mode is chosen.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                if (arg0.getItemAtPosition(position).toString().equalsIgnoreCase(" - Loan Payment Mode - ")) {
                    field1 = "";
                    etMobile.getText().clear();
                    etMobile.setVisibility(View.GONE);
                    if (opcode.equals("BFL")) {
                        etField2.setVisibility(View.GONE);
                        etField2.setText("");
                    }
                } else {
                    System.out.println("Payment: " + arg0.getItemAtPosition(position).toString());
                    field1 = arg0.getItemAtPosition(position).toString();
                    etMobile.getText().clear();
                    etMobile.setHint("" + field1);
                    etMobile.setVisibility(View.VISIBLE);
                    // For BFL the number is always a loan account number, whatever mode is picked.
                    // Only Advance EMI needs the numeric count field, and it is cleared when
                    // hidden so no old count stays behind.
                    if (opcode.equals("BFL")) {
                        etMobile.setHint("Loan Account Number");
                        if (field1.contains("Advance EMI")) {
                            etField2.setVisibility(View.VISIBLE);
                            etField2.setHint("Number of EMIs");
                            etField2.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            etField2.setVisibility(View.GONE);
                            etField2.setText("");
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // BAF22, JHAR, TPL and MSEDC show the code picker row. BAF, BFL and HEROF show lin2 and
        // hide the number field until a mode is picked. ABLRL asks for a date of birth and a
        // mobile number as extra fields.
        if(opcode.equals("BAF22")){
            llSubdivision.setVisibility(View.VISIBLE);
            etSubdivisioncode.setHint("Loan Payment Mode");
        }

        else if(opcode.equals("JHAR") || opcode.equals("TPL") || opcode.equalsIgnoreCase("MSEDC")){
            etSubdivisioncode.setHint("SubDivision Code");
            llSubdivision.setVisibility(View.VISIBLE);
        }

        else if(opcode.equals("BAF")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);
        }

        else if(opcode.equals("BFL")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);
        }
        else if(opcode.equals("HEROF")){
            lin2.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.GONE);
        }
        else if(opcode.equals("ABLRL")){
            etMobile.setHint("Loan Account No");
            etdate.setVisibility(View.VISIBLE);
            etdate .setHint("Date Of Birth");
            etField2.setVisibility(View.VISIBLE);
            etField2.setHint("Mobile Number");
        }

        // Captures the current date once; year1, month1 and day1 below take the picker's start
        // date from it.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String month1 = "", day1 = "";
                // monthOfYear is zero-based, so 1 is added, and one-digit parts get a leading
                // zero. monthOfYear 2 and dayOfMonth 7 give "03" and "07", so the text reads
                // year-03-07, the form ABLRL sends as field1.
                month1 = "" + (monthOfYear + 1);
                if (month1.length() == 1) {
                    month1 = "0" + (monthOfYear + 1);
                }
                day1 = "" + dayOfMonth;
                if (day1.length() == 1) {
                    day1 = "0" + dayOfMonth;
                }

                etdate.setText(year + "-" + month1 + "-" + day1);
            }

        };

        // Taken once here, so the picker reopens at this date rather than at the last date chosen.
        year1 = myCalendar.get(Calendar.YEAR);
        month1 = myCalendar.get(Calendar.MONTH);
        day1 = myCalendar.get(Calendar.DAY_OF_MONTH);

        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LoanRepayment.this,R.style.DialogTheme, date, year1,month1, day1).show(); } });

        // Fetch validates the visible inputs, builds the billinfo.aspx URL on a worker thread and
        // hands it to sendfillfetch, whose reply arrives in handler as message 3.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reads as: opcode is BAF, BFL or HEROF and the
                // spinner is still on its placeholder at index 0.
                if(opcode.equals("BAF") && sp.getSelectedItemPosition() == 0 || opcode.equals("BFL") && sp.getSelectedItemPosition() == 0 || opcode.equals("HEROF") && sp.getSelectedItemPosition() == 0) {
                    showCustomDialog("Please select Loan Payment Type");
                    sp.requestFocus();
                    return;
                }
                if(etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter "+etMobile.getHint());
                    etMobile.requestFocus();
                    return;
                }
                // Visibility decides which fields are required, so these checks follow the
                // per-opcode setup in onCreate without naming codes, apart from the BFL rule
                // below.
                if(etdate.getVisibility()==View.VISIBLE &&  etdate.getText().toString().equals("")) {
                    showCustomDialog("Please enter "+etdate.getHint());
                    etdate.requestFocus();
                    return;
                }
                if (opcode.equals("BFL") && field1.contains("Advance EMI")) {
                    // For BFL Advance EMI an empty count or one starting with 0 is refused: "0"
                    // and "03" fail, "3" passes.
                    if (etField2.getVisibility() == View.VISIBLE && (etField2.getText().toString().equals("") || etField2.getText().toString().startsWith("0"))) {
                        showCustomDialog("Please enter valid " + etField2.getHint());
                        etField2.requestFocus();
                        return;
                    }
                } else {
                    if (etField2.getVisibility() == View.VISIBLE && etField2.getText().toString().equals("")) {
                        showCustomDialog("Please enter " + etField2.getHint());
                        etField2.requestFocus();
                        return;
                    }
                }
                try {
                    customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
                    new Thread(new Runnable() {
                        public void run() {
                            try
                            {
                                String billurl = "";
                                // Extra query fields by opcode. BAF and HEROF send the mode. ABLRL
                                // sends the date as field1 and the mobile number as field2. BFL
                                // sends the mode, plus the EMI count only for Advance EMI. Other
                                // codes add nothing. creditbalance repeats this exact mapping, so
                                // both must change together.
                                if(opcode.equals("BAF") || opcode.equals("HEROF") ){
                                    billurl = "&field1="+URLEncoder.encode(field1, "UTF-8");
                                }
                                else if(opcode.equals("ABLRL") ){
                                    billurl = "&field1="+etdate.getText().toString()+"&field2="+URLEncoder.encode(etField2.getText().toString(), "UTF-8");
                                }
                                else if (opcode.equals("BFL") && field1.contains("Advance EMI")) {
                                    billurl = "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" + URLEncoder.encode(etField2.getText().toString(), "UTF-8");
                                }
                                else if(opcode.equals("BFL")){
                                    billurl = "&field1="+URLEncoder.encode(field1, "UTF-8");
                                }
                                // Username and Password come from preferences and are URL-encoded
                                // together with the extras; any exception while building or
                                // starting the request is printed here.
                                sendfillfetch(clsVariables.DomailUrl(getApplicationContext())+"billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8") + "&operatorcode="+opcode+"&number="+etMobile.getText().toString()+billurl);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        etMobile.setFocusable(true);
        imgLogo = findViewById(R.id.imgLogo);
        // title is rendered as HTML, and Picasso loads image from the value given in the intent.
        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);

        // Pay repeats the fetch checks and adds an amount check when the amount is editable. It
        // then shows a confirm dialog whose submit leads to creditbalance, either directly or
        // through the PIN dialog.
        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(opcode.equals("BAF") && sp.getSelectedItemPosition() == 0 || opcode.equals("BFL") && sp.getSelectedItemPosition() == 0 || opcode.equals("HEROF") && sp.getSelectedItemPosition() == 0) {
                    showCustomDialog("Please select Loan Payment Type");
                    sp.requestFocus();
                    return;
                }
                if(etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter "+etMobile.getHint());
                    etMobile.requestFocus();
                    return;
                }
                if(etdate.getVisibility()==View.VISIBLE &&  etdate.getText().toString().equals("")) {
                    showCustomDialog("Please enter "+etdate.getHint());
                    etdate.requestFocus();
                    return;
                }
                if (opcode.equals("BFL") && field1.contains("Advance EMI")) {
                    if (etField2.getVisibility() == View.VISIBLE && (etField2.getText().toString().equals("") || etField2.getText().toString().startsWith("0"))) {
                        showCustomDialog("Please enter valid " + etField2.getHint());
                        etField2.requestFocus();
                        return;
                    }
                } else {
                    if (etField2.getVisibility() == View.VISIBLE && etField2.getText().toString().equals("")) {
                        showCustomDialog("Please enter " + etField2.getHint());
                        etField2.requestFocus();
                        return;
                    }
                }
                // Only applies when autoamount was not "yes"; a fixed amount comes from the amount
                // field instead.
                if(etAmount.getVisibility()==View.VISIBLE && etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                    return;
                }

                ViewGroup viewGroup = findViewById(android.R.id.content);
                Rect displayRectangle = new Rect();
                Window window = LoanRepayment.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                final AlertDialog.Builder builder = new AlertDialog.Builder(LoanRepayment.this,R.style.NewDialog);
                final View dialogView = LayoutInflater.from(LoanRepayment.this).inflate(R.layout.confirm_recharge, viewGroup, false);
                ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
                tvOperator.setText(Html.fromHtml(title));
                // Same choice as creditbalance: the typed amount when etAmount is visible, else
                // the fetched amount, so the dialog shows the value that will be sent.
                tvAmount.setText("₹ "+(etAmount.getVisibility()==View.VISIBLE?etAmount.getText().toString():amount));
                tvMobile.setText(etMobile.getText().toString());
                Picasso.get().load(image).into(imgLogo);
                etSubdivisioncode.requestFocus();
                builder.setCancelable(true);
                builder.setView(dialogView);
                final TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                final TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                // dialog is local to this click and its buttons close it; the PIN dialog goes into
                // dialog1 so handler can close it after a successful payment.
                final AlertDialog dialog = builder.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing pinsecurity preference counts as "on", so the PIN is asked
                        // unless the stored value is something other than "on".
                        String value = SharedPrefs.getString("pinsecurity", "on");
                        if(value.equals("on")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoanRepayment.this);
                            View dialogView = getLayoutInflater().inflate(R.layout.input_dailog2, null);
                            final EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);
                            builder.setCancelable(false);
                            builder.setView(dialogView);
                            final Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                            Button bttnOK = dialogView.findViewById(R.id.bttnOK);
                            dialog1 = builder.create();
                            bttnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each OK press starts a new payment request with the typed
                                    // PIN; this dialog stays open until case 1 succeeds or Cancel
                                    // is pressed.
                                    creditbalance(etRemarks2.getText().toString());
                                }
                            });
                            bttnCan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    etRemarks2.getText().clear();
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                            dialog.cancel();
                        }
                        else{
                            // With PIN security off, the PIN parameter is sent empty.
                            creditbalance("");
                            dialog.cancel();
                        }
                    }
                });

                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The code picker loads the list that matches the opcode on a worker thread; the message
        // code of the reply (5, 2 or 4) tells handler which tags to read.
        imgSubdivisioncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    customProgress= CustomProgress.getInstance();
                    customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
                    new Thread(new Runnable() {
                        public void run() {
                            try
                            {
                                if(opcode.equals("JHAR"))
                                {
                                    mobile_recharge5(clsVariables.Billpayurl(getApplicationContext())+"subdivision.aspx");
                                }
                                else if(opcode.equals("TPL"))
                                {
                                    // TPL needs the username and password in the query and is read
                                    // through mobile_recharge3's direct connection. JHAR and MSEDC
                                    // use fixed pages under Billpayurl through WebService.
                                    mobile_recharge3(clsVariables.DomailUrl(getApplicationContext())+"getcity.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8"));
                                }
                                else if(opcode.equalsIgnoreCase("MSEDC"))
                                {
                                    mobile_recharge4(clsVariables.Billpayurl(getApplicationContext())+"billingunit.aspx");
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }
    /**
     * Sends the payment to MobRecharge.aspx on a worker thread, and mobile_recharge2 delivers the
     * reply as message 1. pin is the text typed in the PIN dialog, or empty when pinsecurity is
     * off.
     */
    private void creditbalance(String pin) {
        customProgress= CustomProgress.getInstance();
        customProgress.showProgress(LoanRepayment.this, getString(R.string.title_pleasewait), false);
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    String billurl = "";
                    if(opcode.equals("BAF") || opcode.equals("HEROF") ){
                        billurl = "&field1="+URLEncoder.encode(field1, "UTF-8");
                    }
                    else if(opcode.equals("ABLRL") ){
                        billurl = "&field1="+etdate.getText().toString()+"&field2="+URLEncoder.encode(etField2.getText().toString(), "UTF-8");
                    }
                    else if (opcode.equals("BFL") && field1.contains("Advance EMI")) {
                        billurl = "&field1=" + URLEncoder.encode(field1, "UTF-8") + "&field2=" + URLEncoder.encode(etField2.getText().toString(), "UTF-8");
                    }
                    else if(opcode.equals("BFL")){
                        billurl = "&field1="+URLEncoder.encode(field1, "UTF-8");
                    }
                    // circlecode 12, rechargeType Loan and dob na are the same for every loan
                    // payment. The amount is etAmount's text when that field is visible, else the
                    // fetched amount, and pinsecurity is sent as stored.
                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) +"MobRecharge.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + opcode + "&number=" + etMobile.getText().toString() + "&amount=" + (etAmount.getVisibility()==View.VISIBLE?etAmount.getText().toString():amount)+"&PIN="+pin+"&pinsecurity="+SharedPrefs.getString("pinsecurity", null)+"&rechargeType=Loan&dob=na"+billurl);

                }

                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Runs the payment URL through WebService: onTaskDone stores the body and posts message 1.
     * onError only shows a toast and hides the progress indicator, so handler never runs and the
     * PIN dialog stays open.
     */
    private void mobile_recharge2(String myurl)
    {
        try {
            new WebService(LoanRepayment.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Same pattern for the bill fetch, posting message 3. If creating or starting WebService
     * throws, the exception text is stored and message 3 is still posted; handler then fails to
     * parse it and shows the parser's error in a dialog.
     */
    private void sendfillfetch(String myurl)
    {
        try
        {
            new WebService(LoanRepayment.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * MSEDC pick list, posting message 4; the log line prints only the part of the URL before the
     * query string.
     */
    private void mobile_recharge4(String myurl)
    {
        System.out.println(myurl.split("\\?")[0]); // the query carries the password
        try
        {
            new WebService(LoanRepayment.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * JHAR pick list, posting message 5, with the same logging and error handling as
     * mobile_recharge4.
     */
    private void mobile_recharge5(String myurl)
    {
        System.out.println(myurl.split("\\?")[0]); // the query carries the password
        try
        {
            new WebService(LoanRepayment.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onError() {
                    Toast.makeText(LoanRepayment.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(5);
        }
    }



    /**
     * Unlike the others, this reads the TPL city list synchronously on the calling worker thread,
     * so it must not run on the main thread. The body lines are joined without separators into
     * responseMobile, and message 2 is posted on every path.
     */
    private void mobile_recharge3(String myurl)
    {
        try {
            HttpURLConnection urlConnection = WebService.open(myurl, null);

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream it = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader read = new InputStreamReader(it);
                BufferedReader buff = new BufferedReader(read);
                StringBuilder dta = new StringBuilder();
                String chunks;
                // responseMobile is reassigned after each line, so after the loop it holds the
                // whole body; an empty body leaves it as the previous request left it.
                while ((chunks = buff.readLine()) != null) {
                    dta.append(chunks);
                    responseMobile = dta.toString();
                }
                handler.sendEmptyMessage(2);
            } else {
                // This text and any exception message are not XML, so case 2 fails to parse them,
                // prints the trace and opens no list.
                responseMobile = "Error in request";
                handler.sendEmptyMessage(2);
            }
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Shows the pick list with a search box. Tapping a row puts its code in tvIfsc, and Ok copies
     * tvIfsc into etSubdivisioncode. Called from handler on the main thread.
     */
    public void listSelect() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(LoanRepayment.this);
        final View dialogView = getLayoutInflater().inflate(R.layout.list_view, null);
        final EditText search = dialogView.findViewById(R.id.search);
        final ListView listView = dialogView.findViewById(R.id.listView);
        // tvIfsc is a field so MyAdapter's row clicks, which happen later, write into the dialog
        // that is currently shown.
        tvIfsc = dialogView.findViewById(R.id.tvIfsc);
        listView.setAdapter(adapter1);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter1 != null) adapter1.getFilter().filter(s.toString()); // no adapter for an empty list
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                etSubdivisioncode.setText(tvIfsc.getText().toString());
                // Setting the selection to the text length puts the cursor after the copied code.
                int position = etSubdivisioncode.length();
                Editable etext = etSubdivisioncode.getText();
                Selection.setSelection(etext, position);

            }
        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();
        // The dialog buttons exist only once the dialog is shown, so their colours are set in the
        // show listener.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * Returns the text of the first child of the first descendant named tag:
     * <balance>12.5</balance> gives "12.5" and <balance/> gives "". The tag must exist; with none,
     * item(0) is null and the call throws, which the callers' catch blocks turn into an error
     * dialog or a printed trace.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * Shows messagetxt in the my_dialog layout, and its OK button dismisses it. Each call builds a
     * new dialog, so several can stack.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(dialogView);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * List adapter for the pick-list dialog with a prefix search on the shown name.
     * mOriginalValues is the full list the filter searches, and mDisplayedValues is what getCount
     * and getView read; both start as the list passed in.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<Product> mOriginalValues;
        private ArrayList<Product> mDisplayedValues;


        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            mOriginalValues = mProductArrayList;
            mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        /**
         * Returns the position, not the Product; the click listener reads mDisplayedValues
         * directly instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when a recycled convertView is passed in, so
         * findViewById runs only for newly inflated rows.
         */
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
            // Set again on every bind because a recycled row shows a different position. It reads
            // mDisplayedValues at click time, so it picks from the filtered list.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvIfsc.setText(mDisplayedValues.get(position).IFSCode);
                }
            });
            return convertView;
        }

        /**
         * Android runs performFiltering on a worker thread and publishResults on the main thread,
         * so only publishResults swaps the list getView reads.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,FilterResults results) {
                    mDisplayedValues = (ArrayList<Product>) results.values; // has the filtered values
                    notifyDataSetChanged(); // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults(); // Holds the results of a filtering operation for values
                    ArrayList<Product> FilteredArrList = new ArrayList<Product>();

                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<Product>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     * If constraint(CharSequence that is received) is null returns
                     * the mOriginalValues(Original) values else does the Filtering
                     * and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Both sides are lowercased and matched by prefix: typing "ab" keeps "Abc"
                        // and "ABD" but drops "Cab". Matches are copied into new Products, and
                        // mOriginalValues is left unchanged.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                FilteredArrList.add(new Product(mOriginalValues
                                        .get(i).Id, mOriginalValues.get(i).Bank,
                                        mOriginalValues.get(i).IFSCode));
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

        /**
         * Row views are looked up once per inflated row and reused on later binds.
         */
        private class ViewHolder {
            LinearLayout llContainer;
            TextView tvName, tvPrice;
        }
    }
    /**
     * Start date for the etdate picker, set once in onCreate from the current date.
     */
    int day1;
    int month1;
    int year1;
}
