/*
 * Shows one editable row per operator commission, each with a commission field, a charge-type
 * spinner and an API spinner. Pressing a row's update button sends that row to setcomm.aspx with
 * commandtype edit. The rows live in the static editModelArrayList: a TextWatcher copies typed
 * commission into it, binding reads it back, and the update handler writes the chosen charge type
 * and API opcode into it before calling updatePackage. The reply goes through
 * parseResultUpdatePackage, which shows the server message in a dialog.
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

/**
 * The administrator's commission rows: per operator of a package, its commission, charge type and
 * API, saved with setcomm.aspx as CustomAdapterSetComm does.
 */
public class CustomAdapterSetCommAdmin extends RecyclerView.Adapter<CustomAdapterSetCommAdmin.MyViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * worldlist feeds the charge-type spinner, and its index 0 counts as no choice. worldlistAPI
     * gives the API spinner's labels, and griditemAPI holds the matching items at the same
     * positions, supplying opcode and title.
     */
    ArrayList<String> worldlist, worldlistAPI;
    ArrayList<GridItem> griditemAPI;
    AlertDialog alertDialog2;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Static, so every instance and holder shares one list, and each new adapter replaces it with
     * the list it is given.
     */
    public static ArrayList<GridItem> editModelArrayList;

    public CustomAdapterSetCommAdmin(Context ctx, ActivitySetCommAdmin activitySetCommAdmin, ArrayList<GridItem> editModelArrayList, ArrayList<String> worldLists, ArrayList<String> worldlistAPI, ArrayList<GridItem> griditemAPI) {
        this.context = ctx;
        this.worldlist = worldLists;
        this.worldlistAPI = worldlistAPI;
        this.griditemAPI = griditemAPI;
        inflater = LayoutInflater.from(ctx);
        CustomAdapterSetCommAdmin.editModelArrayList = editModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_set_comm_admin_rv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GridItem item = editModelArrayList.get(position);
        holder.tv_service.setText(item.getService());
        holder.tv_opName.setText(item.getOperatorName());
        holder.etComm.setText(item.getAmount());
        // Each spinner is reset to 0 before the search, so a recycled row never keeps the previous
        // item's choice; with no match it stays on 0.
        holder.sp_charge_type.setSelection(0);
        for (int i = 0; i < worldlist.size(); i++) {
            // Charge types match ignoring case. Since the loop does not break, the last matching
            // entry wins.
            if (worldlist.get(i).equalsIgnoreCase(item.getChargeType())) {
                holder.sp_charge_type.setSelection(i);
            }
        }
        holder.sp_api.setSelection(0);
        for (int i = 0; i < griditemAPI.size(); i++) {
            // An API matches when its opcode equals the row's API1 or its title equals it ignoring
            // case, so API1 may hold either. The last match wins.
            if (griditemAPI.get(i).getOpcode().equals(item.getAPI1()) || griditemAPI.get(i).getTitle().equalsIgnoreCase(item.getAPI1())) {
                holder.sp_api.setSelection(i);
            }
        }

        // Each bind replaces the previous listener. The handler reads the row through
        // getAdapterPosition at click time, so a moved row sends its current item.
        holder.bttnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A charge-type position of 0 is refused with a toast, and then an empty
                // commission gets an inline error. Only after both checks is the row updated and
                // sent.
                if (holder.sp_charge_type.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, "Select Charge Type", Toast.LENGTH_SHORT).show();
                } else if (holder.etComm.getText().toString().equalsIgnoreCase("")) {
                    holder.etComm.requestFocus();
                    holder.etComm.setError("Enter Comm.");
                } else {
                    GridItem row = editModelArrayList.get(holder.getAdapterPosition());
                    // The chosen charge type and API opcode are stored in the row before sending,
                    // because updatePackage reads them from the item. For example, choosing the
                    // second API entry stores griditemAPI.get(1)'s opcode as API1.
                    row.setChargeType(worldlist.get(holder.sp_charge_type.getSelectedItemPosition()));
                    row.setAPI1(griditemAPI.get(holder.sp_api.getSelectedItemPosition()).getOpcode());
                    updatePackage(holder.etComm.getText().toString(), row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_service, tv_opName;
        EditText etComm;
        Button bttnUpdate;
        Spinner sp_charge_type, sp_api;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The adapter-wide progress and prefs are set here, on holder creation. That always
            // precedes any click that reaches updatePackage.
            customProgress = CustomProgress.getInstance();
            SharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            tv_service = itemView.findViewById(R.id.tv_service);
            tv_opName = itemView.findViewById(R.id.tv_opName);
            etComm = itemView.findViewById(R.id.etComm);
            bttnUpdate = itemView.findViewById(R.id.bttnUpdate);
            sp_charge_type = itemView.findViewById(R.id.sp_charge_type);
            sp_api = itemView.findViewById(R.id.sp_api);

            // Both spinner adapters wrap the shared lists, so every row offers the same choices.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, worldlist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_charge_type.setAdapter(adapter);
            ArrayAdapter<String> adapterAPI = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, worldlistAPI);
            adapterAPI.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_api.setAdapter(adapterAPI);

            // Keep the edited commission in the backing list
            etComm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skipped when the holder has no adapter position. Otherwise each keystroke
                    // writes the field text into its row, so the value survives recycling and is
                    // shown again on bind.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        editModelArrayList.get(getAdapterPosition()).setAmount(etComm.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    private void updatePackage(String Comm, GridItem item) {
        customProgress.showProgress(context, context.getString(R.string.app_name), false);
        try {
            // The credentials and the commission are URL-encoded; package id, operator id, charge
            // type and API id are appended as they are. For example, commission 2.5 for package 3
            // and operator 7 gives
            // ...&percentage=2.5&packageid=3&operatorid=7&chargetype=...&apiid=...&commandtype=edit.
            String FEED_URL = clsVariables.DomailUrl(context) + "setcomm.aspx?UserName=" +
                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                    "&percentage=" + URLEncoder.encode(Comm, "UTF-8") + "&packageid=" + item.getPackageId()
                    + "&operatorid=" + item.getId() + "&chargetype=" + item.getChargeType() + "&apiid=" + item.getAPI1() + "&commandtype=" + "edit";

            new WebService(context, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    customProgress.hideProgress();
                    parseResultUpdatePackage(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the message of the first data element without checking status, so success and failure
     * both just show the server's text. A reply without a data element shows nothing.
     */
    private void parseResultUpdatePackage(String result) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            // normalize merges adjacent text nodes, so the first child read by getValue holds the
            // whole value.
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("data");
            if (nodeList.getLength() > 0) {
                Element fstElmnt = (Element) nodeList.item(0);
                showCustomDialog(getValue("message", fstElmnt));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first child's value under the first element named tag, or "" when that element
     * has no child. A missing tag throws, and parseResultUpdatePackage's catch only prints it.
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
        // context must be an Activity, since the content root is looked up through it.
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // The dialog is stored in alertDialog2 so the OK listener can dismiss it.
        alertDialog2 = builder.create();
        alertDialog2.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
    }
}
