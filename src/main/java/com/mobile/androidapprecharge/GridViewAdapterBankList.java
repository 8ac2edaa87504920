/*
 * Adapter that shows each bank entry as a row with its name and edit and delete buttons, and sends
 * edits and deletions to a remote service. Edit opens a dialog filled with the row's name, and
 * Update builds an updatebank.aspx URL from the stored Username and Password preferences, the
 * typed name and the item id. Delete asks for confirmation and builds a deletebank.aspx URL. Both
 * run WebService from a worker thread, whose callback stores the reply in responseMobile and
 * signals the handler with what 1 (update) or 0 (delete). The handler reads the first data element
 * of the XML reply and, on status Success, shows a dialog whose OK button asks the hosting
 * BankList to reload. Fields such as responseMobile, dialog, etName and customProgress are
 * reassigned on each click, so they hold the state of the most recent click.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapterBankList extends ArrayAdapter<GridItem5> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem5> mGridData = new ArrayList<GridItem5>();
    /**
     * Area label that case 2 of the handler preselects in the area spinner; getIndex falls back to
     * position 0 when it matches nothing.
     */
    static String oldareaId="";
    static String shopid="";
    /**
     * Position of the row last sent for deletion, set on the worker thread just before the
     * request; static, so every adapter instance shares it.
     */
    static int index=-1;
    /**
     * Position of the row last sent for update, set the same way as index.
     */
    static int index2=-1;
    static int index3=-1;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    EditText etName;
    TextView tvDetails;
    Spinner etspArea;
    Activity activity;
    /**
     * mContext must be an Activity, since getView and the edit dialog cast it to one, and a
     * BankList for the reload in showCustomDialog2; activity supplies the content root used when
     * inflating result dialogs.
     */
    public GridViewAdapterBankList(Context mContext, int layoutResourceId, ArrayList<GridItem5> mGridData, Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity = activity;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem5> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvName = row.findViewById(R.id.tvName);
            holder.bttnEdit = row.findViewById(R.id.bttnEdit);
            holder.bttnDelete = row.findViewById(R.id.bttnDelete);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        GridItem5 item = mGridData.get(position);
        holder.tvName.setText(Html.fromHtml(item.getName()));
        holder.bttnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                View dialogview = inflater.inflate(R.layout.bank_edit, null);
                tvDetails = dialogview.findViewById(R.id.tvDetails);
                etName = dialogview.findViewById(R.id.etName);
                builder.setCancelable(false);
                // The dialog is filled from the displayed text, which Html.fromHtml has already
                // rendered, so markup in the name does not appear: "<b>X</b>" shows and is edited
                // as "X".
                tvDetails.setText(holder.tvName.getText().toString());
                etName.setText(holder.tvName.getText().toString());

                SharedPrefs=mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                builder.setView(dialogview);
                Button bttnUpdate = dialogview.findViewById(R.id.bttnUpdate);
                Button bttnCancel = dialogview.findViewById(R.id.bttnCancel);
                // Kept in a field so the handler can dismiss the edit dialog after a successful
                // update.
                dialog = builder.create();
                bttnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPrefs=mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        // The progress indicator stays up until the handler or the WebService
                        // onError callback hides it.
                        customProgress = CustomProgress.getInstance();
                        customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    index2=position;
                                    // A missing Username or Password preference makes getString
                                    // return null, and the encode call then throws; the catch only
                                    // logs it. The Id is appended without encoding.
                                    mobile_recharge3(clsVariables.DomailUrl(mContext)+"updatebank.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&BankName=" + URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&Id=" + item.getId());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        thread.start();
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
        holder.bttnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms with Yes; No just cancels the
                // dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure?")
                        .setMessage("Want to delete bank: "+item.getName())
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefs=mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            index=position;
                                            // Same credentials as the update URL, plus only the
                                            // item Id.
                                            mobile_recharge2(clsVariables.DomailUrl(mContext)+"deletebank.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + item.getId());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })

                        .show();
            }
        });
        return row;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvArea;
        TextView tvMobile;
        ImageView bttnEdit;
        ImageView bttnDelete;
    }
    /**
     * Edit dialog of the most recent Edit click; Cancel and a successful update both dismiss it.
     */
    AlertDialog dialog;
    /**
     * Written by the WebService callbacks, or set to an exception message, and read by the handler
     * once the matching message arrives.
     */
    String responseMobile="";
    /**
     * Runs on the worker thread started by Update. The reply goes to responseMobile and what 1 is
     * sent; if creating or starting the task throws, the exception message follows the same path
     * and fails to parse as XML, ending in an error dialog.
     */
    private void mobile_recharge3(String myurl) {
        try {
            WebService task = new WebService(mContext, myurl, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    responseMobile=responseData;
                    handler.sendEmptyMessage(1);
                }
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();

        } catch (Exception ex) {
            responseMobile=ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same flow as mobile_recharge3 for the delete request, but signals what 0 so the reply is
     * handled as a deletion.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService task = new WebService(mContext, myurl, new OnTaskDoneListener() {
                public void onTaskDone(String responseData) {
                    responseMobile=responseData;
                    handler.sendEmptyMessage(0);
                }
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            task.execute();

        } catch (Exception ex) {
            responseMobile=ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter; worker threads and callbacks reach the UI only by sending it a message code.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Delete result: a reply such as
                // <data><status>Success</status><message>Deleted</message></data> shows "Deleted"
                // with a reload on OK. Any other status, compared case-sensitively, shows the
                // message with no reload.
                case 0:
                    customProgress.hideProgress();
                    try {
                        Document doc = null;
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // With no data element, nothing is shown beyond hiding the progress
                        // indicator.
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if ((strstatus.equals("Success"))) {
                                showCustomDialog2(strmessage);
                            } else {
                                showCustomDialog(strmessage);

                            }

                        }


                    } catch (Exception ex) {
                        // Parse failures, including a reply that is not XML, show the exception
                        // message.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Update result: the same parsing as case 0, but on Success it also clears the
                // name field and closes the edit dialog before the message appears.
                case 1:
                    customProgress.hideProgress();
                    try {
                        Document doc = null;
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if ((strstatus.equals("Success"))) {
                                etName.getText().clear();
                                dialog.dismiss();
                                showCustomDialog2(strmessage);
                            } else {
                                showCustomDialog(strmessage);

                            }

                        }


                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;


                // Area list sent by mobile_recharge4. Index 0 is always the " - Select Area - "
                // placeholder with opcode "0", and each Recharge element adds its Area as the
                // label and its Id as the opcode, so griditem and worldlist stay aligned by
                // position.
                case 2:
                    customProgress.hideProgress();
                    try {
                        griditem = new ArrayList<GridItem>();
                        worldlist = new ArrayList<String>();
                        GridItem item = new GridItem();
                        item.setTitle(" - Select Area - ");
                        item.setOpcode("0");
                        griditem.add(item);
                        worldlist.add(" - Select Area - ");
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db = dbf.newDocumentBuilder();

                            Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                            doc.getDocumentElement().normalize();
                            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                            if (listOfPersons.getLength() > 0) {
                                for (int s = 0; s < listOfPersons.getLength(); s++) {
                                    Node firstPersonNode = listOfPersons.item(s);
                                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element firstPersonElement = (Element) firstPersonNode;
                                        item = new GridItem();
                                        String Id = getValue("Id", firstPersonElement);
                                        String Title = getValue("Area", firstPersonElement);
                                        item.setTitle(Title);
                                        item.setOpcode(Id);
                                        griditem.add(item);
                                        worldlist.add(Title);
                                    }
                                }

                                // Requires etspArea to have been assigned before this message
                                // arrives.
                                etspArea.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, worldlist));
                                etspArea.setSelection(getIndex(etspArea,oldareaId));

                            } else {
                                // An empty reply or a reply without Recharge elements leaves the
                                // spinner unchanged and only shows a toast.
                                Toast.makeText(mContext, "No record(s) found", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

    };

    String AreaName="";
    ArrayList<String> worldlist;
    ArrayList<GridItem> griditem;
    String AreaId;

    /**
     * Blocking HTTP request on the calling thread, so it must not be called from the main thread.
     * Every outcome sends what 2, and a non-200 status stores "Error in request", which then fails
     * XML parsing in the handler and is only logged.
     */
    private void mobile_recharge4(String myurl) {
        try {
            HttpURLConnection urlConnection = WebService.open(myurl, null);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Create a new BufferedReader and use it to get the response
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                // Create a new buffered reader and String Builder
                BufferedReader buff = new BufferedReader(streamReader);
                StringBuilder dta = new StringBuilder();
                String chunks;
                // Check if it's null, if it's not null, add to the string
                while ((chunks = buff.readLine()) != null) {
                    dta.append(chunks);
                    // Reassigned on each line, so after the loop it holds all lines joined with no
                    // separators.
                    responseMobile = dta.toString();
                }
                handler.sendEmptyMessage(2);
            } else {
                responseMobile="Error in request";
                handler.sendEmptyMessage(2);
            }
        } catch (Exception ex) {
            responseMobile=ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Linear search that returns the first position whose item text equals myString exactly. For
     * example, items [" - Select Area - ", "North"] with "North" give 1, and an unmatched or empty
     * string gives 0, the placeholder.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equals(myString)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * has no children. If no element has the tag, item(0) is null and the call throws, which the
     * handler's catch turns into an error dialog.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef="";
        if(node!=null) {
          OperatorRef = nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    /**
     * The content view is passed only for layout parameters, since attachToRoot is false. The OK
     * button hides the dialog and does nothing else.
     */
    private void showCustomDialog(String messagetxt) {
        // Create a container for the layout (you can use a parent view like a FrameLayout)
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        // Inflate the custom layout/view
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create an AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Set the click listener for the OK button
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();

            }
        });
    }

    /**
     * Same as showCustomDialog, except that OK also calls getsearch with the literal string "null"
     * on the hosting BankList, so mContext must be a BankList.
     */
    private void showCustomDialog2(String messagetxt) {
        // Create a container for the layout (you can use a parent view like a FrameLayout)
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        // Inflate the custom layout/view
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create an AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Set the click listener for the OK button; also reloads the bank list
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
                ((BankList)mContext).getsearch("null");

            }
        });
    }

}
