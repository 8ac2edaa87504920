/*
 * Runs the login screen: it validates the username and password, fetches a Firebase instance
 * token, then calls the server's login.aspx on a background thread. The XML reply goes to
 * `handler`, which either routes to OTP verification or saves the profile fields into the
 * "MyPrefs" preferences and opens ActivityMain. In parallel, onCreate starts a Play in-app update
 * check that forces an IMMEDIATE update when one is available. onResume resumes an update that is
 * already in progress. Both rely on `appUpdateManager`, which `checkForAppUpdate` assigns.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Login activity; `responseMobile` is the state shared between the network callback and `handler`,
 * and `token` is shared across every login attempt.
 */
public class SignIn extends AppCompatActivity {

    EditText etUsername,etPassword;
    TextView tvRegisterPremium,tvForgot,tvForhotPin;
    TelephonyManager telephonyManager;
    CheckBox chkRemember;
    Button bttnLogin;
    ImageView imgPassword;
    SharedPreferences SharedPrefs;
    LinearLayout llTwo,llTwo1,llOne;
    CustomProgress customProgress;
    private ProgressDialog progress;
    ViewFlipper viewFlipper,viewFlipper1;
    ProgressDialog progressDialog;
    /**
     * Static, so it keeps the last token fetched; if a later token fetch fails, the login URL
     * carries this previous value, or "" if none was ever fetched.
     */
    static String token="";


    //////////Version Update////////////


    /*
     * Request code for the update flow
     * */
    private static final int REQ_CODE_VERSION_UPDATE = 530;

    /*
     * this class will give information if update is available or not
     * also provides some additional information
     * */
    private AppUpdateManager appUpdateManager;

    private InstallStateUpdatedListener installStateUpdatedListener;



