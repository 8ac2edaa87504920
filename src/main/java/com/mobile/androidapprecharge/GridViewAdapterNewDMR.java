/*
 * Shows each saved money-transfer beneficiary as a row and drives the delete, verify and transfer
 * requests that row buttons start. A button click copies the row's item into adapter fields, opens
 * a confirm or form dialog, and builds a query URL on a worker thread from stored credentials. One
 * of four request methods posts that URL through WebService and stores the reply in
 * responseMobile. It then sends the handler a message code from 0 to 3. The handler parses the XML
 * reply on its own thread and shows a message, updates stored preferences, opens the OTP dialog or
 * refreshes the owning Dmr2 screen.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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

/**
 * Row adapter whose buttons also act as the controller for beneficiary requests. Request state
 * lives in instance fields shared by every row, so only one request flow is meant to be in
 * progress at a time.
 */
public class GridViewAdapterNewDMR extends ArrayAdapter<GridItem8> {
    private Context mContext;
    /**
     * Owning screen: it hosts the custom dialogs and its parseResult is called with the stored
     * reply after a successful delete.
     */
    Dmr2 activity;
    private int layoutResourceId;
    /**
     * Stays null until the first Transfer, Delete-Yes or Verify-Yes click assigns it, so the
     * transfer and OTP dialogs and the handler depend on one of those clicks having run first.
     */
    SharedPreferences SharedPrefs;
    /**
     * alertDialog holds the latest message dialog, alertDialog3 the OTP delete form and
     * alertDialog4 the transfer form; the handler dismisses the last two by these references after
     * a successful reply.
     */
    AlertDialog alertDialog, alertDialog3, alertDialog4;
    private ArrayList<GridItem8> mGridData = new ArrayList<GridItem8>();
    /**
     * accountno, ifsc, bank, id and name hold the beneficiary picked by the last row click; the
     * transfer dialog, OTP dialog and transfer URL read them instead of the row item.
     */
    String accountno="";
    String ifsc="";
    String bank="";
    String id = "";
    String name="";
    /**
     * Shared progress indicator shown before a request; each handler case and every onError hide
     * it again.
     */
    CustomProgress customProgress;
    /**
     * The same list is given to the ArrayAdapter superclass and kept in mGridData, which getView
     * reads by position.
     */
    public GridViewAdapterNewDMR(Context mContext, int layoutResourceId, ArrayList<GridItem8> mGridData, Dmr2 activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.activity = activity;
        this.mGridData = mGridData;
    }

