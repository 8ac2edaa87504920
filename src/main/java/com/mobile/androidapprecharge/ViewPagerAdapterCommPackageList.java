/*
 * Lists commission packages in a RecyclerView, each row showing a name and user type with edit and
 * delete controls. Delete asks for confirmation, sends a delete command to the server's
 * createpackage.aspx with the stored credentials, and removes the row on a Success reply. Edit
 * opens a dialog whose user-type spinner is filled from XML-wrapped JSON cached in preferences,
 * then sends an edit command and replaces the row's item on Success. Server replies are XML whose
 * first data element carries a status and a message, and that message is then shown in a popup.
 * The progress indicator, preferences, spinner, chosen user type and both dialogs are adapter
 * fields shared by every row.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

public class ViewPagerAdapterCommPackageList extends RecyclerView.Adapter<ViewPagerAdapterCommPackageList.ViewHolder> {
    /**
     * Backing list for the rows; delete and edit change it in place and then notify the adapter.
     */
    public ArrayList<GridItem> android1;
    private Context context;
    private RecyclerViewClickListener mListener;
    private int selectedItem;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Raw text of the latest delete reply; mobile_recharge_result parses this field rather than
     * its parameter.
     */
    String responseMobile = "";
    ArrayAdapter<String> adapter;
    ArrayList<String> worldlist;
    Spinner spUsertype;
    /**
     * User type chosen in the edit dialog; an empty string means none is chosen, and the Edit
     * button then refuses to send.
     */
    String Usertype = "";
    /**
     * alertDialog is the edit dialog, dismissed after a successful update; alertDialog2 is the
     * most recently created message popup.
     */
    AlertDialog alertDialog,alertDialog2;


    public ViewPagerAdapterCommPackageList(Context context, ArrayList<GridItem> android1, RecyclerViewClickListener listener) {
        this.android1 = android1;
        this.context = context;
        this.mListener = listener;
        selectedItem = -1;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_package,tv_usertype;
        LinearLayout ll_Edit, ll_Delete;

        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);
            // The holder writes adapter fields here, so each new holder refreshes the listener,
            // preferences and progress instance, and the click paths rely on these being set
            // before any row is tapped.
            mListener = listener;
            view.setOnClickListener(this);

            SharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            customProgress = CustomProgress.getInstance();

            tv_package = view.findViewById(R.id.tv_package);
            tv_usertype = view.findViewById(R.id.tv_usertype);
            ll_Edit = view.findViewById(R.id.ll_Edit);
            ll_Delete = view.findViewById(R.id.ll_Delete);


        }

        /**
         * Taps on the row itself do nothing; all actions come from the edit and delete views.
         */
        @Override
        public void onClick(View v) {

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_detail_comm_package, viewGroup, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.itemView.setTag(android1.get(position));
        // Names and types go through Html.fromHtml, so any markup in them is rendered rather than
        // shown as text.
        viewHolder.tv_package.setText(Html.fromHtml(android1.get(position).getName()));
        viewHolder.tv_usertype.setText(Html.fromHtml(android1.get(position).getUserType()));

        viewHolder.ll_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time together with the item found there.
                showCustomDialogCommSetting(viewHolder, position,android1.get(position));

            }
        });

        viewHolder.ll_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("Are you sure want to delete package?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress.showProgress(context, context.getString(R.string.title_pleasewait), false);
                                // URL building and request start run on a separate thread; the
                                // progress shown just before stays up until the reply or error
                                // handler hides it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The id comes from the item at the bind-time
                                            // position, for example id 7 gives
                                            // "...createpackage.aspx?UserName=...&Password=...&packageid=7&commandtype=delete".
                                            String FEED_URL = clsVariables.DomailUrl(context) + "createpackage.aspx?UserName=" +
                                                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" +
                                                    URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                    "&packageid=" + android1.get(position).getId() + "&commandtype=delete";
                                            mobile_recharge2(FEED_URL,viewHolder,position);
                                        }
                                        catch (Exception ex) { ex.printStackTrace(); }
                                    }
                                }).start();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return android1.size();
    }

    private void mobile_recharge2(String myurl,final ViewHolder viewHolder,final int position)
    {
        try {
            // On a reply the text is stored in responseMobile before parsing, which the parser
            // depends on; on error a toast appears and the progress is hidden so it does not stay
            // on screen.
            new WebService(context,myurl,new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    mobile_recharge_result(responseData,viewHolder,position);

                }
                @Override
                public void onError() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }catch (Exception ex){
            responseMobile = ex.getMessage();
        }

    }
    private void mobile_recharge_result(String result,ViewHolder viewHolder,int position)
    {
        // Hidden first so the progress goes away even when parsing below throws.
        customProgress.hideProgress();
        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Reads responseMobile, which onTaskDone set to the same reply just before, and
            // converts it with the platform default charset.
            InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Only the first data element is read; a reply with none shows no popup at all.
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if(listOfPersons.getLength()>0){
                Element firstPersonElement;
                Node firstPersonNode = listOfPersons.item(0);
                firstPersonElement = (Element)firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                if(strstatus.equals("Success")){
                    // Uses the holder's current adapter position instead of the bind-time one, so
                    // the tapped row is the one removed; for example a row bound at 3 sits at 2
                    // after row 1 is deleted, and index 2 is removed.
                    final int newPosition = viewHolder.getAdapterPosition();
                    android1.remove(newPosition);
                    notifyItemRemoved(newPosition);
                    // Rebinds rows from the removed index on, so their click handlers capture
                    // their shifted positions.
                    notifyItemRangeChanged(newPosition, android1.size());
                }
                // The server message is shown whether or not the status was Success.
                showCustomDialog(strmessage);
            }
        }
        catch(Exception ex){
            // Parse failures surface as a popup with the exception message.
            showCustomDialog(ex.getMessage());
        }
    }
    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * is empty; for example <status>Success</status> gives "Success" and <message/> gives "". If
     * the tag is absent, item(0) yields null and the call throws, which each caller's catch
     * handles.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if(node != null){
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    private void showCustomDialogCommSetting(final ViewHolder viewHolder, final int position, final GridItem item){
        // The context is cast to Activity, so the adapter must be built with an Activity context.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View vocherDialogView = LayoutInflater.from(context).inflate(R.layout.comm_package_add_dialog, viewGroup, false);
        TextView tv_header = vocherDialogView.findViewById(R.id.tv_header);
        tv_header.setText("Edit Package");
        final Button bttnAdd =  vocherDialogView.findViewById(R.id.bttnAdd);
        bttnAdd.setText("Edit");
        final EditText etName =  vocherDialogView.findViewById(R.id.etName);
        // Stored in a field so parseResultUserType can attach its adapter to it.
        spUsertype =  vocherDialogView.findViewById(R.id.spUsertype);
        ImageView dialog_close =  vocherDialogView.findViewById(R.id.dialog_close);
        AlertDialog.Builder vocherBuilder4 = new AlertDialog.Builder(context,R.style.NewDialog);
        vocherBuilder4.setView(vocherDialogView);
        alertDialog = vocherBuilder4.create();
        alertDialog.show(); // show dialog

        // User types come from the cached preference text, with no network call.
        parseResultUserType(SharedPrefs.getString("UserTypeData",null));
        etName.setText(""+item.getName());

        // Index 0 of worldlist is the placeholder, so types are offset by one; with types Retailer
        // and Distributor, an item of type Distributor selects index 2.
        spUsertype.setSelection(worldlist.indexOf(""+item.getUserType()));
        // Preset so saving without touching the spinner keeps the item's current type.
        Usertype = item.getUserType();
        spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Picking the placeholder clears Usertype, which makes the Edit button show the
                // "Select UserType" toast.
                if(!parent.getItemAtPosition(pos).toString().equalsIgnoreCase(" - Select User Type - ")){
                    Usertype = parent.getItemAtPosition(pos).toString();

                }else{
                    Usertype = "";
                }


            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty name sets an error on the field, then an empty
                // type shows a toast, and only then is the update sent; a name of spaces passes.
                if (etName.getText().toString().equalsIgnoreCase("")) {
                    etName.requestFocus();
                    etName.setError("Enter Package Name");
                } else if (Usertype.equalsIgnoreCase(""))
                {
                    Toast.makeText(context, "Select UserType", Toast.LENGTH_SHORT).show();
                } else{
                    updatePackage(etName.getText().toString(),Usertype,viewHolder,position,item);
                }
            }
        });
    }

    private void parseResultUserType(String result) {
        try {
            // Rebuilt on every call so entries from earlier dialogs do not pile up; the
            // placeholder always sits at index 0.
            worldlist = new ArrayList<>();
            worldlist.add(" - Select User Type - ");
            try{
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Element firstPersonElement;
                    Node firstPersonNode = listOfPersons.item(0);
                    firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    // On Success the message is expected to hold JSON like
                    // {"usertypes":[{"Type":"Retailer"}]}, which adds "Retailer" after the
                    // placeholder; any other status shows the message and leaves the spinner
                    // without an adapter.
                    if(strstatus.equals("Success")){
                        try
                        {
                            JSONObject m_jArry = new JSONObject(strmessage);
                            JSONArray ja = m_jArry.getJSONArray("usertypes");

                            for(int i=0 ; i<ja.length() ; i++){
                                JSONObject jo = ja.getJSONObject(i);
                                String uType = jo.getString("Type");
                                worldlist.add(uType);
                            }
                        }
                        catch (JSONException e)
                        {
                            // A JSON error keeps the types added so far, and the adapter below is
                            // still attached.
                            e.printStackTrace();
                        }

                        // The spinner uses the platform item layout for the closed view and the
                        // app's simple_dialog layout for its drop-down rows.
                        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,worldlist);
                        adapter.setDropDownViewResource(R.layout.simple_dialog);
                        spUsertype.setAdapter(adapter);
                    }else{
                        showCustomDialog(strmessage);
                    }

                }
            }
            catch(Exception ex){ ex.printStackTrace(); }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void updatePackage(String PackageName, String  UserT,final ViewHolder viewHolder, final int position, final GridItem item) {

        // This progress is hidden either in parseResultUpdatePackage or in onError.
        customProgress.showProgress(context, context.getString(R.string.app_name), false);
        try {
            // Name and type are URL-encoded, so "Gold Plan" is sent as Gold+Plan; the id comes
            // from the item itself rather than from a list lookup.
            final String FEED_URL = clsVariables.DomailUrl(context) + "createpackage.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" +
                    URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&packagename=" + URLEncoder.encode(PackageName, "UTF-8") +
                    "&usertype=" + URLEncoder.encode(UserT, "UTF-8") +
                    "&packageid=" + item.getId() +
                    "&commandtype=edit";
            new WebService(context,FEED_URL,new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The item is changed before the status is checked; it is the same object held
                    // in android1, so the list data takes the new values whatever the status,
                    // while only a Success reply redraws the row.
                    item.setName(""+PackageName);
                    item.setUserType(""+UserT);
                    parseResultUpdatePackage(responseData,viewHolder,position,item);
                }
                @Override
                public void onError() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    private void parseResultUpdatePackage(String result, ViewHolder viewHolder,int position,GridItem item) {
        try {
            // Hidden before parsing so it clears even if the reply cannot be parsed.
            customProgress.hideProgress();
            try{
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Element firstPersonElement;
                    Node firstPersonNode = listOfPersons.item(0);
                    firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    if(strstatus.equals("Success")){
                        // The edit dialog closes only on Success, so after a refusal it stays open
                        // with the entered values.
                        alertDialog.dismiss();
                        // Cleared so the next edit dialog starts from the item's own type.
                        Usertype = "";
                        // Removing and re-adding at the bind-time position keeps the list size
                        // unchanged, and notifyItemChanged redraws just that row.
                        android1.remove(position);
                        android1.add(position,item);
                        notifyItemChanged(position);
                    }
                    // As with delete, the server message is shown for every status.
                    showCustomDialog(strmessage);
                }
            }
            catch(Exception ex){ ex.printStackTrace(); }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showCustomDialog(String messagetxt){
        // Same Activity cast as the edit dialog, so a non-Activity context fails here.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        //Here the current activity is the Activity on which you want to show the dialog
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText =  dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk =  dialogView.findViewById(R.id.buttonOk);
        //Setting the view of the builder to our custom view that we already inflated

        AlertDialog.Builder vocherBuilder41 = new AlertDialog.Builder(context);
        vocherBuilder41.setView(dialogView);
        // Each call replaces alertDialog2, so an OK button closes whichever popup was created most
        // recently at the time of the click.
        alertDialog2 = vocherBuilder41.create();
        alertDialog2.show(); // show dialog

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog2.dismiss();
                //On clicking OK, the dialog will get dismissed
            }
        });
    }
}
