/*
 * Shows one editable commission row per operator and package, and lets the user send a changed
 * commission to the server. The adapter binds each GridItem from the shared static list into a row
 * holder, and the holder's text watcher writes edits straight back into that item. Pressing Update
 * checks the charge type and amount, then calls updatePackage, which builds a setcomm.aspx request
 * and runs a WebService. parseResultUpdatePackage reads the XML reply and shows its message in a
 * dialog. The progress indicator and preferences used by the request are set up when the first
 * holder is created.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CustomAdapterSetComm extends RecyclerView.Adapter<CustomAdapterSetComm.MyViewHolder> {

    ArrayAdapter<String> adapter;
    private LayoutInflater inflater;
    private Context context;
    private ActivitySetComm activitySetComm;
    ArrayList<String> worldlist;
    AlertDialog alertDialog2;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Static, so every adapter instance reads the list passed to the most recently constructed
     * adapter, and holders write edits into it by position.
     */
    public static ArrayList<GridItem> editModelArrayList;

    public CustomAdapterSetComm(Context ctx, ActivitySetComm activitySetComm, ArrayList<GridItem> editModelArrayList, ArrayList<String> worldLists) {

        this.context = ctx;
        this.worldlist=worldLists;
        this.activitySetComm=activitySetComm;
        inflater = LayoutInflater.from(ctx);
        // Replaces the shared list for all instances, not only this one.
        CustomAdapterSetComm.editModelArrayList = editModelArrayList;
    }

    @Override
    public CustomAdapterSetComm.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_set_comm_rv, parent, false);
        CustomAdapterSetComm.MyViewHolder holder = new CustomAdapterSetComm.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomAdapterSetComm.MyViewHolder holder, int position) {

        // The charge-setting block is always hidden here; only the read-only charge row can show.
        holder.ll_charge_setting.setVisibility(View.GONE);
        holder.ll_charge.setVisibility(View.VISIBLE);
        // An empty charge type hides the charge row, so rows without a type show only service,
        // operator, amount and profit.
        if(editModelArrayList.get(position).getChargeType().equalsIgnoreCase("")){
            holder.ll_charge.setVisibility(View.GONE);
        }else {
            holder.ll_charge.setVisibility(View.VISIBLE);
        }
        holder.tv_charge.setText(editModelArrayList.get(position).getChargeType());
        // setText fires the holder's text watcher, which stores the same amount back into the item
        // at this position.
        holder.etComm.setText(editModelArrayList.get(position).getAmount());
        holder.tv_service.setText(editModelArrayList.get(position).getService());
        holder.tv_opName.setText(editModelArrayList.get(position).getOperatorName());
        holder.tv_your_profit.setText("Your Profit : "+editModelArrayList.get(position).getProfit());

        holder.bttnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check ignores case, so "Select" and "SELECT" also block the update, as does
                // an empty type.
                if(editModelArrayList.get(position).getChargeType().equalsIgnoreCase("select")||editModelArrayList.get(position).getChargeType().equalsIgnoreCase("")){
                    Toast.makeText(context, "Select Charge Type", Toast.LENGTH_SHORT).show();
                }else {
                    // An empty amount stops the request and marks the field instead of sending an
                    // empty percentage.
                    if (holder.etComm.getText().toString().equalsIgnoreCase("")) {
                        holder.etComm.requestFocus();
                        holder.etComm.setError("Enter Comm.");
                    } else {
                        updatePackage(holder.etComm.getText().toString(), holder, position, editModelArrayList.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_charge_setting,ll_charge;
        TextView tv_charge,tv_service,tv_your_profit,tv_opName;
        EditText etComm;
        Button bttnUpdate;
        Spinner sp_charge_type;

        public MyViewHolder(View itemView) {
            super(itemView);
            // These adapter-wide fields are filled when a holder is built; updatePackage depends
            // on them, and it can only be reached from a holder's button, so they are set by then.
            customProgress = CustomProgress.getInstance();
            SharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


            ll_charge_setting=itemView.findViewById(R.id.ll_charge_setting);
            sp_charge_type=itemView.findViewById(R.id.sp_charge_type);
            ll_charge=itemView.findViewById(R.id.ll_charge);
            tv_charge=itemView.findViewById(R.id.tv_charge);
            etComm=itemView.findViewById(R.id.etComm);
            bttnUpdate=itemView.findViewById(R.id.bttnUpdate);
            tv_service=itemView.findViewById(R.id.tv_service);
            tv_your_profit=itemView.findViewById(R.id.tv_your_profit);
            tv_opName=itemView.findViewById(R.id.tv_opName);

            // Keep the edited commission in the backing list
            etComm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the holder's current adapter position, so after the list shifts the
                    // edit still lands on the item this row now shows.
                    editModelArrayList.get(getAdapterPosition()).setAmount(etComm.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }

    /**
     * Sends the edited commission for one item and shows progress until a reply or an error
     * arrives.
     */
    private void updatePackage(String Comm, MyViewHolder viewHolder, int position, GridItem item) {

        customProgress.showProgress(context, context.getString(R.string.app_name), false);
        try {
            // The username, password and percentage are UTF-8 URL-encoded, so "2.5" is sent as
            // percentage=2.5; packageid and operatorid are appended as they are, and commandtype
            // is always edit.
            String FEED_URL = clsVariables.DomailUrl(context)+ "setcomm.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&percentage=" + URLEncoder.encode(Comm, "UTF-8") + "&packageid=" + item.getPackageId()
                    + "&operatorid=" + item.getId() + "&commandtype=" + "edit";


            // The reply goes to parseResultUpdatePackage with the same holder, position and item;
            // on failure, a short toast appears and progress is hidden.
            WebService webService = new WebService(context, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultUpdatePackage(responseData, viewHolder, position, item);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();
        } catch (Exception ex) {
            // If building the request throws, the stack trace is printed and no request is made.
            ex.printStackTrace();
        }
    }

    private void parseResultUpdatePackage(String result, MyViewHolder viewHolder, int position, GridItem item) {
        try {
            // Progress is hidden before parsing, so it is dismissed even when the reply cannot be
            // parsed.
            customProgress.hideProgress();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The reply string is turned back into bytes with the platform default charset
                // before the XML parser reads it.
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("data");
                // Only the first data element is read; a reply without one shows no dialog.
                if (nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);
                    Element fstElmnt = (Element) node;
                    String strstatus = getValue("status", fstElmnt);
                    String strmessage = getValue("message", fstElmnt);
                    // Both outcomes show the server's message, so the user sees the failure reason
                    // as well as the success text.
                    if (strstatus.equals("Success")) {
                        showCustomDialog(strmessage);
                    } else {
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
     * Returns the text of the first child of the first element named tag inside element, or an
     * empty string when that element has no children. A missing tag makes item(0) null and throws,
     * which the caller's catch absorbs, so no dialog is shown.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (null != node) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    private void showCustomDialog(String messagetxt) {
        // The cast requires the adapter to have been built with an Activity as its context.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        //Now we need an AlertDialog.Builder object
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog2 = builder.create();
        // The dialog is kept in a field so the OK handler can dismiss it; a later dialog replaces
        // the reference.
        alertDialog2.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog2.dismiss();

            }
        });
    }

}
