/*
 * Lets a logged-in user report a payment. The user picks a payment mode and a bank account, enters
 * an amount, a reference and remarks, and chooses a balance type. When the view is created, it
 * fetches the payment modes and the banks from the server, using the credentials stored in
 * "MyPrefs". Each XML reply is parsed with DOM and fills one spinner. Pressing Add checks the
 * inputs, then a background thread builds the update URL and passes it to mobile_recharge2. Its
 * reply is stored in responseMobile and posted to the handler, which shows the server's message
 * and resets the form on success.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OneFragment extends Fragment {
    private static final String TAG = OneFragment.class.getSimpleName();

    Spinner spBanks, spPaymentMode;
    EditText etAmount, etRemarks, etReference;
    Button bttnAdd;
    /**
     * Reassigned to a new list by each parse, so each spinner's adapter is built from the labels
     * produced by the parse just before it.
     */
    ArrayList<String> worldlist;
    /**
     * Bank entries kept in the same order as the bank spinner's labels; index 0 is the placeholder
     * with opcode "0", so a spinner position indexes this list directly.
     */
    ArrayList<GridItem> griditem;
    ImageView imgErrow;
    LinearLayout linearLayout;
    SharedPreferences SharedPrefs;
    /**
     * BankId and Paymentmode mirror the current spinner selections and are read by the submit
     * thread; responseMobile carries the server reply from mobile_recharge2 to the handler.
     */
    String BankId = "", Paymentmode = "", responseMobile = "";
    ImageView imgpack;
    ArrayAdapter<String> adapter;
    CustomProgress customProgress;
    View rootView;
    private ProgressBar mProgressBar;
    RadioButton rbMain, rbDMR;
    RadioGroup rgBalance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_one, container, false);

        // These preferences supply Username, Password and the cached PhoneModel that go into every
        // request URL built below.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs",
                getActivity().MODE_PRIVATE);
        spPaymentMode = rootView.findViewById(R.id.spPaymentMode);
        imgErrow = rootView.findViewById(R.id.imgErrow);
        spBanks = rootView.findViewById(R.id.spBanks);
        etAmount = rootView.findViewById(R.id.etAmount);
        etRemarks = rootView.findViewById(R.id.etRemarks);
        imgpack = rootView.findViewById(R.id.imgpack);
        linearLayout = rootView.findViewById(R.id.lin);
        etReference = rootView.findViewById(R.id.etReference);
        rbMain = rootView.findViewById(R.id.rbMain);
        rbDMR = rootView.findViewById(R.id.rbDMR);
        rgBalance = rootView.findViewById(R.id.rgBalance);

        // When a single wallet is configured the Main/DMR choice is hidden, but the submit URL
        // still reports "Main" or "DMR" from rbMain's checked state.
        if (clsVariables.SingleWallet(getContext())) {
            rgBalance.setVisibility(View.GONE);
        } else {
            rgBalance.setVisibility(View.VISIBLE);
        }

        bttnAdd = rootView.findViewById(R.id.bttnAdd);
        // Asynchronous: the payment-mode spinner stays empty until parseResultPaymentModes runs;
        // the bank list is fetched the same way by getsearch further down.
        getPaymentModes();
        imgpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spBanks.performClick();
            }
        });
        spBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // The position maps straight into griditem because parseResult adds entries in the
                // same order as the labels; position 0 gives opcode "0".
                BankId = griditem.get(position).getOpcode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spPaymentMode.performClick();
            }
        });


        spPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // The label text itself becomes the mode sent to the server, URL-encoded when the
                // request is built.
                Paymentmode = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getsearch();

        bttnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Position 0 counts as no choice; for banks that is the " - Select Bank - "
                // placeholder. The checks run in order and stop at the first failure, so each
                // press shows at most one dialog.
                if (spPaymentMode.getSelectedItemPosition() == 0) {
                    spPaymentMode.requestFocus();
                    showCustomDialog("Please select payment mode");
                } else if (spBanks.getSelectedItemPosition() == 0) {
                    spBanks.requestFocus();
                    showCustomDialog("Please select bank");
                } else if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showCustomDialog("Please enter amount");
                } else if (etReference.getText().toString().equals("")) {
                    etReference.requestFocus();
                    showCustomDialog("Please enter reference no");

                } else {
                    // This progress dialog is hidden later by the handler, or by onError in
                    // mobile_recharge2.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(getActivity(), getString(R.string.app_name), false);

                    // The URL is built off the main thread, and it reads the text fields and radio
                    // state from that thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String FEED_URL = "";
                                // The device name is computed only when PhoneModel is missing or
                                // empty, and is committed to preferences so that later submissions
                                // reuse the stored value.
                                if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) ||
                                        SharedPrefs.getString("PhoneModel", null) == null) {
                                    String PhoneModel = getDeviceName();
                                    SharedPreferences.Editor editor2 = SharedPrefs.edit();
                                    editor2.putString("PhoneModel", PhoneModel);
                                    editor2.commit();
                                }
                                // bankid and amount are appended as they stand, while the text
                                // fields are URL-encoded; for example, remarks "paid today" become
                                // "paid+today". balancetype is "Main" when rbMain is checked and
                                // "DMR" otherwise.
                                FEED_URL = clsVariables.DomailUrl(getContext()) + "updatepayment.aspx?UserName=" +
                                        URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                        "&bankid=" + BankId +
                                        "&mode=" + URLEncoder.encode(Paymentmode, "UTF-8") +
                                        "&balancetype=" + (rbMain.isChecked() ? "Main" : "DMR") +
                                        "&android=1" +
                                        "&amount=" + etAmount.getText().toString() +
                                        "&refno=" + URLEncoder.encode(etReference.getText().toString(), "UTF-8") +
                                        "&message=" + URLEncoder.encode(etRemarks.getText().toString(), "UTF-8") +
                                        "&PhoneModel=" + URLEncoder.encode(SharedPrefs.getString("PhoneModel", null), "UTF-8");
                                mobile_recharge2(FEED_URL);
                            } catch (Exception ex) {
                                // Any exception while building the URL, such as URLEncoder.encode
                                // receiving a null preference value, is only printed; no dialog is
                                // shown here.
                                ex.printStackTrace();
                            }
                        }
                    });
                    t.start();

                }

            }
        });

        spPaymentMode.setFocusable(true);

        return rootView;
    }

    /**
     * Shows the progress dialog and then requests getpaymentmode.aspx with the encoded
     * credentials. On success the reply goes to parseResultPaymentModes, which is responsible for
     * hiding the progress again.
     */
    private void getPaymentModes() {
        customProgress = CustomProgress.getInstance();
        customProgress.showProgress(getContext(), getContext().getString(R.string.app_name), false);
        try {
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "getpaymentmode.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" +
                    URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(getContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultPaymentModes(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each Recharge element adds the text of its User child as one label, in document order. If
     * there are no Recharge elements, the spinner gets no new adapter. A parse error is printed
     * and leaves the spinner untouched, although worldlist has already been replaced.
     */
    private void parseResultPaymentModes(String result) {
        customProgress.hideProgress();
        worldlist = new ArrayList<String>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        String Title = getValue("User", firstPersonElement);
                        worldlist.add(Title);
                    }
                }
                adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, worldlist);
                adapter.setDropDownViewResource(R.layout.simple_dialog);
                spPaymentMode.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the model already starts with the manufacturer (ignoring case), only the model is used.
     * Example: manufacturer "acme" with model "Acme X1" gives "Acme X1", while "acme" with model
     * "Z9" gives "Acme Z9".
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
     * Only the first character is upper-cased and the rest is kept as is; null or empty input
     * gives "".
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
     * Called from the submit thread. A successful reply is stored and message 0 is posted, so that
     * parsing and dialogs run on the handler's thread. If starting the request throws, the
     * exception message is posted as the reply; the handler then fails to parse it as XML and
     * shows that parse error instead.
     */
    private void mobile_recharge2(final String myurl) {

        try {

            new WebService(getActivity(), myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, which is where handleMessage runs.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only the first data element is read. A status of exactly "Success" shows the message
            // and resets the form: text cleared, Main selected, both spinners back to position 0.
            // Any other status only shows the message. A reply with no data element shows nothing,
            // but the progress is still hidden.
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    String strstatus = "", strmessage = "";
                    if (listOfPersons.getLength() > 0) {
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        strstatus = getValue("status", firstPersonElement);
                        strmessage = getValue("message", firstPersonElement);
                        if (strstatus.equals("Success")) {
                            showCustomDialog(strmessage);
                            etAmount.setText("");
                            etRemarks.setText("");
                            etReference.setText("");
                            rbMain.setChecked(true);
                            spPaymentMode.setSelection(0);
                            spBanks.setSelection(0);
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    // Parse failures, including a non-XML reply, surface as a dialog carrying the
                    // exception message.
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Inflates my_dialog and shows messagetxt in it; the OK button hides the dialog. Callers
     * include both the validation checks and the handler.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        //finally creating the alert dialog and displaying it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
            }
        });
    }


    /**
     * Requests getbanks.aspx with the encoded credentials. parseResult rebuilds griditem and
     * worldlist, then the bank spinner is rebound to the new labels and the container is made
     * visible.
     */
    private void getsearch() {

        try {
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "getbanks.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" +
                    URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar = rootView.findViewById(R.id.progressBar);
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    Integer a = 1;
                    parseResult(responseData);
                    if (a == 1) {
                        // The adapter takes the worldlist just built by parseResult, so label
                        // positions line up with griditem.
                        linearLayout.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, worldlist); //selected item will look like a spinner set from XML
                        spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dialog);
                        spBanks.setAdapter(spinnerArrayAdapter1);
                    } else {
                        Toast.makeText(getActivity(), responseData,
                                Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            }).execute();
            // The bar is shown after execute() is called; both callbacks hide it again.
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators; for example, a stream holding "a\nb" yields "ab". The
     * stream is closed after it is fully read.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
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

    /**
     * Builds griditem and worldlist in step, starting with the placeholder (opcode "0"). Each
     * Recharge element then adds one entry, titled "Bank AccountNo" with Id as its opcode; for
     * example, Bank "XYZ", AccountNo "123", Id "7" gives label "XYZ 123" and opcode "7". With no
     * Recharge elements a toast appears and only the placeholder remains.
     */
    private void parseResult(String result) {
        try {

            griditem = new ArrayList<GridItem>();
            worldlist = new ArrayList<String>();

            GridItem items = new GridItem();
            items.setTitle(" - Select Bank - ");
            items.setOpcode("0");
            griditem.add(items);
            worldlist.add(" - Select Bank - ");
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                // check for items
                if (listOfPersons.getLength() > 0) {
                    for (int i = 0; i < listOfPersons.getLength(); i++) {
                        Node firstPersonNode = listOfPersons.item(i);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;
                            GridItem item = new GridItem();
                            String Bank = getValue("Bank", firstPersonElement);
                            String AccountNo = getValue("AccountNo", firstPersonElement);
                            String Id = getValue("Id", firstPersonElement);
                            item.setTitle(Bank + " " + AccountNo);
                            item.setOpcode(Id);
                            griditem.add(item);
                            worldlist.add(Bank + " " + AccountNo);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or "" when that
     * element is empty, such as <Id/>. If the tag is absent, item(0) is null and the call throws;
     * the callers' catch blocks absorb this.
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

}