    /**
     * Both spans open the same ActivityTermAndPrivacy screen; they are passed to
     * setClickableString in the same order as their link texts.
     */
    ClickableSpan terms = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(SignIn.this,ActivityTermAndPrivacy.class));
        }
    };

    ClickableSpan privacy = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(SignIn.this,ActivityTermAndPrivacy.class));
        }
    };

    /**
     * Makes parts of wholeValue clickable; clickableSpans[i] is applied to clickableValue[i], so
     * clickableSpans needs at least as many entries as clickableValue.
     */
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans){
        SpannableString spannableString = new SpannableString(wholeValue);
        for (int i = 0; i < clickableValue.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String term = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(term);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + term.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight avoids a coloured flash when the span is tapped;
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle("Login - "+getString(R.string.app_name));
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        // Runs before the views are wired, so the update check proceeds while the screen is set
        // up; it also assigns appUpdateManager, which onResume needs later.
        checkForAppUpdate();

        TextView tvtandc = findViewById(R.id.tvtandc);
        setClickableString(getString(R.string.terms_and_policy_login), tvtandc,
                new String[]{"Terms of Use", "Privacy Policy"},
                new ClickableSpan[]{terms, privacy});


        etUsername=findViewById(R.id.etUsername);
        etPassword=findViewById(R.id.etPassword);
        imgPassword=findViewById(R.id.imgPassword);
        // The tag records which icon is showing, because an ImageView cannot report its current
        // drawable id; the toggle below reads it back.
        imgPassword.setTag(R.drawable.ic_hide_password);
        tvForhotPin=findViewById(R.id.tvForhotPin);

        viewFlipper=findViewById(R.id.view_flipper);
        llTwo=findViewById(R.id.ll_view2);

        viewFlipper1=findViewById(R.id.view_flipper1);
        llTwo1=findViewById(R.id.ll_view21);
        chkRemember=findViewById(R.id.chkRemember);

        tvForgot=findViewById(R.id.tvForgot);

        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Forgot.class));
            }
        });

        tvForhotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgotPin.class));
            }
        });

        tvRegisterPremium=findViewById(R.id.tvRegisterPremium);
        bttnLogin=findViewById(R.id.bttnLogin);

        tvRegisterPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SignUp.class));
            }
        });

        imgPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intResource = R.drawable.ic_hide_password;
                // The tag holds an Integer, so both sides are compared as strings of the resource
                // id; when the hide icon is showing, this branch switches to the show icon.
                if (String.valueOf(imgPassword.getTag()).equals(String.valueOf(intResource))) {

                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setImageResource(R.drawable.ic_show_password);
                    imgPassword.setTag(R.drawable.ic_show_password);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the typed password in both branches.
                    etPassword.setSelection(etPassword.length());
                }
                else
                {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setTag(R.drawable.ic_hide_password);
                    imgPassword.setImageResource(R.drawable.ic_hide_password);
                    etPassword.setSelection(etPassword.length());
                }
            }
        });

        bttnLogin.setOnClickListener(new View.OnClickListener() {
            @Override public void
            onClick(View v) {
                // Empty fields stop the click with an inline error before any progress is shown or
                // any network work starts.
                if (etUsername.getText().toString().equals("")) {
                    etUsername.setError("Please enter username");
                    return;
                }
                if (etPassword.getText().toString().equals("")) {
                    etPassword.setError("Please enter password");
                    return;
                }
                // The progress indicator stays up until `handler` case 0 or onError hides it.
                customProgress.showProgress(SignIn.this, getString(R.string.app_name), false);
                // The login request runs whether or not the token fetch succeeds; on failure it
                // only logs and reuses the previous static token.
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w("Login", "getInstanceId failed", task.getException());

                            } else {
                                token = task.getResult().getToken();
                            }
                                // The network call is started on a new thread, so the completion
                                // callback and the UI thread are not blocked while the request is
                                // built and sent.
                                new Thread(() -> {
                                    try {
                                        // Username and password are URL-encoded (a space becomes
                                        // "+"), the token is inserted as it is, and the booleans
                                        // concatenate as text, giving
                                        // "...&update=true&token=<token>&SerialNoUpdate=false".
                                        String Url1 = clsVariables.DomailUrl(getApplicationContext())+"login.aspx?UserName=" +
                                                URLEncoder.encode(etUsername.getText().toString(), "UTF-8")+ "&Password="
                                                + URLEncoder.encode(etPassword.getText().toString(), "UTF-8") + "&update=" + true + "&token=" + token + "&SerialNoUpdate=" +
                                                false;
                                        mobile_recharge2(Url1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            });

            }
        });

        viewFlipper.setInAnimation(this, R.anim.move);
        viewFlipper.setOutAnimation(this,R.anim.move1);

        // Advances each flipper to its next child once, so the entry animations play when the
        // screen opens.
        viewFlipper.showNext();

        viewFlipper1.setInAnimation(this, R.anim.in_from_right);
        viewFlipper1.setOutAnimation(this,R.anim.out_to_left);
        viewFlipper1.showNext();

    }


    ///////////Method for Play Store Update state///////////
    @Override
    protected void onResume() {
        super.onResume();
        // appUpdateManager is already set here, because onCreate always runs checkForAppUpdate
        // before the first onResume.
        checkNewAppVersionState();
    }


    ///////////Override on activity result///////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the update flow are handled; any non-OK result, such as the user
        // backing out, shows a toast and starts the check again, so the user is prompted again
        // while an immediate update is available.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
                checkForAppUpdate();
            }
        }
    }


    /////////Method for Start update flow
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Returns a task that you use to check for an update.
        com.google.android.gms.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            // Reacts to install progress: DOWNLOADED only prints to the console, and INSTALLED
            // restarts at ActivityStarting.
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    System.out.println("Downloading update...");
                }
                // Restart from the starting screen once the update is installed
                if (installState.installStatus() == InstallStatus.INSTALLED) {
                    // CLEAR_TOP together with NEW_TASK starts from the starting screen and clears
                    // the activities above it on the stack.
                    Intent intent = new Intent(SignIn.this, ActivityStarting.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }
        };
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Both conditions must hold: an update is available and the IMMEDIATE type is allowed;
            // otherwise nothing happens and login continues as usual.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
    }

    //////////Method for Update the app/////////////
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        // Hands the update to Play's full-screen flow; the result comes back to onActivityResult
        // under REQ_CODE_VERSION_UPDATE (530).
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    //////Method for Force update./////
    private void checkNewAppVersionState() {
        // Catches the case where the user left during an immediate update; when Play reports
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, the same immediate flow is resumed.
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            //IMMEDIATE:
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    /**
     * Reads REFERRER_DATA from the default shared preferences, not from "MyPrefs"; a missing key
     * returns a fixed explanatory text instead of null.
     */
    public static String getReferer(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (!sp.contains("REFERRER_DATA")) {
            return "Didn't got any referrer follow instructions :)";
        }

        // The key is known to exist here, so the null default is only returned if the stored value
        // itself is null.
        String referrer = sp.getString("REFERRER_DATA", null);
        return referrer;
    }


    /**
     * Sends the login request through WebServiceLogin; a response or an exception message ends up
     * in responseMobile, and handler message 0 then processes it.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebServiceLogin recharge = new WebServiceLogin(SignIn.this, myurl,  new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    // The response is stored in the shared field before the message is sent,
                    // because handleMessage reads responseMobile and not the message.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // On error the progress indicator is hidden and `handler` is never reached, so
                    // the screen simply stays as it was.
                    Toast.makeText(SignIn.this, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            recharge.execute();
        } catch (Exception ex) {
            // An exception message is not XML, so the parse in case 0 fails and its text reaches
            // showCustomDialog through the exception handlers.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }



    String responseMobile = "";
    /**
     * Created while the activity is constructed, so it is bound to the main looper; messages sent
     * from the network thread or callbacks are handled on the UI thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Case 0 processes the login reply; cases 1 to 3 only dismiss progressDialog, and case
            // 2 also shows responseMobile as HTML in a dialog.
            switch (msg.what) {

                case 0:
                    // Hidden first, so every outcome below (dialog, OTP screen or main screen)
                    // appears without the progress overlay.
                    customProgress.hideProgress();
                    try {

                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db;
                        db = dbf.newDocumentBuilder();
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // to turn the text back into bytes for the XML parser.
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);

                        doc.getDocumentElement().normalize();
                        // Only the first <data> element is read; if there is none, nothing else
                        // happens after the progress is hidden.
                        NodeList listOfPersons = doc.getElementsByTagName("data");


                        // getValue throws when a tag is missing, so any required field absent from
                        // <data> ends in the generic catch and shows the exception message in a
                        // dialog.
                        if (listOfPersons.getLength() > 0) {

                            Node nNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) nNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // The status comparison is exact and case-sensitive; anything other
                            // than "Success" goes to the else branch.
                            if (strstatus.equals("Success")) {

                                String askotp = getValue("askotp", firstPersonElement);
                                // A successful login that asks for an OTP skips all preference
                                // saving; OtpClass gets the expected otp, the raw reply, the
                                // remember choice and the credentials, and this screen is
                                // finished.
                                if (askotp.equals("yes")) {
                                    String otp = getValue("otp", firstPersonElement);
                                    Intent otpIntent = new Intent(SignIn.this, OtpClass.class);
                                    otpIntent.putExtra("otp", otp);
                                    otpIntent.putExtra("responseMobile", responseMobile);
                                    if (chkRemember.isChecked()) {
                                        otpIntent.putExtra("Remember", "On");
                                    } else {
                                        otpIntent.putExtra("Remember", "Off");
                                    }
                                    otpIntent.putExtra("Username", etUsername.getText().toString());
                                    otpIntent.putExtra("Password", etPassword.getText().toString());
                                    Toast.makeText(SignIn.this, strmessage, Toast.LENGTH_SHORT).show();
                                    startActivity(otpIntent);
                                    finish();
                                    return;
                                }

                                // Fields read without their own try are required; a missing one
                                // aborts the whole save, and nothing is committed.
                                String strbalance = getValue("balance", firstPersonElement);
                                String strbalance2 = getValue("balance2", firstPersonElement);
                                // balance3, AePSOnboarding and fType are optional: each has its
                                // own try, so a missing tag keeps the defaults "0", "no" and "2"
                                // instead of aborting the login.
                                String strbalance3 = "0";
                                try {
                                    strbalance3 = getValue("balance3", firstPersonElement);
                                }
                                catch (Exception ex)
                                {

                                }
                                String strusertype = getValue("usertype", firstPersonElement);
                                String email = getValue("email", firstPersonElement);
                                String strname = getValue("name", firstPersonElement);
                                String mobile = getValue("mobile", firstPersonElement);
                                String fail = getValue("f", firstPersonElement);
                                String success = getValue("s", firstPersonElement);
                                String pending = getValue("p", firstPersonElement);
                                String refund = getValue("r", firstPersonElement);
                                String color = getValue("color", firstPersonElement);
                                String news = getValue("news", firstPersonElement);
                                // The whole raw XML reply is stored under "images", not a single
                                // extracted field.
                                String images = responseMobile;
                                String minret = getValue("MinRet", firstPersonElement);
                                String maxret = getValue("MaxRet", firstPersonElement);

                                String mindist = getValue("MinDist", firstPersonElement);
                                String maxdist = getValue("MaxDist", firstPersonElement);
                                String minsd = getValue("MinSd", firstPersonElement);
                                String maxsd = getValue("MaxSd", firstPersonElement);
                                String minapi = getValue("MinAPIUser", firstPersonElement);
                                String maxapi = getValue("MaxAPIUser", firstPersonElement);
                                String minuser = getValue("MinUser", firstPersonElement);
                                String maxuser = getValue("MaxUser", firstPersonElement);
                                String enablegateway = getValue("EnableGateway", firstPersonElement);
                                String PINStatus = getValue("PINStatus", firstPersonElement);
                                String KycStatus = getValue("KycStatus", firstPersonElement);
                                String whatsapp = getValue("whatsapp", firstPersonElement);
                                String wallettype = getValue("wallettype", firstPersonElement);
                                String shopping = getValue("shopping", firstPersonElement);

                                String EnableGateway2 = getValue("EnableGateway2", firstPersonElement);
                                String EnableGateway3 = getValue("EnableGateway3", firstPersonElement);

                                String aepsonboard="no";
                                try
                                {
                                    aepsonboard = getValue("AePSOnboarding", firstPersonElement);
                                }
                                catch (Exception ex)
                                {

                                }

                                String fType="2";
                                try
                                {

                                    fType = getValue("fType", firstPersonElement);

                                }
                                catch (Exception ex)
                                {

                                }


                                // All values go into the private "MyPrefs" file opened in
                                // onCreate; the other screens are expected to read them under
                                // these exact keys.
                                SharedPreferences.Editor editor = SharedPrefs.edit();

                                editor.putString("fail", fail);
                                editor.putString("success", success);
                                editor.putString("pending", pending);
                                editor.putString("refund", refund);
                                editor.putString("color", color);
                                editor.putString("news", news);
                                editor.putString("images", images);
                                editor.putString("news", news);
                                editor.putString("MinRet", minret);
                                editor.putString("MaxRet", maxret);

                                editor.putString("MinDist", mindist);
                                editor.putString("MaxDist", maxdist);
                                editor.putString("MinSd", minsd);
                                editor.putString("MaxSd", maxsd);
                                editor.putString("MinAPIUser", minapi);
                                editor.putString("MaxAPIUser", maxapi);

                                editor.putString("MinUser", minuser);
                                editor.putString("MaxUser", maxuser);

                                editor.putString("EnableGateway", enablegateway);
                                // The server's PINStatus is stored under the key "pinsecurity",
                                // not under its own tag name.
                                editor.putString("pinsecurity", PINStatus);
                                editor.putString("KycStatus", KycStatus);
                                editor.putString("whatsapp", whatsapp);
                                editor.putString("AePSOnboarding", aepsonboard);
                                editor.putString("fType", fType);


                                editor.putString("Username", etUsername.getText().toString());
                                editor.putString("Password", etPassword.getText().toString());
                                if (chkRemember.isChecked()) {
                                    editor.putString("Remember", "On");
                                } else {
                                    editor.putString("Remember", "Off");
                                }
                                editor.putString("Balance", strbalance);
                                editor.putString("Balance2", strbalance2);
                                editor.putString("Balance3", strbalance3);
                                editor.putString("Name", strname);
                                editor.putString("Mobile", mobile);
                                editor.putString("Email", email);
                                editor.putString("Usertype", strusertype);

                                editor.putString("EnableGateway2", EnableGateway2);
                                editor.putString("EnableGateway3", EnableGateway3);

                                // Stored as a boolean: only "1" (compared case-insensitively) is
                                // true; e.g. "0" or "" gives false.
                                if(wallettype.equalsIgnoreCase("1")){
                                    editor.putBoolean("wallettype", true);
                                }
                                else {
                                    editor.putBoolean("wallettype", false);
                                }
                                // Case-insensitive, so "yes" or "YES" gives true; any other value,
                                // including "", gives false.
                                if (shopping.equalsIgnoreCase("yes")) {
                                    editor.putBoolean("shopping", true);
                                } else {
                                    editor.putBoolean("shopping", false);
                                }
                                // commit writes synchronously, so the values are saved before
                                // ActivityMain is started below.
                                editor.commit();

                                // Subscribes to a topic named after the app's package; the result
                                // only produces a toast and does not delay the navigation below.
                                FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName()).addOnCompleteListener(
                                        new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                String msg = "Announcement subscribed successfully";
                                                if (!task.isSuccessful()) {
                                                    msg = "Announcement subscription failed";
                                                }
                                                Toast.makeText(SignIn.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                Toast.makeText(SignIn.this, strmessage, Toast.LENGTH_LONG).show();
                                // This screen is finished and ActivityMain is opened with the four
                                // status counts, the colour and the news also passed as extras.
                                finish();
                                Intent intent = new Intent(SignIn.this, ActivityMain.class);
                                intent.putExtra("fail", fail);
                                intent.putExtra("success", success);
                                intent.putExtra("pending", pending);
                                intent.putExtra("refund", refund);
                                intent.putExtra("color", color);
                                intent.putExtra("news", news);
                                startActivity(intent);

                            } else {

                                // A non-success status with this exact message also leads to
                                // OtpClass, but without an otp or the raw reply, unlike the askotp
                                // path.
                                if (strmessage.equals("OTP verification required")) {
                                    Intent intent = new Intent(SignIn.this, OtpClass.class);
                                    intent.putExtra("Username", etUsername.getText().toString());
                                    intent.putExtra("Password", etPassword.getText().toString());
                                    if (chkRemember.isChecked()) {
                                        intent.putExtra("Remember", "On");
                                    } else {
                                        intent.putExtra("Remember", "Off");
                                    }
                                    startActivity(intent);
                                } else {
                                    // Every other failure shows the server's message in the custom
                                    // dialog, and the user stays on the login screen.
                                    showCustomDialog(strmessage);
                                }

                            }
                        }
                    } catch (ParserConfigurationException e) {
                        // The parser, XML and IO failures each show their message in the same
                        // dialog; the final catch also covers NullPointerException from a missing
                        // tag.
                        showCustomDialog(e.getMessage());
                    } catch (SAXException e) {
                        showCustomDialog(e.getMessage());
                    } catch (IOException e) {
                        showCustomDialog(e.getMessage());
                    } catch (Exception e) {
                        showCustomDialog(e.getMessage());
                    }

                    break;

                case 1:
                    progressDialog.dismiss();
                    break;

                // Loads responseMobile as HTML into a new WebView and shows it inside an alert
                // dialog with a single OK button.
                case 2:
                    progressDialog.dismiss();
                    WebView webView = new WebView(SignIn.this);
                    webView.loadData(responseMobile, "text/html", "utf-8");

                    AlertDialog webDialog = new AlertDialog.Builder(SignIn.this).create();
                    webDialog.setTitle(R.string.app_name);
                    webDialog.setView(webView);
                    webDialog.setIcon(R.drawable.ic_menu_gallery);
                    webDialog.setButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    webDialog.show();

                    break;

                case 3:
                    progressDialog.dismiss();
                    break;
            }

        }
    };



    /**
     * Reads the whole stream as UTF-8 text in chunks of 4096 chars, appending each chunk until
     * read returns -1; an empty stream gives "".
     */
    public static String getStringFromInputStream(InputStream stream) throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Returns the text of the first child of the first element named tag under element, e.g.
     * <status>Success</status> gives "Success".
     */
    private static String getValue(String tag, Element element) {
        // item(0) is null when the tag is absent, so this line throws NullPointerException;
        // callers rely on that to tell a missing tag from an empty one.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        // A present but empty tag, such as <news/>, has no child node and returns "".
        if (node != null) {
            return node.getNodeValue();
        } else {
            return "";
        }
    }


    /**
     * Shows messagetxt in the my_dialog layout; the OK button only hides the dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed as parent only so the layout parameters can be resolved;
        // attachToRoot is false, so the AlertDialog hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText =
                dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is attached after show, so it closes the dialog instance created just
        // above.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
        });
    }

}
