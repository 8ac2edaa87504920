/*
 * Runs a two-step FASTag top-up screen. The user enters a vehicle number and fetches bill details,
 * then enters an amount and confirms a recharge. getFetch sends the credentials, operator code and
 * number to the bill-info endpoint. setFetch turns the XML reply, whose message holds a JSON list
 * of label/value pairs, into RecyclerView rows and swaps the Fetch button for Recharge. Recharge
 * shows a confirmation dialog and optionally a PIN dialog, then creditbalance starts a thread
 * whose WebService reply is stored in responseMobile and passed to the main-thread handler as
 * message 1; on success the handler saves the new balance and resets the form to its fetch state.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FastagRecharge extends AppCompatActivity {
    CustomProgress customProgress;
    EditText etAmount;
    EditText etMobile;
    Button bttnRecharge,bttnFetch;
    SharedPreferences SharedPrefs;
    TextView tvBalance, tvOperator;
    ImageView imgLogo;
    /**
     * Raw recharge reply. It is written by the WebService callback, or by the catch block in
     * mobile_recharge2, just before handler message 1 is sent, and the handler parses whatever it
     * holds at that moment.
     */
    String responseMobile = "";
    /**
     * Operator code from the launching intent. It is appended without URL encoding to both the
     * bill-info URL and the recharge URL.
     */
    String opcode= "";
    String no1 = "";
    String operator1 = "";
    public static final int RequestPermissionCode = 1;
    /**
     * PIN dialog, kept as a field so the handler can cancel it after a successful recharge. It
     * stays null when PIN security is off, which is why the handler checks it before cancelling.
     */
    AlertDialog dialog1;
    AlertDialog alertDialog;
    RecyclerView recyclerview;
    /**
     * Bill rows built by setFetch; each successful fetch replaces this with a new list.
     */
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    /**
     * Holds the fetched bill rows; it is made visible after a successful fetch and hidden again
     * after a successful recharge.
     */
    LinearLayout  liBilldetails;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fastag_recharge);

        this.overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // "MyPrefs" supplies Username, Password, Balance and pinsecurity to the other methods; the
        // balance label below trims the stored Balance directly, so this screen expects it to have
        // been saved already.
        SharedPrefs = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
        }
        getSupportActionBar().hide();

        final TextView mTitleTextView = findViewById(R.id.title_text);

        final ImageView imagBack = findViewById(R.id.imgBack);

        tvBalance =  findViewById(R.id.tvBalance);

        tvBalance.setText("\u20B9 "+ SharedPrefs.getString("Balance", null).trim());

        mTitleTextView.setText("FASTag");

        imagBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               finish();
            }
        });

        customProgress = CustomProgress .getInstance();

        // Title and image come from the launching intent and are captured as finals so the
        // confirmation dialog can show them too; the title is rendered as HTML.
        final String title =  getIntent().getStringExtra("title");
        final String image =  getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");

        tvOperator =  findViewById(R.id.tvOperator);
        etMobile =  findViewById(R.id.etMobile);
        etAmount =  findViewById(R.id.etAmount);
        bttnRecharge = findViewById(R.id.bttnRecharge);
        bttnFetch = findViewById(R.id.bttnFetch);
        recyclerview = findViewById(R.id.recyclerview);
        liBilldetails = findViewById(R.id.liBilldetails);
        imgLogo =  findViewById(R.id.imgLogo);

        tvOperator.setText(Html.fromHtml(title));

        Picasso.get().load(image).into(imgLogo);

        // Fetch only requires a non-empty vehicle number; the amount is checked later, at recharge
        // time.
        bttnFetch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(etMobile.getText().toString().equals(""))
                {
                    showCustomDialog("Please Enter Vehicle number");
                    etMobile.requestFocus();
                }
                else
                {
                    getFetch();
                }
            }
        });

        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(etMobile.getText().toString().equals(""))
                {
                    showCustomDialog("Please enter vehicle number");

                    etMobile.requestFocus();
                }
                else if(etAmount.getText().toString().equals(""))
                {
                    showCustomDialog("Please enter amount");

                    etAmount.requestFocus();
                }
                else if(etAmount.getText().toString().startsWith("0"))
                {
                    showCustomDialog("Please enter valid amount");

                    etAmount.requestFocus();
                }
                else
                {
                    ViewGroup viewGroup = findViewById(android.R.id.content);

                    Rect displayRectangle = new Rect();
                    Window window = FastagRecharge.this.getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                    // The confirmation dialog repeats the operator, the amount with a rupee sign
                    // and the vehicle number, so the user can check them before paying.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FastagRecharge.this, R.style.NewDialog);

                    View dialogView = LayoutInflater.from(FastagRecharge.this).inflate(R.layout.confirm_recharge, viewGroup, false);

                    ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
                    TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    TextView tvMobile = dialogView.findViewById(R.id.tvMobile);

                    tvOperator.setText(Html.fromHtml(title));
                    tvAmount.setText("\u20B9 "+ etAmount.getText().toString());
                    tvMobile.setText(etMobile.getText().toString());

                    Picasso.get().load(image).into(imgLogo);

                    builder.setCancelable(true);

                    builder.setView(dialogView);

                    final TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    final TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

                    final AlertDialog dialog = builder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // pinsecurity defaults to "on" when it was never saved, so the PIN
                            // step appears unless some other value is stored.
                            String value =
                                    SharedPrefs.getString("pinsecurity", "on");

                            if(value.equalsIgnoreCase("on"))
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(FastagRecharge.this);

                                // Get the layout inflater
                                LayoutInflater inflater = getLayoutInflater();;

                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);

                                final EditText etRemarks2 = dialogView.findViewById(R.id.etRemarks2);

                                // Non-cancelable, so the PIN dialog closes only through its own
                                // buttons or through the handler's success path.
                                builder.setCancelable(false);

                                builder.setView(dialogView);

                                Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = dialogView.findViewById(R.id.bttnOK);

                                dialog1 = builder.create();

                                bttnOK.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // OK does not close the PIN dialog; it stays open until a
                                        // successful reply cancels it, so after a failure the user
                                        // can retry from the same dialog.
                                        creditbalance(etRemarks2.getText().toString());
                                    }

                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The typed PIN is cleared before dismissing, so it is
                                        // gone from the field once the dialog is closed.
                                        etRemarks2.getText().clear();

                                        dialog1.dismiss();
                                    }

                                });

                                dialog1.show();
                                // The confirmation dialog is dismissed once the PIN dialog is
                                // shown, leaving only the PIN step on screen.
                                dialog.dismiss();

                            }
                            else
                            {
                                // With PIN security off, an empty PIN is sent and the request
                                // starts immediately.
                                creditbalance("");
                                dialog.dismiss();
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

                }
        });

    }

    /**
     * Shows the blocking progress, then runs mobile_recharge2 on a new thread. The progress is
     * hidden later, by the handler when the reply arrives or by the WebService onError callback.
     */
    private void creditbalance(String pin)
    {
        customProgress.showProgress(this, getString(R.string.title_pleasewait), false);

        Runnable background = new Runnable() {
            public void run() {
                try {
                    // Username, password, vehicle number, amount and PIN are URL-encoded; opcode
                    // and the pinsecurity value are appended as they stand. circlecode,
                    // rechargeType and dob are fixed values.
                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) +
                            "MobRecharge.aspx?UserName=" + URLEncoder .encode(SharedPrefs.getString("Username", null), "UTF-8") +
                            "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8") +
                            "&circlecode=" + "12" +
                            "&operatorcode=" + opcode +
                            "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") +
                            "&amount=" + URLEncoder.encode(etAmount.getText().toString(), "UTF-8") +
                            "&PIN="+URLEncoder.encode(pin, "UTF-8")+
                            "&pinsecurity="+ SharedPrefs.getString("pinsecurity", null) +
                            "&rechargeType=FASTag&dob=na");
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            } };
        new Thread(background).start();
    }

    /**
     * Sends the credentials, opcode and vehicle number to billinfo.aspx. setFetch handles the
     * reply and hides the progress; onError hides it and shows a toast.
     */
    private void getFetch() {
        try {
            customProgress.showProgress(this, getString(R.string.title_pleasewait), false);

            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +"&Password="+URLEncoder .encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&operatorcode=" + opcode +"&number="+URLEncoder.encode(etMobile.getText().toString(), "UTF-8");

            new WebService(getApplicationContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    setFetch(responseData);

                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects an XML reply containing a data element with status and message children. Only an
     * exact, case-sensitive "Success" status is accepted, and then message is a JSON object such
     * as {"data":[{"label":"Name","value":"X"}]}. Each array entry becomes one GridItem, so two
     * entries give two rows.
     */
    private void setFetch(String result)
    {
        customProgress.hideProgress();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();


            // Only the first data element is read; if there is none, nothing changes beyond the
            // progress that was already hidden.
            NodeList listOfPersons = doc.getElementsByTagName("data");

            if (listOfPersons.getLength() > 0) {

                Node person = listOfPersons.item(0);
                Element personElement = (Element) person;

                String strstatus = getValue("status", personElement);
                String strmessage = getValue("message", personElement);

                if (strstatus.equals("Success")) {

                    gridItems = new ArrayList<GridItem>();
                    // A JSON error stops the loop, but any rows added before it are still shown
                    // and the screen still switches to recharge mode.
                    try {
                        JSONObject obj = new JSONObject(strmessage);
                        JSONArray m_jArry = obj.getJSONArray("data");

                        for (int i = 0; i < m_jArry.length(); i++) {
                            JSONObject jo_inside = m_jArry.getJSONObject(i);

                            String label = jo_inside.getString("label");
                            String value = jo_inside.getString("value");

                            GridItem gridItem = new GridItem();

                            gridItem.setName(label);
                            gridItem.setValue(value);

                            gridItems.add(gridItem);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    customAdapterFetchLabels = new CustomAdapterFetchLabels(this, gridItems);
                    recyclerview.setAdapter(customAdapterFetchLabels);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                    // Switches to recharge mode: Fetch is hidden, Recharge and the bill rows are
                    // shown, and the vehicle number is locked so the recharge goes to the number
                    // whose bill was fetched.
                    bttnFetch.setVisibility(View.GONE);
                    bttnRecharge.setVisibility(View.VISIBLE);
                    liBilldetails.setVisibility(View.VISIBLE);
                    etMobile.setEnabled(false);

                }
                else {
                    showCustomDialog(strmessage);
                }
            }
        } catch (Exception ex)
        {
            // Parse failures are shown as the exception message; this includes a missing status or
            // message tag, because getValue then throws.
            showCustomDialog(ex.getMessage());
        }

    }
    /**
     * The handler is created while the activity object is being built on the main thread, so
     * handleMessage runs where views may be touched. mobile_recharge2 posts message 1 only after
     * it has set responseMobile.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Shows the first data element's message whatever its status.
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();

                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();


                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength() > 0) {

                            Node person = listOfPersons.item(0);
                            Element personElement = (Element) person;

                            String strstatus = getValue("status", personElement);
                            String strmessage = getValue("message", personElement);

                            if (strstatus.equals("Success"))
                            {
                                showCustomDialog(strmessage);
                            } else
                                showCustomDialog(strmessage);
                        }
                    } catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                    }


                    break;

                // Handles the recharge reply left in responseMobile, using the same XML layout as
                // the bill fetch.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();

                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();


                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength() > 0) {

                            Node person = listOfPersons.item(0);
                            Element personElement = (Element) person;

                            String strstatus = getValue("status", personElement);
                            String strmessage = getValue("message", personElement);

                            try {
                                getValue("rechargestatus", personElement);
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // The status match here ignores case, unlike the match in setFetch.
                            if (strstatus.equalsIgnoreCase("Success")) {
                                String strbalance = getValue("balance", personElement);

                                // commit writes synchronously, so the label refreshed from
                                // preferences on the next line already shows the new balance, e.g.
                                // a stored "150.00" is displayed with the rupee sign.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                editor.commit();

                                tvBalance.setText("\u20B9 "+SharedPrefs.getString("Balance", null).trim());

                                showCustomDialog(strmessage);

                                // Restores fetch mode: both fields are enabled and cleared, Fetch
                                // is shown, and Recharge and the bill rows are hidden, ready for a
                                // new vehicle.
                                etMobile.setEnabled(true);
                                etAmount.setEnabled(true);

                                etMobile.getText().clear();
                                etAmount.getText().clear();

                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);

                                // dialog1 is null when no PIN dialog was built, for example when
                                // PIN security is off.
                                if(dialog1 != null) {
                                    dialog1.cancel();
                                }

                            } else {
                                showCustomDialog(strmessage);
                            }

                        }
                    } catch (Exception ex)
                    {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Called on the background thread started by creditbalance. The reply is stored in
     * responseMobile before message 1 is posted, so the handler always sees it. If building or
     * starting the WebService throws, the exception message is used as the reply instead, and the
     * handler then reports the parse failure.
     */
    private void mobile_recharge2(final String myurl) {

        try {

            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;

                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();

            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns the value of the first child node of the first element named tag, e.g.
     * <balance>150.00</balance> gives "150.00". It returns "" when that element has no children,
     * and throws NullPointerException when no such tag exists, which the callers catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if(node!=null)
            OperatorRef = nodes.item(0).getNodeValue();
        return OperatorRef;
    }

    /**
     * Each call inflates and shows a new my_dialog, and its OK button dismisses only that dialog.
     * The local alertDialog shadows the field of the same name.
     */
    private void showCustomDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        //setting the view of the builder to our custom view that we already inflated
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
     * Returning true without inflating anything leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
}
