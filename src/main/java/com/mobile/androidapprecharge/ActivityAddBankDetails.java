/*
 * Collects bank account details and submits them to the server. On create, getsearch requests
 * banklist.aspx, and parseResult turns each <Recharge> entry into two index-aligned lists:
 * griditem with title and id, and worldlist with titles for the bank spinner. Both lists start
 * with a placeholder at index 0. Choosing a bank copies its id into BankId, and choosing an
 * account type sets AccountType. The Add button checks each field in order and, on a new thread,
 * sends bankdetails.aspx with the stored credentials. The reply passes through responseMobile to
 * the handler, which shows the first <data> message and resets the form on "Success".
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAddBankDetails extends AppCompatActivity {
    Spinner spBanks;
    EditText etAccountNo, etIFSC, etBranch, etAccountname;
    Spinner spAccountType;
    ImageView imgErrow;
    Button bttnAdd;
    private static final String TAG = Rechargehistory.class.getSimpleName();
    private ProgressBar mProgressBar;
    ImageView imgPack;
    /**
     * Position p in the bank spinner maps to griditem.get(p) for its id, because both lists are
     * filled in the same order; parseResult replaces both lists each time it runs.
     */
    ArrayList<GridItem> griditem;
    ArrayAdapter<String> adapter, adapter1;
    /**
     * Holds the opcode of the selected bank and is sent unencoded as bankid; the placeholder row
     * carries "0".
     */
    String BankId = "";
    ArrayList<String> worldlist;
    String responseMobile = "";
    CustomProgress customProgress;
    /**
     * Keeps the last text taken from the account type spinner and is sent URL-encoded as
     * AccountType.
     */
    String AccountType = "";
    SharedPreferences SharedPrefs;
    /**
     * Index 0 is a placeholder; the Add button rejects it by position, not by its text.
     */
    static final String[] accountTypes = new String[]{
            " - Select AccountType - ", "Current", "Saving"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankdetails);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add bank details");
        SharedPrefs = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        etAccountNo = findViewById(R.id.etAccountNo);
        etIFSC = findViewById(R.id.etIFSC);
        etBranch = findViewById(R.id.etBranch);
        etAccountname = findViewById(R.id.etAccountname);

        imgErrow = findViewById(R.id.imgErrow);
        imgPack = findViewById(R.id.imgpack);
        spAccountType = findViewById(R.id.spAccountType);
        spBanks = findViewById(R.id.spBanks);
        bttnAdd = findViewById(R.id.bttnAdd);
        // Runs after SharedPrefs is assigned because it reads the credentials, and before the
        // listeners are attached; the bank spinner gets its adapter only when the reply arrives.
        getsearch();
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, accountTypes);
        // Dropdown rows use the simple_dialog layout, while the closed spinner uses the platform
        // item layout.
        adapter.setDropDownViewResource(R.layout.simple_dialog);

        spAccountType.setAdapter(adapter);
        imgErrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow image opens the bank spinner, just as imgPack opens the account type
                // spinner.
                spBanks.performClick();

            }
        });
        spAccountType
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Get select item
                        if (!parent.getItemAtPosition(position).toString()
                                .equals(" - Select Usertype - ")) {
                            // The placeholder text can be stored here when the spinner first
                            // selects index 0, but the Add check on position 0 stops it from ever
                            // being sent.
                            AccountType = parent.getItemAtPosition(position)
                                    .toString();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        imgPack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spAccountType.performClick();

            }
        });

        spBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Uses the spinner position directly as a griditem index; for example position 2
                // gives the id of the second bank parsed, since index 0 is the placeholder.
                BankId = griditem.get(position)
                        .getOpcode();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first failure, focusing that field and
                // showing its message in the dialog; position 0 is the placeholder in both
                // spinners.
                if (spBanks.getSelectedItemPosition() == 0) {

                    spBanks.requestFocus();
                    showCustomDialog("Please select package");
                } else if (spAccountType.getSelectedItemPosition() == 0) {
                    spAccountType.requestFocus();
                    showCustomDialog("Please select account type");
                } else if (etAccountname.getText().toString().equals("")) {
                    etAccountname.requestFocus();
                    showCustomDialog("Please enter account name");
                } else if (etAccountNo.getText().toString().equals("")) {
                    etAccountNo.requestFocus();
                    showCustomDialog("Please enter account no");
                } else if (etIFSC.getText().toString().equals("")) {
                    etIFSC.requestFocus();
                    showCustomDialog("Please enter ifscode");
                } else if (etBranch.getText().toString().equals("")) {
                    etBranch.requestFocus();
                    showCustomDialog("Please enter branch");
                } else {
                    customProgress = CustomProgress.getInstance();

                    customProgress.showProgress(ActivityAddBankDetails.this, getString(R.string.app_name), false);
                    // The URL is built and the request started on a new thread; results reach the
                    // views only through the handler.
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                // BankId is appended as received from the bank list without
                                // encoding, while every other value is URL-encoded as UTF-8.
                                String myurl = clsVariables.DomailUrl(getApplicationContext()) + "bankdetails.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&bankid=" + BankId + "&AccountType="
                                        + URLEncoder.encode(AccountType, "UTF-8") + "&AccountNo=" + URLEncoder.encode(etAccountNo.getText().toString(), "UTF-8") + "&Branch=" + URLEncoder.encode(etBranch.getText().toString(), "UTF-8") + "&IFSCode="
                                        + URLEncoder.encode(etIFSC.getText().toString(), "UTF-8") + "&AccountName=" + URLEncoder.encode(etAccountname.getText().toString(), "UTF-8");
                                mobile_recharge2(myurl);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    }).start();

                }

            }
        });
    }

    /**
     * Bound to the main thread, like the handler in the add-bank screen; only message 0 is sent
     * and handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            // only the first <data> element is read
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // On success the form is reset: all four text fields are cleared and
                            // both spinners go back to their placeholder row.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                                etBranch.setText("");
                                etAccountNo.setText("");
                                etIFSC.setText("");
                                etAccountname.setText("");
                                spBanks.setSelection(0);
                                spAccountType.setSelection(0);

                            } else {
                                showCustomDialog(strmessage);
                            }
                        }

                    }catch (Exception ex)
                    {
                        // A reply that is not XML, such as exception text from mobile_recharge2,
                        // ends here and the parse error message is shown.
                        showCustomDialog(ex.getMessage());

                    }

                    break;
            }
        }
    };



    /**
     * Sends myurl through WebService, stores the reply and posts message 0. If creating or
     * starting the task throws, its message is routed through the same handler path.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService task = new WebService(ActivityAddBankDetails.this,
                    myurl, new OnTaskDoneListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;

                    handler.sendEmptyMessage(0);

                }

            });
            task.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
// Create the custom dialog view
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById((R.id.buttonOk));

// Create an instance of the AlertDialog.Builder class
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddBankDetails.this);

// Set the custom dialog view as the view of the dialog
        builder.setView(dialogView);

// Create an instance of the AlertDialog
        AlertDialog alertDialog = builder.create();

// Show the dialog
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the dialog
                alertDialog.hide();
            }
        });
    }
    /**
     * Builds the banklist.aspx URL from the stored credentials and starts the request. When the
     * reply arrives, parseResult rebuilds the lists, a new adapter is set on spBanks and the
     * progress bar is hidden. Exceptions while building the URL or starting the task are only
     * printed.
     */
    private void getsearch() {
        try {

            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "banklist.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar = findViewById(R.id.progressBar);
            WebService task = new WebService(ActivityAddBankDetails.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onTaskDone(String responseData) {
                    Integer nid = 0;
                    parseResult(responseData);
                    if (1 == 1) {
                        spBanks.setVisibility(View.VISIBLE);

                        // parseResult assigns worldlist before any parsing, so even a failed parse
                        // leaves a list holding just the placeholder.
                        adapter1 = new ArrayAdapter<String>(
                                ActivityAddBankDetails.this,
                                android.R.layout.simple_spinner_item, worldlist);
                        adapter1.setDropDownViewResource(R.layout.simple_dialog);
                        spBanks.setAdapter(adapter1);

                    } else {
                        Toast.makeText(ActivityAddBankDetails.this, responseData,
                                Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            task.execute();

            // Shown right after the request starts and hidden again in onTaskDone.
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins lines without their line breaks, so "a\nb" becomes "ab". It decodes with the default
     * charset and closes the stream after reading.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if (null != stream) {
            stream.close();
        }
        return result;
    }
    private void parseResult(String result) {

        try {
            griditem = new ArrayList<GridItem>();
            worldlist = new ArrayList<String>();
            // The placeholder, with opcode "0", sits at index 0 of both lists so they stay aligned
            // with the spinner and the Add check has a position 0 to reject.
            GridItem item = new GridItem();
            item.setTitle(" - Select Banks - ");
            item.setOpcode("0");
            griditem.add(item);
            worldlist.add(" - Select Banks - ");
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Each <Recharge> element yields one bank: its <Bank> text becomes the title and
                // its <Id> the opcode. For example,
                // <Recharge><Id>7</Id><Bank>ABC</Bank></Recharge> adds "ABC" with opcode "7" at
                // index 1.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {

                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;
                            item = new GridItem();
                            String Title = getValue("Bank", firstPersonElement);
                            String Id = getValue("Id", firstPersonElement);
                            item.setTitle(Title);
                            item.setOpcode(Id);
                            griditem.add(item);
                            worldlist.add(Title);
                        }
                    }
                } else {
                    // With no <Recharge> elements a long toast reports no records, and both lists
                    // keep only the placeholder.
                    Toast.makeText(getApplicationContext(), "No record(s) found",
                            Toast.LENGTH_LONG).show();

                }

            } catch (Exception ex) {
                // On a parse error, banks added before the failure stay in both lists, so the
                // spinner shows a partial list.
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first child's value of the first <tag> under element, or "" when that tag is
     * empty. The tag must be present, otherwise the call throws and the caller's catch handles it.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }

        return OperatorRef;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this activity and returns to the previous screen.
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