    /**
     * Replaces the list getView reads from and asks attached views to redraw.
     */
    public void setGridData(ArrayList<GridItem8> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    /**
     * Binds one row, reusing a recycled row and its ViewHolder when one is offered, and wires the
     * three action buttons to this position's item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        // First use of a row view: inflate it and cache its child views in a ViewHolder tag so
        // later binds skip findViewById. The cast requires mContext to be an Activity, or a
        // ClassCastException is thrown.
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
            holder = (ViewHolder) row.getTag();
        }

        // Listeners are set again on every bind, so a recycled row's buttons always act on the
        // item now shown rather than the one it held before.
        final GridItem8 item = mGridData.get(position);
        holder.tvAccountName.setText(item.getName());
        // Bank, IFSC and account text go through Html.fromHtml, so any HTML markup in those values
        // is rendered; the name is set as plain text.
        holder.tvBank.setText(Html.fromHtml(item.getBank()));
        holder.tvIFSC.setText(Html.fromHtml(item.getIfsc()));
        holder.tvAccountNo.setText(Html.fromHtml(item.getAccount()));

        holder.bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preferences must be loaded here because showCustomDialogTransafer reads the
                // balance and credentials from SharedPrefs straight away.
                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                accountno = item.getAccount();
                bank = item.getBank();
                name = item.getName();
                ifsc = item.getIfsc();
                id = item.getId();
                showCustomDialogTransafer();
            }
        });
        // Delete asks for confirmation, then calls deletebene.aspx; the reply comes back as
        // handler code 0, which either finishes the delete or opens the OTP form.
        holder.bttnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to delete beneficiary?")
                        .setMessage(item.getName())
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Preferences, progress and the shared beneficiary fields are set
                                // on the UI thread before the worker starts, because the OTP
                                // dialog that may follow reads id and SharedPrefs.
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                accountno = item.getAccount();
                                bank = item.getBank();
                                name = item.getName();
                                ifsc = item.getIfsc();
                                id = item.getId();
                                // Network work runs on a new thread; any exception while building
                                // the URL, such as a missing stored username that cannot be
                                // encoded, is only printed and the progress stays visible.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Username and Password are URL-encoded, while
                                            // senderid and the beneficiary id are appended as
                                            // stored.
                                            String myurl = clsVariables.DomailUrl(mContext) + "deletebene.aspx?UserName="+
                                                    URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                                    "&Password="+
                                                    URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                    "&senderid="+ SharedPrefs.getString("senderid", null) +
                                                    "&beneid="+item.getId();
                                            mobile_recharge2(myurl);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        // Verify asks for confirmation, then sends the beneficiary details to beneverify.aspx; the
        // reply comes back as handler code 1.
        holder.bttnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("Are you sure want to verify beneficiary?")
                        .setMessage(item.getName())
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);
                                        accountno = item.getAccount();
                                        bank = item.getBank();
                                        name = item.getName();
                                         ifsc = item.getIfsc();
                                         id = item.getId();
                                        new Thread(new Runnable() {
                                            public void run() {
                                                try {
                                                    // Sender mobile comes from preferences; name, bank,
                                                    // IFSC and account number are taken from the row
                                                    // item and URL-encoded.
                                                    String myurl = clsVariables.DomailUrl(mContext) + "beneverify.aspx?UserName="+
                                                            URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                                            "&Password="+
                                                            URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                            "&mobile="+ SharedPrefs.getString("sendermobile", null) +
                                                            "&name="+URLEncoder.encode(item.getName(), "UTF-8")+
                                                            "&bank="+URLEncoder.encode(item.getBank(), "UTF-8")+
                                                            "&ifsc="+ URLEncoder.encode(item.getIfsc(), "UTF-8") +
                                                            "&accountno="+ URLEncoder.encode(item.getAccount(), "UTF-8");
                                                    mobile_recharge3(myurl);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }).start();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        return row;
    }
    /**
     * Builds the non-cancelable transfer form from the fields set by the row click, showing the
     * stored Balance2 and the beneficiary details. It sends dmr.aspx after confirmation; the reply
     * comes back as handler code 3, which dismisses this dialog through alertDialog4 on success.
     */
    private void showCustomDialogTransafer() {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_transfer_dialog, viewGroup, false);
        ImageView contact_bs_cross = dialogView.findViewById(R.id.contact_bs_cross);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tvBalance = dialogView.findViewById(R.id.tvBalance);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        EditText etAmount = dialogView.findViewById(R.id.etAmount);
        Button bttnTransfer = dialogView.findViewById(R.id.bttnTransfer);
        RadioButton rbIMPS = dialogView.findViewById(R.id.rbIMPS);
        RadioButton rbNEFT = dialogView.findViewById(R.id.rbNEFT);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.NewDialog);
        // Not cancelable, so the form closes only through the cross icon or a successful transfer
        // reply.
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog4 = builder.create();
        alertDialog4.show();
        tv_title.setText(Html.fromHtml("Transfer Money"));
        // Shows the balance saved by the last successful transfer reply, or the text "null" if
        // none was stored yet.
        tvBalance.setText("₹ " + SharedPrefs.getString("Balance2", null));
        tvAccountName.setText(name);
        tvBank.setText(bank);
        tvIFSC.setText(ifsc);
        tvAccountNo.setText(accountno);
        contact_bs_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog4.dismiss();
            }
        });
        bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is rejected here; any other text is sent as typed, with no
                // range or format check.
                if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showCustomDialog("Please enter amount");
                } else {
                    // A second confirmation shows the account number and name before money is
                    // sent.
                    new AlertDialog.Builder(activity)
                            .setTitle("Are you sure want to send money?")
                            .setMessage("Account no: "+ accountno + "\n"+"Name: "+ name)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    customProgress = CustomProgress.getInstance();
                                    customProgress.showProgress(activity, mContext.getString(R.string.app_name), false);
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                // mode is IMPS when the IMPS radio button is checked
                                                // and NEFT otherwise, so NEFT is also sent when
                                                // neither is checked.
                                                String myurl = clsVariables.DomailUrl(mContext) + "dmr.aspx?UserName="+
                                                        URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                                        "&Password="+
                                                        URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                        "&mode="+ (rbIMPS.isChecked()?"IMPS":"NEFT")+
                                                        "&mobile="+
                                                        SharedPrefs.getString("sendermobile", null) +
                                                        "&Amount="+
                                                        etAmount.getText().toString() +
                                                        "&bank="+
                                                        URLEncoder.encode(bank, "UTF-8")+
                                                        "&name="+
                                                        URLEncoder.encode(name, "UTF-8")+
                                                        "&accountno="+
                                                        URLEncoder.encode(accountno, "UTF-8")+
                                                        "&beneid="+
                                                        URLEncoder.encode(id, "UTF-8")+
                                                        "&ifsc="+
                                                        URLEncoder.encode(ifsc, "UTF-8");
                                                mobile_rechargeTransfer(myurl);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        });
    }
    /**
     * Opened only by handler code 0 when a delete reply is Success with a message other than
     * "Beneficiary deleted". It collects an OTP and sends it with the shared id to
     * deletebeneotp.aspx, whose reply comes back as handler code 2.
     */
    private void showCustomDialogDelete() {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_delete_dialog, viewGroup, false);
        ImageView contact_bs_cross = dialogView.findViewById(R.id.contact_bs_cross);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        EditText etOTP = dialogView.findViewById(R.id.etOTP);
        Button bttnTransfer = dialogView.findViewById(R.id.bttnTransfer);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        tv_title.setText(Html.fromHtml("Delete Beneficiary"));

        tvAccountName.setText(name);
        tvBank.setText(bank);
        tvIFSC.setText(ifsc);
        tvAccountNo.setText(accountno);
        contact_bs_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
        bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty OTP shows a prompt and sends nothing; any non-empty text is sent after
                // URL encoding.
                if (etOTP.getText().toString().equals("")) {
                    etOTP.requestFocus();
                    showCustomDialog("Please enter OTP");
                } else {
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(activity, mContext.getString(R.string.app_name), false);
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                String myurl = clsVariables.DomailUrl(mContext) + "deletebeneotp.aspx?UserName="+
                                                                        URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                                                                        "&Password="+
                                                                        URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") +
                                                                        "&senderid="+ SharedPrefs.getString("senderid", null) +
                                                                        "&mobile="+
                                                                        URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") +
                                                                        "&beneid="+ URLEncoder.encode(id, "UTF-8") +
                                                                        "&otp="+ URLEncoder.encode(etOTP.getText().toString(), "UTF-8");
                                                                mobile_rechargeDelete(myurl);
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
     * Transfer request: the reply text goes to responseMobile and the handler gets code 3.
     */
    private void mobile_rechargeTransfer(String myurl) {
        try {
            // Logs the URL with the password value masked, e.g. "...&Password=abc&mode=IMPS"
            // prints as "...&Password=****&mode=IMPS".
            System.out.println("output:........"+myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The reply is passed through the shared responseMobile field, then the code
                    // tells the handler which parser branch to run.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(3);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }}).execute();
        } catch (Exception ex) {
            // If starting the request throws, the exception text takes the place of the reply; the
            // handler then tries to parse it as XML, and a parse failure lands in its catch and is
            // shown in a dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(3);
        }
    }
    /**
     * OTP delete request: the reply goes to responseMobile and the handler gets code 2.
     */
    private void mobile_rechargeDelete(String myurl) {
        try {
            System.out.println("output:........"+myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(2);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }}).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);
        }
    }
    /**
     * First-step delete request: the reply goes to responseMobile and the handler gets code 0.
     */
    private void mobile_recharge2(String myurl) {
        try {
            System.out.println("output:........"+myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }}).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Verify request: the reply goes to responseMobile and the handler gets code 1.
     */
    private void mobile_recharge3(String myurl) {
        try {
            System.out.println("output:........"+myurl.replaceAll("Password=[^&]*", "Password=****"));
            new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }}).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter; replies are handled there, where dialogs, toasts and the activity can
     * be touched. Each case hides progress first, then reads status and message from the first
     * data element; a reply with no data element does nothing more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0, first delete step. "Success" with message "Beneficiary deleted" (any
                // case) finishes the delete; "Success" with any other message means an OTP is
                // needed; any other status shows the message.
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // getBytes uses the platform default charset to turn the reply back into
                        // bytes for the XML parser.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first data element is used; any later ones are ignored.
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String strstatus = GridViewAdapterNewDMR.getValue("status", eElement);
                            String strmessage = GridViewAdapterNewDMR.getValue("message", eElement);
                            // The status check is case-sensitive: "Success" passes, "success" goes
                            // to the error dialog.
                            if (strstatus.equals("Success")) {
                                if(strmessage.equalsIgnoreCase("Beneficiary deleted")) {
                                    // The whole reply is stored under "data" and then read back
                                    // for parseResult, so the owning screen rebuilds its list from
                                    // the reply.
                                    SharedPreferences.Editor editor = SharedPrefs.edit();
                                    editor.putString("data", responseMobile);
                                    editor.commit();
                                    Toast.makeText(mContext, strmessage, Toast.LENGTH_SHORT).show();
                                    activity.parseResult(SharedPrefs.getString("data", null));
                                }else {
                                    // Uses the id, name, bank, IFSC and account fields set by the
                                    // delete click.
                                    showCustomDialogDelete();
                                }
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Code 1, verify: the server message is shown in a dialog whatever the status.
                case 1:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String strstatus = GridViewAdapterNewDMR.getValue("status", eElement);
                            String strmessage = GridViewAdapterNewDMR.getValue("message", eElement);
                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Code 2, OTP delete: on "Success" the reply is stored, the OTP form is closed and
                // the screen refreshed from it; otherwise the message is shown and the OTP form
                // stays open for another try.
                case 2:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String strstatus = GridViewAdapterNewDMR.getValue("status", eElement);
                            String strmessage = GridViewAdapterNewDMR.getValue("message", eElement);
                            if (strstatus.equals("Success")) {
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("data", responseMobile);
                                editor.commit();
                                // alertDialog3 was set by showCustomDialogDelete, which is the
                                // only way code 2 is reached.
                                alertDialog3.dismiss();
                                Toast.makeText(mContext, strmessage, Toast.LENGTH_SHORT).show();
                                activity.parseResult(SharedPrefs.getString("data", null));
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Code 3, transfer: on "Success" the new balance2 value is saved as Balance2,
                // which the next transfer dialog shows, and the form is closed; otherwise the
                // message is shown and the form stays open.
                case 3:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Node nNode = nList.item(0);
                            Element eElement = (Element) nNode;
                            String strstatus = GridViewAdapterNewDMR.getValue("status", eElement);
                            String strmessage = GridViewAdapterNewDMR.getValue("message", eElement);
                            if (strstatus.equals("Success")) {
                              String strbalance2 = GridViewAdapterNewDMR.getValue("balance2", eElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance2", strbalance2);
                                editor.commit();
                                alertDialog4.dismiss();
                                Toast.makeText(mContext, strmessage, Toast.LENGTH_SHORT).show();
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };
    /**
     * Last reply text, shared by all four request paths and read by the handler case the sender
     * names.
     */
    String responseMobile = "";
    /**
     * Returns the text of the first child of the first descendant named tag, e.g. status Success
     * gives "Success", and an empty status element gives "". The named element must exist;
     * otherwise item(0) is null and the call throws, and every caller is inside the handler's try,
     * which shows the exception message.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
    /**
     * Shows a simple message dialog with an OK button that dismisses it; alertDialog always points
     * to the latest one opened.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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
     * Caches a row's views so recycled rows skip lookups; the three buttons are rebound for each
     * position in getView.
     */
    static class ViewHolder {
        TextView tvAccountName, tvBank, tvIFSC, tvAccountNo;
        Button bttnTransfer, bttnValidate, bttnDelete;
    }
}
