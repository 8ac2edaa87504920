/*
 * Runs the Add Money screen: the user enters an amount, picks a wallet and one of three payment
 * routes, and a top-up request is posted to the server. The add button checks the amount against
 * limits picked by user type, then on a worker thread either creates a fresh RSA key pair and
 * posts updatepayment.aspx (Gateway1 and Gateway3) or posts updatepayment2.aspx (Gateway2). Each
 * server reply is stored in responseMobile and handed to the UI-thread handler under a numeric
 * code, which parses the XML and picks the next step. For Gateway1 the app fetches a list of UPI
 * payees, launches the chosen UPI app, and reports the outcome, RSA-encrypted with the stored
 * public key, to updateupi.aspx. The preference keys transid, paymentname and key1 carry state
 * between these steps and are cleared when the final reply arrives.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAddmoney extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    AlertDialog alertDialog;
    Button bttnAdd;
    LinearLayout bttnGateway,bttnUpi,bttnUpi2;
    CustomProgress customProgress;
    AlertDialog dialog1;
    EditText etAmount;
    RecyclerViewClickListener listener;
    private ArrayList<GridItemUpi> mGridData;
    private ArrayList<GridItem> mGridData2;
    RadioButton rbDMR,rbMain;
    RecyclerView recyclerView;
    RadioGroup rgBalance;
    TextView tvValidate;
    /**
     * wallettype starts as "Main" and changes only through the radio group. paymentType stays ""
     * when no gateway preference is "yes"; in that case none of the branches in the add button's
     * worker thread match, and no request is sent.
     */
    String wallettype = "Main",paymentType="";
    String originaltransid = "";
    /**
     * Request code passed to startActivityForResult for the UPI chooser and matched in
     * onActivityResult.
     */
    final int UPI_PAYMENT = 0;
    boolean validamt = false;
    /**
     * Inclusive amount limits, set in onCreate from the user type. If Usertype matches none of the
     * six roles, both stay 0 and only an amount of 0 passes the range check.
     */
    int maxfinal = 0, minfinal = 0;
    /**
     * key1 holds the Base64 X.509 public key and key2 the Base64 private key of the pair made in
     * EncryptData. key1 is also written to preferences so that updatepaymentfinal can read it
     * after the UPI app returns. key2 is sent to the server AES-encrypted.
     */
    String key1 = "",key2="";
    /**
     * The UPI app picker shown by sendupi. Its item, close, cancel and key listeners all refer to
     * this field.
     */
    AlertDialog dialog = null;

    /**
     * Builds the screen, chooses which gateway buttons to show and which gateway is preselected,
     * and computes the amount limits. The three native-backed secrets must be loaded here, before
     * any request runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_addmoney);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(Html.fromHtml("<small>Add Money</small>"));
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Shared progress overlay. It is shown before each request and hidden by the handler or by
        // an onError callback.
        customProgress = CustomProgress.getInstance();
        // The AES inputs come from the native library loaded in the static block. They are stored
        // in static fields that getCipher and generateKey read, so encryptAndEncode only works
        // after this point.
        IV = fromData();
        PASSWORD = fromData2();
        SALT = fromData3();
        rbMain = findViewById(R.id.rbMain);
        rbDMR = findViewById(R.id.rbDMR);
        etAmount = findViewById(R.id.etAmount);
        tvValidate = findViewById(R.id.tvValidate);
        bttnUpi = findViewById(R.id.bttnUpi);
        bttnUpi2 = findViewById(R.id.bttnUpi2);
        bttnGateway = findViewById(R.id.bttnGateway);
        // A button is made visible here only when at least two gateways are enabled. With a single
        // gateway enabled, the buttons keep whatever visibility the layout assigns them.
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))&&
                "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null)))
        {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnGateway.setVisibility(View.VISIBLE);
        }
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))&&
                "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null)))
        {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.VISIBLE);
        }
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))&&
                "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null)))
        {
            bttnGateway.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.VISIBLE);
        }
        // All three gateways enabled. This repeats what the three pair checks above have already
        // set.
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))&&
                "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))&&
                "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null)))
        {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnGateway.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.VISIBLE);
        }
        // Picks the preselected route. Later checks overwrite earlier ones, so the
        // highest-numbered enabled gateway wins: with EnableGateway and EnableGateway3 both "yes",
        // paymentType ends as "Gateway3".
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))) {
            paymentType = "Gateway1";
        }
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))) {
            paymentType = "Gateway2";
        }
        if("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null))) {
            paymentType = "Gateway3";
        }
        // Each of the three button listeners checks its own preference again when tapped. It
        // resets all three buttons to the same background and tint, gives the tapped one an extra
        // background colour, and records the route; if that gateway is disabled it only shows a
        // toast.
        bttnUpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPrefs.getString("EnableGateway", null).equalsIgnoreCase("yes")) {
                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    paymentType = "Gateway1";
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Service Unavailable",Toast.LENGTH_LONG).show();
                }
            }
        });
        bttnGateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPrefs.getString("EnableGateway2", null).equalsIgnoreCase("yes")) {
                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    paymentType = "Gateway2";
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Service Unavailable",Toast.LENGTH_LONG).show();
                }
            }
        });
        bttnUpi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPrefs.getString("EnableGateway3", null).equalsIgnoreCase("yes")) {
                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                    paymentType = "Gateway3";
                }
                else
                {
                    Toast.makeText(ActivityAddmoney.this, "Service Unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Per-role limits are stored as text in preferences and must hold plain integers, because
        // Integer.parseInt reads them below.
        String MinRet = SharedPrefs.getString("MinRet", null);
        String MaxRet = SharedPrefs.getString("MaxRet", null);
        String MinDist = SharedPrefs.getString("MinDist", null);
        String MaxDist = SharedPrefs.getString("MaxDist", null);
        String MinSd = SharedPrefs.getString("MinSd", null);
        String MaxSd = SharedPrefs.getString("MaxSd", null);
        String MinAPIUser = SharedPrefs.getString("MinAPIUser", null);
        String MaxAPIUser = SharedPrefs.getString("MaxAPIUser", null);
        String MinUser = SharedPrefs.getString("MinUser", null);
        String MaxUser = SharedPrefs.getString("MaxUser", null);
        String SHMinAmt = SharedPrefs.getString("SHMinAmt", null);
        String SHMaxAmt = SharedPrefs.getString("SHMaxAmt", null);
        // Usertype is compared case-insensitively and the first matching role sets both limits.
        // For example, "retailer" selects MinRet and MaxRet.
        if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Distributor")) {
            minfinal = Integer.parseInt(MinDist);
            maxfinal = Integer.parseInt(MaxDist);
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Super Distributor")) {
            minfinal = Integer.parseInt(String.valueOf(MinSd));
            maxfinal = Integer.parseInt(String.valueOf(MaxSd));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Retailer")) {
            minfinal = Integer.parseInt(String.valueOf(MinRet));
            maxfinal = Integer.parseInt(String.valueOf(MaxRet));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("API User")) {
            minfinal = Integer.parseInt(String.valueOf(MinAPIUser));
            maxfinal = Integer.parseInt(String.valueOf(MaxAPIUser));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("User")) {
            minfinal = Integer.parseInt(String.valueOf(MinUser));
            maxfinal = Integer.parseInt(String.valueOf(MaxUser));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("State Head")) {
            minfinal = Integer.parseInt(String.valueOf(SHMinAmt));
            maxfinal = Integer.parseInt(String.valueOf(SHMaxAmt));
        }
        bttnAdd = findViewById(R.id.bttnAdd);
        rgBalance = findViewById(R.id.rgBalance);
        // With a single wallet the selector is hidden, so every request is sent with balancetype
        // "Main".
        if(clsVariables.SingleWallet(getApplicationContext()))
        {
            rgBalance.setVisibility(View.GONE);
        }
        else
        {
            rgBalance.setVisibility(View.VISIBLE);
        }
        // Maps the checked button's label to the balancetype sent to the server. A label other
        // than the two exact strings leaves wallettype unchanged.
        rgBalance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().equals("Main Wallet")) {
                    wallettype = "Main";
                } else if (rb.getText().equals("Utility Wallet")) {
                    wallettype = "Utility";
                }
            }
        });
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation happens in order. An empty field gets an inline error. An amount
                // outside the limits shows the bounds: with limits 100 and 5000, an entry of 50
                // shows "Amount value must be between ₹ 100 to ₹ 5000". Any other amount hides
                // that text and starts the request.
                if (etAmount.getText().length() == 0) {
                    etAmount.requestFocus();
                    etAmount.setError("Please Enter Amount");
                } else if (Integer.parseInt(etAmount.getText().toString()) < minfinal || Integer.parseInt(etAmount.getText().toString()) > maxfinal) {
                    tvValidate.setVisibility(View.VISIBLE);
                    tvValidate.setText("Amount value must be between ₹ " + minfinal + " to ₹ " + maxfinal);
                } else {
                    tvValidate.setVisibility(View.GONE);
                    // The overlay is shown on the UI thread before the worker starts; the handler
                    // code for the server's reply hides it.
                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                    // Gateway1 and Gateway3 both go through EncryptData, which creates the key
                    // pair and then calls sendpaymentreq with mode set to paymentType. The
                    // server's paymentmode field then separates the two routes in handler code 11.
                    new Thread(
                            new Runnable() {
                                public void run() {
                                    try {
                                        if (paymentType.equalsIgnoreCase("Gateway1")) {
                                            EncryptData();
                                        } else if (paymentType.equalsIgnoreCase("Gateway2")) {
                                            sendpaymentreq2();
                                        }
                                        else if(paymentType.equalsIgnoreCase("Gateway3"))
                                        {
                                            EncryptData();
                                        }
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
     * Hands the raw reply from a network callback to the handler. Every callback writes it just
     * before sendEmptyMessage, and all codes share this one field.
     */
    String responseMobile = "";
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread. The
     * codes are: 0 for a balance reply, 11 for the updatepayment reply, 22 for the Gateway2 reply,
     * 33 for a sendupi failure, and 44 for the final UPI report reply.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 comes from mobile_recharge2. A "Success" status saves both balances, shows
            // the message, clears the amount and cancels dialog1 if one exists.
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
                    DocumentBuilder doc_m = fac_m.newDocumentBuilder();
                    // The reply is turned into bytes with the platform default charset and parsed
                    // as XML. Text that is not XML, such as an exception message, throws and ends
                    // up in the catch below.
                    Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    // Only the first <data> element is read. If there is none, the overlay is
                    // hidden and nothing else happens.
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", firstPersonElement);
                            String strbalance2 = getValue("balance2", firstPersonElement);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            editor.commit();
                            showCustomDialog(strmessage);
                            etAmount.setText("");
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
            // Code 11 is the reply to updatepayment.aspx. On success, the server's paymentmode
            // value, not the local paymentType, chooses between the UPI flow and the web page; any
            // other paymentmode does nothing.
            if (msg.what == 11) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
                    DocumentBuilder doc_m = fac_m.newDocumentBuilder();
                    Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {

                            String paymentmode = getValue("paymentmode", firstPersonElement);
                            // The server's Id is saved as transid before the UPI list is fetched.
                            // The UPI link's tr field and every later report read transid back
                            // from preferences.
                            if (paymentmode.equals("Gateway1")) {
                                System.out.println("tttttttt");
                                new Thread(
                                        new Runnable() {
                                            public void run() {
                                                try {
                                                    String tId = getValue("Id", firstPersonElement);
                                                    SharedPreferences.Editor
                                                            editor = SharedPrefs.edit();
                                                    editor.putString("transid", tId);
                                                    editor.commit();
                                                    sendupi(clsVariables.DomailUrl(getApplicationContext()) + "getupi.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }).start();
                            }
                            else if(paymentmode.equals("Gateway3"))
                            {
                                System.out.println("bbbbbb");
                                String url = getValue("url", firstPersonElement);
                                String tId = getValue("Id", firstPersonElement);
                                Intent picture_intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                picture_intent.putExtra("url", url);
                                picture_intent.putExtra("tId", tId);
                                startActivity(picture_intent);
                                etAmount.setText("");

                            }
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
            // Code 22 is the Gateway2 reply. On success, the returned URL opens in
            // WebViewActivity2 and the amount is cleared.
            if (msg.what == 22) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
                    DocumentBuilder doc_m = fac_m.newDocumentBuilder();
                    Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            String url = getValue("url", firstPersonElement);
                            Intent picture_intent = new Intent(getApplicationContext(), WebViewActivity2.class);
                            picture_intent.putExtra("url", url);
                            startActivity(picture_intent);
                            etAmount.setText("");
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
            // Code 33 is posted only from sendupi's catch. It updates balances like code 0 and
            // also clears paymentname.
            if (msg.what == 33) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
                    DocumentBuilder doc_m = fac_m.newDocumentBuilder();
                    Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", firstPersonElement);
                            String strbalance2 = getValue("balance2", firstPersonElement);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            editor.putString("paymentname", "");
                            editor.commit();
                            showCustomDialog(strmessage);
                            etAmount.setText("");
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
            // Code 44 is the reply to the final UPI report. On success only Balance is updated and
            // the wallet choice goes back to "Main".
            if (msg.what == 44) {
                customProgress.hideProgress();
                try {
                    DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
                    DocumentBuilder doc_m = fac_m.newDocumentBuilder();
                    Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", firstPersonElement);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.commit();
                            etAmount.setText("");
                            wallettype = "Main";
                            showCustomDialog(strmessage);
                        } else {
                            showCustomDialog(strmessage);
                        }
                        // Whatever the status, the per-payment keys are cleared once a <data>
                        // element is present, so the next payment starts with no leftover transid,
                        // payee name or public key.
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        editor.putString("transid", "");
                        editor.putString("paymentname", "");
                        editor.putString("key1", "");
                        editor.commit();
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };
    /**
     * Creates a new RSA key pair for this payment. The public half goes into key1 and preferences;
     * updatepaymentfinal later reads it from preferences. The private half goes into key2, which
     * sendpaymentreq encrypts and sends. sendpaymentreq runs only if every step before it
     * succeeds; any exception is printed and no request is made.
     */
    public void EncryptData()
    {
        try {
            KeyPair kp = getKeyPair();
            PublicKey publicKey = kp.getPublic();
            byte[] publicKeyBytes = publicKey.getEncoded();
            key1 = new String(Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP));
            SharedPreferences.Editor editor = SharedPrefs.edit();
            editor.putString("key1", key1);
            editor.commit();
            PrivateKey privateKey = kp.getPrivate();
            byte[] privateKeyBytes = privateKey.getEncoded();
            key2 = new String(Base64.encodeToString(privateKeyBytes, Base64.NO_WRAP));
            sendpaymentreq();
        }
        catch (Exception e)
        {
            System.out.println(""+e);
        }
    }
    /**
     * Generates a 4096-bit RSA pair, which can take noticeable time; it is called from the add
     * button's worker thread. It returns null if the generator cannot be created or initialised.
     */
    public static KeyPair getKeyPair() {
        {
            KeyPair kp= null;
            KeyPairGenerator kpg = null;
            try {
                kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(4096);
                kp = kpg.generateKeyPair();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return kp;
        }
    }
    /**
     * Decodes the Base64 X.509 public key, encrypts the UTF-8 text with RSA-OAEP using SHA-1, and
     * returns the result in Base64. With a 4096-bit key, OAEP with SHA-1 accepts at most 512 −
     * 2×20 − 2 = 470 bytes of input. Longer text, or any other failure, leaves the return value as
     * "".
     */
    public String encryptRSAToString(String clearText, String publicKey) {
        String encryptedBase64 = "";
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            KeySpec keySpec = new X509EncodedKeySpec(android.util.Base64.decode(publicKey.trim().getBytes(), Base64.DEFAULT));
            Key key = keyFac.generatePublic(keySpec);

            // get an RSA cipher object
            final Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            // encrypt the plain text using the public key
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] encryptedBytes = cipher.doFinal(clearText.getBytes("UTF-8"));
            encryptedBase64 = new String(android.util.Base64.encodeToString(encryptedBytes, Base64.NO_WRAP));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes any CR or LF characters from the Base64 text before it is URL-encoded into a
        // POST field.
        encryptedBase64 = encryptedBase64.replaceAll("(\\r|\\n)", "");
        return encryptedBase64;
    }
    /**
     * Multiplies by the system display density and truncates. For example, 16 dp at density 2.75
     * gives 44.0, which becomes 44 px.
     */
    private int convertDpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Avoids printing the maker twice. Manufacturer "maker" with model "M2" gives "Maker M2"; a
     * model of "Maker M2" starts with "maker" when case is ignored, so it is returned as just
     * "Maker M2".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and keeps the rest unchanged. Null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Gateway2 request. It stores the device name once under PhoneModel, then posts the amount,
     * wallet and credentials with mode fixed to "Gateway2" and no key. The reply goes to code 22.
     */
    private void sendpaymentreq2() {
        try {
            if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) || SharedPrefs.getString("PhoneModel", null) == null) {
                String deviceName = getDeviceName();
                SharedPreferences.Editor editor2 = SharedPrefs.edit();
                editor2.putString("PhoneModel", deviceName);
                editor2.commit();
            }
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updatepayment2.aspx";
            HashMap params = new HashMap<String, String>();
            params.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            params.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            params.put("bankid", "0");
            params.put("mode", "Gateway2");
            params.put("balancetype", wallettype);
            params.put("android", "1");
            params.put("amount", etAmount.getText().toString());
            params.put("message", "");
            params.put("PhoneModel", "" + SharedPrefs.getString("PhoneModel", null));
            WebServicePost webServicePost = new WebServicePost(ActivityAddmoney.this, FEED_URL, params, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(final String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(22);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            webServicePost.execute();
        } catch (Exception ex) {
            // An exception thrown before the post stores its message as the response. The handler
            // then fails to parse it as XML and shows the parser's error text in the dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(22);
        }
    }

    /**
     * Gateway1 and Gateway3 request. It works like sendpaymentreq2, but mode comes from
     * paymentType and it adds the AES-encrypted private key made by EncryptData. The reply goes to
     * code 11.
     */
    private void sendpaymentreq() {
        try {

            if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) || SharedPrefs.getString("PhoneModel", null) == null) {
                String deviceName = getDeviceName();
                SharedPreferences.Editor editor2 = SharedPrefs.edit();
                editor2.putString("PhoneModel", deviceName);
                editor2.commit();
            }
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updatepayment.aspx";
            HashMap params = new HashMap<String, String>();
            params.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            params.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            params.put("bankid", "0");
            params.put("mode", paymentType);
            params.put("balancetype", wallettype);
            // encryptAndEncode needs IV, PASSWORD and SALT to be set already. A failure there is
            // thrown as a RuntimeException, which the catch below sends to code 11.
            params.put("key", URLEncoder.encode(encryptAndEncode(key2), "UTF-8"));
            params.put("android", "1");
            params.put("amount", etAmount.getText().toString());
            params.put("message", "");
            params.put("PhoneModel", ""+URLEncoder.encode(SharedPrefs.getString("PhoneModel",null),"UTF-8"));
            WebServicePost webServicePost = new WebServicePost(ActivityAddmoney.this, FEED_URL, params, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(final String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(11);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            webServicePost.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Fetches the accepted installer packages and the UPI payee entries with a GET request. If
     * parseResult finds payees, a picker dialog opens; if not, a failure report is sent to the
     * server straight away.
     */
    private void sendupi(String link) {
        try {
            WebService webService = new WebService(ActivityAddmoney.this, link, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(final String responseData) {
                    // k is 0 when parseResult returned "found" and 1 otherwise.
                    Integer k=0;
                    if(parseResult(responseData).equals("found")) {
                        k = 0;
                    }
                    else
                    {
                        k=1;
                    }
                    customProgress.hideProgress();
                    if (k == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddmoney.this);
                        final View dialogView = getLayoutInflater().inflate(R.layout.confirmaddmoney, null);
                        recyclerView = dialogView.findViewById(R.id.card_recycler_view);
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        recyclerView.setLayoutManager(layoutManager);
                        // Item tap: the shown app name is saved as paymentname and the picker is
                        // dismissed. Dismissing does not fire the cancel listener, so no failure
                        // report is sent from there. The app's installer is then checked. A
                        // rejected app is reported as a failure, and by then verifyInstallerId has
                        // added the installer tag to paymentname.
                        listener = (view, position) -> {
                            TextView tvName = view.findViewById(R.id.tvName);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("paymentname", ""+
                                    tvName.getText().toString());
                            editor.commit();
                            dialog.dismiss();
                            GridItemUpi item = mGridData.get(position);
                                if(verifyInstallerId(item.getApp()))
                                {
                                    // Builds a UPI pay link: pa is the payee's UPI id, tr the
                                    // server transaction id and am the typed amount. For example,
                                    // transid "T100" and amount "500" give tr=T100 and am=500.
                                    Uri uri = Uri.parse("upi://pay").buildUpon()
                                            .appendQueryParameter("pa", item.getUpiid())
                                            .appendQueryParameter("pn", "CustomerPayment")
                                            .appendQueryParameter("tn", "transaction")
                                            .appendQueryParameter("tr", ""+SharedPrefs.getString("transid","0"))
                                            .appendQueryParameter("am", String.valueOf(etAmount.getText().toString()))
                                            .build();
                                    Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
                                    upiPayIntent.setData(uri);
                                    // Limits the intent to the chosen app's package, so the
                                    // chooser only resolves if that app can handle the link. The
                                    // result arrives in onActivityResult with UPI_PAYMENT.
                                    upiPayIntent.setPackage(item.getApp());
                                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with");
                                    if (chooser.resolveActivity(getPackageManager()) != null) {
                                        startActivityForResult(chooser, UPI_PAYMENT);
                                    } else {
                                        Toast.makeText(ActivityAddmoney.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "App not installed", Toast.LENGTH_SHORT).show();
                                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                    // Failure summary format: "T100###status=failure###PayApp ( -
                                    // )" for transid T100 and an app with no recorded installer.
                                    updatepaymentfinal(SharedPrefs.getString("transid","0")+"###status=failure###"+SharedPrefs.getString("paymentname",null));
                                }
                        };
                        DataAdapterUpi adapter = new DataAdapterUpi(ActivityAddmoney.this, mGridData, listener);
                        recyclerView.setAdapter(adapter);
                        builder.setView(dialogView);
                        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
                        dialog = builder.create();
                        // Tapping outside cancels the dialog, which calls the cancel listener
                        // below and reports a failure.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        dialog.setOnCancelListener(dialog -> {
                            dialog.dismiss();
                            customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                            updatepaymentfinal(SharedPrefs.getString("transid","0") + "###status=failure###" + SharedPrefs.getString("paymentname", null));
                        });
                        // The listener returns true for every key, so Back never reaches the
                        // default cancel handling. Back is reported here once, on key release, and
                        // the cancel listener is not also called.
                        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                dialog.dismiss();
                                customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                updatepaymentfinal(SharedPrefs.getString("transid","0") + "###status=failure###" + SharedPrefs.getString("paymentname", null));
                            }
                            return true;
                        });
                        // The close icon dismisses rather than cancels, so it sends its own
                        // failure report.
                        imgClose.setOnClickListener(view -> {
                                    dialog.dismiss();
                                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                    updatepaymentfinal(SharedPrefs.getString("transid","0") + "###status=failure###" + SharedPrefs.getString("paymentname", null));
                        });
                    }
                    else if (k == 1) {
                        // No payee entries, or a reply that could not be parsed: the payment is
                        // reported as failed right away.
                        Toast.makeText(ActivityAddmoney.this, "No data found", Toast.LENGTH_SHORT).show();
                        customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                        updatepaymentfinal(SharedPrefs.getString("transid","0") + "###status=failure###" + SharedPrefs.getString("paymentname", null));
                    } else {
                        Toast.makeText(ActivityAddmoney.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {

                }
            });
            webService.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(33);
        }
    }

    /**
     * Treats RESULT_OK and result code 11 as a finished payment and forwards the UPI app's
     * "response" extra, or "nothing" if there is no data. Any other result code forwards
     * "nothing2". Every path reports to the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPI_PAYMENT:
                if((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiPaymentDataOperation(dataList);
                    } else {
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing2");
                    upiPaymentDataOperation(dataList);
                }
                break;
        }
    }

    /**
     * Uses the first element as the UPI outcome, with a null value replaced by "discard". It
     * builds "transid###outcome###paymentname", for example "T100###nothing2###PayApp", and starts
     * the final report.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        String str = null;
        try {
            str = data.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (str == null) str = "discard";

        customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
        updatepaymentfinal(SharedPrefs.getString("transid","0") + "###"+ str +"###" + SharedPrefs.getString("paymentname", null));
    }

    /**
     * RSA-encrypts the summary on the calling thread, using the public key saved as key1. It then
     * posts to updateupi.aspx from a worker thread, with the transaction id AES-encrypted as id.
     * The reply goes to code 44, which clears the per-payment keys.
     */
    private void updatepaymentfinal(final String data) {
        try {
            String encrData = encryptRSAToString(data, SharedPrefs.getString("key1",null));
            new Thread(
                    new Runnable() {
                        public void run() {
                            try {
                                String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updateupi.aspx";
                                HashMap params = new HashMap<String, String>();
                                params.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                                params.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                                params.put("id", URLEncoder.encode(encryptAndEncode(SharedPrefs.getString("transid","0").trim()), "UTF-8"));
                                params.put("data", URLEncoder.encode(encrData,"UTF-8"));
                                WebServicePost webServicePost = new WebServicePost(ActivityAddmoney.this, FEED_URL, params, new OnTaskDoneListener() {
                                    @Override
                                    public void onTaskDone(final String responseData) {
                                        responseMobile = responseData;
                                        handler.sendEmptyMessage(44);
                                    }

                                    @Override
                                    public void onError() {
                                        customProgress.hideProgress();
                                        Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                webServicePost.execute();
                            } catch (Exception ex) {
                                responseMobile = ex.getMessage();
                                handler.sendEmptyMessage(44);
                            }
                        }
                    }).start();
        }
        catch (Exception e)
        {
            System.out.println(""+e);
        }
    }

    /* native methods starts */
    public native String fromData();

    /**
     * Each native method returns one of the three AES inputs; onCreate copies them into the static
     * fields below.
     */
    public native String fromData2();

    public native String fromData3();

    /**
     * Static, so the values set by the latest onCreate are shared by every instance and read by
     * getCipher and generateKey.
     */
    private static String IV = "";
    private static String PASSWORD = "";
    private static String SALT = "";

    static {
        // Loads the native library when the class is initialised. A load failure is only logged,
        // and a later call to fromData, fromData2 or fromData3 would then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError ule) {
            Log.e("native", "WARNING: Could not load native library:" + ule.getMessage());
        }
    }

    /**
     * Encrypts the UTF-8 text with AES-CBC and PKCS5 padding, then Base64-encodes it on a single
     * line. Padding rounds up to the next 16-byte block: a 20-byte input gives 32 bytes, which is
     * 44 Base64 characters. Any failure is rethrown as a RuntimeException.
     */
    public String encryptAndEncode(String raw) {
        try {
            Cipher c = getCipher(Cipher.ENCRYPT_MODE);
            String s=Base64.encodeToString(c.doFinal(getBytes(raw)),Base64.NO_WRAP);
            return s;

        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * An overload taking bytes; it decodes them as UTF-8 and sits alongside
     * Activity.getString(int).
     */
    private String getString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * Creates a new cipher on every call, keyed by generateKey. The IV is the UTF-8 bytes of IV;
     * AES-CBC needs exactly 16 bytes, or init throws InvalidAlgorithmParameterException.
     */
    private Cipher getCipher(int mode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = getBytes(IV);
        c.init(mode, generateKey(), new IvParameterSpec(iv));
        return c;
    }

    private byte[] getBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    /**
     * Derives a 128-bit AES key from PASSWORD and the UTF-8 bytes of SALT using PBKDF2 with
     * HMAC-SHA1 and 65536 iterations. The key is derived again on every call, so each
     * encryptAndEncode call runs all iterations.
     */
    private java.security.Key generateKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        char[] password = PASSWORD.toCharArray();
        byte[] salt = getBytes(SALT);
        KeySpec spec = new PBEKeySpec(password, salt, 65536, 128);
        SecretKey tmp = factory.generateSecret(spec);
        byte[] encoded = tmp.getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }

    /**
     * Returns true only when an active network exists and reports itself connected,
     * connected-or-connecting and available. It returns false if the connectivity service is
     * missing.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.isConnectedOrConnecting() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Parses the reply twice. The first pass fills mGridData2 with the <package> text of each
     * <packages> element; verifyInstallerId checks installers against this list. Errors in that
     * pass are printed and the list keeps whatever was added. The second pass fills mGridData from
     * the <Recharge> entries for the picker. The method returns "found" only if at least one entry
     * exists and that pass finishes without error.
     */
    private String parseResult(String result) {
        try {
            // Both lists are replaced with new ones on each call, so entries from an earlier fetch
            // never carry over.
            mGridData2 = new ArrayList<>();
            DocumentBuilderFactory fac_m = DocumentBuilderFactory.newInstance();
            DocumentBuilder doc_m = fac_m.newDocumentBuilder();
            Document doc = doc_m.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("packages");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        GridItem item = new GridItem();
                        String Installer = getValue("package", firstPersonElement);
                        item.setName(Installer);
                        mGridData2.add(item);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try {
            mGridData = new ArrayList<>();
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder doc2 = fac.newDocumentBuilder();
            Document doc = doc2.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        GridItemUpi item = new GridItemUpi();
                        String Name = getValue("Name", firstPersonElement);
                        String Image = getValue("Image", firstPersonElement);
                        String Id = getValue("Id", firstPersonElement);
                        String App = getValue("App", firstPersonElement);
                        String UpiId = getValue("UpiId", firstPersonElement);
                        item.setName(Name);
                        item.setImage(Image);
                        item.setId(Id);
                        item.setApp(App);
                        item.setUpiid(UpiId);
                        mGridData.add(item);
                    }
                }
            }
            else
            {
                return "notfound";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "notfound";
        }
         return "found";
    }

    /**
     * Sends a GET request to the given link and passes the reply to handler code 0. A network
     * error gets no response.
     */
    private void mobile_recharge2(String link) {
        try {
            WebService webService = new WebService(ActivityAddmoney.this, link, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(final String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {

                }
            });
            webService.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends a GET request to the given link and passes the reply to handler code 44, showing a
     * toast on a network error.
     */
    private void updatepayment(String link) {
        try {
            WebService webService = new WebService(ActivityAddmoney.this, link, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(final String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(44);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            });
            webService.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(44);
        }
    }

    /**
     * Returns the text of the first child node of the first descendant with this tag, or "" when
     * that element is empty. If the tag is absent, item(0) is null and the call throws
     * NullPointerException, which the callers' try blocks catch.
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
     * Inflates the message layout against the content root without attaching it, and shows it in a
     * new AlertDialog stored in alertDialog. The OK button dismisses the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns true without adding items, so the action bar keeps only the up arrow, which
     * onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The up arrow closes this screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
    // verify that the given payment app was installed by one of the accepted installers
    boolean verifyInstallerId(String apppackage) {
        // If the package is not installed, getInstallerPackageName throws
        // IllegalArgumentException. The catch returns false without tagging paymentname.
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            // The package name of the app that has installed the payment app
            final String installer = pm.getInstallerPackageName(apppackage);
            // No recorded installer: " ( - )" is added to paymentname, so the failure report shows
            // it, and the app is rejected.
            if(installer == null)
            {
                String tmp = SharedPrefs.getString("paymentname", null) + ""+" ( - )";
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("paymentname", "" + tmp);
                editor.commit();
                return false;
            }
            else {
                // An app is accepted when any accepted entry contains the installer name as a
                // substring. For example, the entry "com.x.store.beta" accepts the installer
                // "com.x.store".
                for (int i = 0; i < mGridData2.size(); i++) {
                    if (mGridData2.get(i).getName().contains(installer)) {
                        return true;
                    }
                }
                // No match: the installer is added to the name, as in "PayApp (com.x.store)", and
                // the method returns false.
                String tmp = SharedPrefs.getString("paymentname", null) + "" + " (" + installer + ")";
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("paymentname", "" + tmp);
                editor.commit();
            }
            return false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println(""+ex);
            return false;
        }
    }
}
