/*
 * Shows saved beneficiaries (name, bank, IFSC, account number) in rows with Transfer, Validate and
 * Delete buttons. Transfer opens TransferMoney with the row's details. Delete and Validate each
 * ask for confirmation, show customProgress, copy the row's item into adapter fields, and on a
 * worker thread build a request URL from credentials stored in the "MyPrefs" preferences.
 * mobile_recharge2 (delete) and mobile_recharge3 (verify) send it through WebService, store the
 * reply in responseMobile and post message 0 or 1 to handler. Case 0 opens DeleteBene with the
 * copied fields when the reply says "Success"; case 1 shows the server's message either way.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class GridViewAdapter8 extends ArrayAdapter<GridItem8> {

    /**
     * getView casts this to Activity for its LayoutInflater, so an Activity context is required.
     */
    private Context mContext;
    private int layoutResourceId;

    private ArrayList<GridItem8> mGridData = new ArrayList<GridItem8>();
    /**
     * Assigned from CustomProgress.getInstance() in each Yes handler before a request starts;
     * handler and both onError callbacks call hideProgress on it.
     */
    CustomProgress customProgress;
    /**
     * Loaded in each Yes handler before the worker thread reads credentials from it.
     */
    SharedPreferences SharedPrefs;
    Activity activity;
    Dmr2 activity2;
    /**
     * Reply of the latest request, shared by both request methods and read by handler; a second
     * request that answers before the first is handled overwrites it.
     */
    String responseMobile = "";
    /**
     * These hold copies of the item confirmed in the last Delete or Validate dialog, so handler
     * case 0 can pass them to DeleteBene after the reply. As adapter-wide fields, a later
     * confirmation on another row replaces them.
     */
    String accountno = "";
    String ifsc = "";
    String bank = "";
    String id = "";
    String bankid = "";
    String name = "";
    String mobile = "";

    /**
     * The list goes both to the ArrayAdapter base, which counts rows from it, and into mGridData,
     * which getView reads.
     */
    public GridViewAdapter8(Context mContext, int layoutResourceId, ArrayList<GridItem8> mGridData,Activity activity,Dmr2 activity2) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.activity=activity;
        this.activity2=activity2;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     *
     * @param mGridData
     */
    public void setGridData(ArrayList<GridItem8> mGridData) {
        // Only the list read by getView changes; the base class keeps the constructor's list for
        // its count.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // With no recycled row, a new row is inflated and its views are found once and kept in the
        // holder set as the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.tvAccountName = row.findViewById(R.id.tvAccountName);
            holder.tvBank = row.findViewById(R.id.tvBank);
            holder.tvIFSC = row.findViewById(R.id.tvIFSC);
            holder.tvAccountNo = row.findViewById(R.id.tvAccountNo);
            holder.bttnTransfer = row.findViewById(R.id.bttnTransfer);
            holder.bttnValidate = row.findViewById(R.id.bttnValidate);
            holder.bttnDelete = row.findViewById(R.id.bttnDelete);


            row.setTag(holder);
        } else {
            // A recycled row reuses its stored holder instead of looking its views up again.
            holder = (ViewHolder) row.getTag();
        }

        // Listeners are set again on every bind so the buttons of a recycled row act on the
        // current item, which the final local captures.
        final GridItem8 item = mGridData.get(position);
        holder.tvAccountName.setText(item.getName());
        // Bank, IFSC and account are passed through Html.fromHtml, so markup in those values is
        // interpreted, while the name is shown as plain text.
        holder.tvBank.setText(Html.fromHtml(item.getBank()));
        holder.tvIFSC.setText(Html.fromHtml(item.getIfsc()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getAccount()));
        holder.bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras keys "account", "ifsc", "bank", "id" and "name" are the same ones
                // case 0 of handler uses when opening DeleteBene.
                Intent myIntent = new Intent(mContext, TransferMoney.class);
                myIntent.putExtra("account", item.getAccount());
                myIntent.putExtra("ifsc", item.getIfsc());
                myIntent.putExtra("bank", item.getBank());
                myIntent.putExtra("id", item.getId());
                myIntent.putExtra("name", item.getName());
                mContext.startActivity(myIntent);
            }
        });

        holder.bttnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog for deletion, with the beneficiary name as its message.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to delete beneficiary?")
                        .setMessage(item.getName())

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Preferences are read at confirmation time so the request uses
                                // the current Username, Password and senderid.
                                SharedPrefs = mContext.getSharedPreferences(
                                        "MyPrefs", android.content.Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                // Copied before the request so handler case 0 can still reach
                                // these values after the reply arrives.
                                accountno = item.getAccount();
                                bank = item.getBank();
                                name = item.getName();
                                ifsc = item.getIfsc();
                                id = item.getId();
                                // Continue with delete operation
                                Thread thr2 = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // UserName and Password are URL-encoded as UTF-8 (for
                                            // example "a b" becomes "a+b"); senderid and beneid
                                            // are appended unencoded.
                                            mobile_recharge2(clsVariables.DomailUrl(mContext) + "deletebene.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                                    + "&senderid=" + SharedPrefs.getString("senderid", null) + "&beneid=" + item.getId());
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                thr2.start();
                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the dialog without starting any request.
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        });

        holder.bttnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog for verifying the beneficiary, again showing the name.
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to verify beneficiary?")
                        .setMessage(item.getName())

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefs = mContext.getSharedPreferences(
                                        "MyPrefs", android.content.Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                accountno = item.getAccount();
                                bank = item.getBank();
                                name = item.getName();
                                ifsc = item.getIfsc();
                                id = item.getId();
                                // Continue with verify operation
                                Thread thr2 = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // name and bank are URL-encoded; mobile comes from the
                                            // "sendermobile" preference, and ifsc and account are
                                            // appended unencoded.
                                            mobile_recharge3(clsVariables.DomailUrl(mContext) + "beneverify.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile=" + SharedPrefs.getString("sendermobile", null) + "&name=" + URLEncoder.encode(item.getName(), "UTF-8") + "&bank=" + URLEncoder.encode(item.getBank(), "UTF-8") + "&ifsc=" + item.getIfsc() + "&accountno=" + item.getAccount());
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                thr2.start();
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
        TextView tvAccountName;
        TextView tvBank;
        TextView tvIFSC;
        TextView tvAccountNo;
        Button bttnTransfer;
        Button bttnValidate;
        Button bttnDelete;
    }

    /**
     * Sends the delete request through WebService; its reply is stored and posted as message 0.
     * onError only shows a toast and hides the progress, so handler is not reached on that path.
     * If building or starting the task throws, the exception message is used as the reply, which
     * then reaches handler as message 0.
     */
    private void mobile_recharge2(String myurl) {
        try {
            WebService webService = new WebService(mContext, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

            });
            webService.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same flow as mobile_recharge2 for the verify request, but posts message 1 so handler can
     * tell the two replies apart.
     */
    private void mobile_recharge3(String myurl) {
        try {
            WebService webService = new WebService(mContext, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

            });
            webService.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * msg.what tells which request answered: 0 for delete, 1 for verify. A Handler built without a
     * Looper runs on the thread that created the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        // Only the first data element is read; with none, nothing is shown and no
                        // screen is opened.
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            final String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // On an exact "Success", DeleteBene is opened with the fields captured
                            // at confirmation rather than the row's current item; any other status
                            // shows the server message.
                            if (strstatus.equals("Success")) {
                                Intent myIntent = new Intent(mContext, DeleteBene.class);
                                myIntent.putExtra("account", accountno);
                                myIntent.putExtra("ifsc", ifsc);
                                myIntent.putExtra("bank", bank);
                                myIntent.putExtra("id", id);
                                myIntent.putExtra("name", name);
                                mContext.startActivity(myIntent);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // Also reached when status or message is missing, because getValue throws
                        // for an absent tag.
                        showCustomDialog(ex.getMessage());
                    }
                }
                break;
                case 1: {
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            final String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            // Both outcomes show the server message; the status only decides
                            // nothing here.
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                }
                break;
            }
        }

    };

    /**
     * Returns the text of the first child of the first matching tag, or "" when the tag is empty.
     * Example: status holding Success gives "Success". An absent tag makes item(0) return null, so
     * getChildNodes throws NullPointerException, which handler catches.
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

    private void showCustomDialog(String messagetxt) {
        // The content view only supplies layout parameters for inflation; attachToRoot is false,
        // so the dialog view is not added to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        //Now we need an AlertDialog.Builder object
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        //setting the view of the builder to our custom view that we already inflated
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide() makes the dialog invisible without dismissing it.
                alertDialog.hide();
            }
        });
    }
}
