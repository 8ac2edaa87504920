/*
 * Screen that lists commission packages from the server and lets the user add one by name and user
 * type through a dialog. On start it sends two requests: getUserType caches the raw user-type
 * reply in SharedPreferences under "UserTypeData", and getRvList fetches the package list, which
 * parseResult shows in the RecyclerView or replaces with an empty-list message. The add dialog
 * fills its spinner from that cached reply, and the spinner listener stores the choice in the
 * shared Usertype field that addPackage sends. On a "Success" reply the dialog closes, Usertype is
 * cleared and the list is fetched again. Every reply is XML read with DOM, and text values come
 * out through getValue.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityCreateCommPackage extends AppCompatActivity {
    /**
     * Supplies the stored Username and Password that all three requests send, and keeps the cached
     * user-type reply between getUserType and the add dialog.
     */
    SharedPreferences SharedPrefs;
    /**
     * One shared progress indicator; request starters show it and reply or error handlers hide it.
     */
    CustomProgress customProgress;
    LinearLayout ll_add_new_comm_package;
    TextView tvEmptyList;
    RecyclerView recyclerview;
    RecyclerViewClickListener listener1;
    ViewPagerAdapterCommPackageList adapter1;
    /**
     * alertDialog is the add-package dialog, which parseResultAddPackage dismisses on success;
     * alertDialog2 is the message dialog. Each new dialog replaces the previous reference.
     */
    AlertDialog alertDialog, alertDialog2;
    Spinner spUsertype;
    /**
     * Spinner choice for the package being added; the empty string means no real type is chosen,
     * and bttnAdd refuses to send in that case.
     */
    String Usertype="";
    /**
     * Spinner entries, rebuilt on each dialog opening, with the placeholder text at index 0.
     */
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    /**
     * Rebuilt from scratch on every parseResult, so a reload never duplicates rows.
     */
    private ArrayList<GridItem> mGridData;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_package_comm);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();
        setTitle("Create/Edit Package");

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //show back button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ll_add_new_comm_package=findViewById(R.id.ll_add_new_comm_package);
        tvEmptyList=findViewById(R.id.tvEmptyList);
        recyclerview=findViewById(R.id.recyclerview);

        ll_add_new_comm_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialogCommSetting();
            }
        });

        // Both requests start here; getUserType shows the progress indicator and getRvList does
        // not, but the handlers for both replies hide it.
        getUserType();
        getRvList();
    }

    /**
     * Sends a GET to createpackage.aspx with commandtype=add and every parameter URL-encoded as
     * UTF-8; a reply goes to parseResultAddPackage and a failure gives an "Error" toast.
     */
    private void addPackage(String PackageName, String UserT) {
        customProgress.showProgress(this, getString(R.string.app_name), false);
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "createpackage.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&packagename="
                    + URLEncoder.encode(PackageName, "UTF-8")+ "&usertype="
                    + URLEncoder.encode(UserT, "UTF-8")+ "&commandtype="
                    + URLEncoder.encode("add", "UTF-8");

            // The listener is the only route back from the request; task.execute() starts it, and
            // responseData arrives in onTaskDone.
            WebService task = new WebService(this, FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    parseResultAddPackage(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityCreateCommPackage.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads only the first <data> element and its <status> and <message> children; if the reply
     * has no <data>, nothing is shown and the add dialog stays open.
     */
    private void parseResultAddPackage(String result) {
        try {
            customProgress.hideProgress();
            DocumentBuilder builder;
            try {
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);

                    // The status check is exact and case-sensitive, so "success" counts as a
                    // failure and the dialog stays open for the user to correct the entry.
                    if (strstatus.equals("Success")) {
                        alertDialog.dismiss();
                        // Clears the old choice so a later dialog cannot resend a type that was
                        // not picked again.
                        Usertype="";
                        // Shown again here because getRvList does not show the indicator itself,
                        // while parseResult hides it.
                        customProgress.showProgress(this, getString(R.string.app_name), false);
                        getRvList();

                    }
                    // Runs for success and failure alike, e.g.
                    // <data><status>Success</status><message>Added</message></data> closes the
                    // dialog, reloads the list and shows "Added".
                    showCustomDialog(strmessage);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends commandtype=get with the same credentials; callers that want a progress indicator must
     * show it before calling.
     */
    private void getRvList() {
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "createpackage.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&commandtype="
                    + URLEncoder.encode("get", "UTF-8");

            WebService task = new WebService(this, FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityCreateCommPackage.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The indicator is hidden first, so it disappears even when the parsing below throws.
     */
    private void parseResult(String result) {
        customProgress.hideProgress();
        try {
            // A one-column vertical grid, which lays out one package per row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(mLayoutManager);
            recyclerview.setHasFixedSize(true);

            mGridData = new ArrayList<>();
            DocumentBuilder builder;
            try {
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Collects every <Recharge> element anywhere in the reply; each one becomes a
                // GridItem holding its Id, Name and Usertype text.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {

                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;
                            String Id = getValue("Id", firstPersonElement);
                            String Name = getValue("Name", firstPersonElement);
                            String UserType = getValue("Usertype", firstPersonElement);

                            GridItem item = new GridItem();
                            item.setId(Id);
                            item.setName(Name);
                            item.setUserType(UserType);
                            mGridData.add(item);
                        }
                    }
                }
                // A reply with no <Recharge> elements shows tvEmptyList instead of the list; if
                // parsing throws earlier, both views keep their previous visibility.
                if(mGridData.size()==0){
                    tvEmptyList.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }else{
                    tvEmptyList.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    // A new adapter is built on each reload instead of updating the old one.
                    adapter1 = new ViewPagerAdapterCommPackageList(this, mGridData, listener1);
                    recyclerview.setAdapter(adapter1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the value of the first child node of the first descendant named tag, e.g.
     * <status>Success</status> gives "Success" and an empty <message/> gives "". If the tag is
     * absent, item(0) is null and the call throws, which the callers' try blocks catch; if the
     * first child is an element, DOM returns null.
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
        return true;
    }

    private void showCustomDialogCommSetting() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle= new Rect();
        Window window=this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.comm_package_add_dialog, viewGroup, false);
        Button bttnAdd=dialogView.findViewById(R.id.bttnAdd);
        final EditText etName=dialogView.findViewById(R.id.etName);

        spUsertype=dialogView.findViewById(R.id.spUsertype);

        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();

        // Must run after spUsertype is assigned above, because the parser sets the adapter on it.
        // If getUserType has not stored a reply yet, result is null, the exception is caught
        // inside the parser, and the spinner gets no items.
        parseResultUserType(SharedPrefs.getString("UserTypeData", null));

        spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                // Compares against the exact placeholder added first in parseResultUserType,
                // ignoring case; picking it resets Usertype to empty.
                if(!adapter.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select User Type - ")) {
                    Usertype = adapter.getItemAtPosition(position).toString();
                }else{
                    Usertype="";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //and now is when we handle the button clicks
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the type, so only one error shows at a time; a name
                // of only spaces passes this check.
                if(etName.getText().toString().equalsIgnoreCase("")){
                    etName.requestFocus();
                    etName.setError("Enter Package Name");
                    return;
                }else if(Usertype.equalsIgnoreCase("")){
                    Toast.makeText(ActivityCreateCommPackage.this,"Select UserType",Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    addPackage(etName.getText().toString(), Usertype);
                }

            }
        });
    }

    /**
     * Fetches the user types once per screen start; the reply is only cached here and parsed each
     * time the add dialog opens.
     */
    private void getUserType() {
        customProgress.showProgress(this, getString(R.string.app_name), false);
        try {
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getusertype.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            WebService task = new WebService(this, FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    // cache the response for the package dialog's user type spinner
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    // Any reply is cached, including one with a failure status;
                    // parseResultUserType decides what to do with it. commit() writes
                    // synchronously before the indicator is hidden.
                    editor.putString("UserTypeData", responseData);
                    editor.commit();
                    customProgress.hideProgress();
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityCreateCommPackage.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects <data><status>Success</status><message>JSON</message></data>, where the message is
     * JSON such as {"usertypes":[{"Type":"Agent"},{"Type":"Admin"}]}, giving the spinner items " -
     * Select User Type - ", "Agent", "Admin".
     */
    private void parseResultUserType(String result) {
        try {
            worldlist=new ArrayList<String>();
            worldlist.add(" - Select User Type - ");
            DocumentBuilder builder;
            try {
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);

                    if (strstatus.equals("Success")) {

                        try {
                            JSONObject m_jObj = new JSONObject(strmessage);
                            JSONArray m_jArry = m_jObj.getJSONArray("usertypes");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);
                                String uType = jo_inside.getString("Type");
                                worldlist.add(uType);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter = new ArrayAdapter<>(ActivityCreateCommPackage.this, android.R.layout.simple_spinner_item, worldlist);

                        //Set adapter to spinner
                        adapter.setDropDownViewResource(R.layout.simple_dialog);
                        spUsertype.setAdapter(adapter);
                    }else{
                        // On a non-success status the message is shown and this dialog's spinner
                        // gets no adapter, so no type can be chosen.
                        showCustomDialog(strmessage);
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
     * General message dialog used for server replies; its only button just dismisses it.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        // Kept in a field so the OK click listener can dismiss this particular dialog.
        alertDialog2 = builder.create();
        alertDialog2.show();

        //and now is when we handle the button clicks
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dismiss the alert
                alertDialog2.dismiss();

            }
        });
    }
}
