/*
 * Binds each recharge-history record into a list row and wires the row's buttons to server
 * requests. getView fills a cached ViewHolder. It then picks the complaint button or the complaint
 * label from the stored user type, the record's status and its dispute value, and attaches click
 * handlers. For a non-administrator, a complaint opens a dialog whose reason spinner is filled by
 * getComplainTypes and parseResultComplainTypes; submitting goes through mobile_recharge3 to
 * parseResult, which marks the record Pending and updates that row. For an administrator, the
 * button calls mobile_recharge4 instead, and parseResult4 shows the reply's message. The
 * customProgress, dialog, spUsertype and ComplainType fields carry state from one of these steps
 * to the next, so each handler depends on an earlier step having set them.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class GridViewAdapter11 extends ArrayAdapter<GridItem2> {
    Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem2> mGridData = new ArrayList<>();
    /**
     * Progress overlay shared by every request path: each request shows it, and the matching parse
     * method or onError hides it.
     */
    CustomProgress customProgress;
    EditText etRemarks;
    /**
     * Holds whichever complaint or details dialog was created last; parseResult cancels it after a
     * successful complaint, and the Cancel and close buttons dismiss it.
     */
    AlertDialog dialog;
    /**
     * Fetched only when a row is first inflated, then read on every bind and click for Usertype,
     * Username and Password.
     */
    SharedPreferences SharedPrefs;
    /**
     * Spinner of the complaint dialog opened most recently; parseResultComplainTypes attaches the
     * fetched reasons to whatever spinner this field points at when the reply arrives.
     */
    Spinner spUsertype;
    /**
     * Reason last picked in the spinner, sent as the message parameter; it starts empty and keeps
     * the previous dialog's choice until a new selection is made.
     */
    String ComplainType="";
    /**
     * Reason names parsed from the complaint-types reply, rebuilt as a new list on each fetch.
     */
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    ViewHolder holder;
    String rechargeid="";

    /**
     * The same list object is handed to the superclass and kept in mGridData, so the rows
     * ArrayAdapter counts match the items getView fetches by position.
     */
    public GridViewAdapter11(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Swaps the list that getView reads from and asks the attached view to redraw.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    /**
     * Reuses convertView when it is given; a new row is inflated only when it is null, and its
     * child views are looked up once and stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.grid_item_title);
            holder.tvStatus = row.findViewById(R.id.tvStatus);
            holder.grid_item_cashback = row.findViewById(R.id.grid_item_cashback);
            holder.ll_view = row.findViewById(R.id.ll_view);

            holder.tvCost = row.findViewById(R.id.tvCost);
            holder.tvBalance = row.findViewById(R.id.tvBalance);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.bttnComplain = row.findViewById(R.id.bttnComplain);
            holder.bttnDetails = row.findViewById(R.id.bttnDetails);
            holder.imageView = row.findViewById(R.id.grid_item_image);
            holder.imgShare = row.findViewById(R.id.imgShare);
            holder.complainText = row.findViewById(R.id.complainText);
            holder.grid_item_opname = row.findViewById(R.id.grid_item_opname);
            holder.grid_item_number = row.findViewById(R.id.grid_item_number);
            // Preferences are loaded only in this inflate branch; the field then serves every
            // later bind, including binds of recycled rows.
            SharedPrefs = mContext.getSharedPreferences("MyPrefs", mContext.MODE_PRIVATE);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final GridItem2 item = mGridData.get(position);

        holder.bttnDetails.setVisibility(View.GONE);



        // Administrators always get a Status button, whatever the record holds. Other users get a
        // Complain button only on a Success record with an empty dispute, a label once a dispute
        // exists, and neither for any other status. Example: status Success with dispute Pending
        // gives the label Complain Pending in the pending colour, and any other non-empty dispute
        // gives Complain Solved.
        if(SharedPrefs.getString("Usertype",null).equalsIgnoreCase("Administrator")){
            holder.complainText.setVisibility(View.GONE);
            holder.bttnComplain.setVisibility(View.VISIBLE);
            holder.bttnComplain.setText("Status");
            holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.btn_background_new_primary));
        } else {
            // Each branch sets the visibility of both views because a recycled row would otherwise
            // keep the previous record's button or label.
            if (item.getStatus().equalsIgnoreCase("Success")){
                if(item.getDispute().equalsIgnoreCase("")){
                    holder.complainText.setVisibility(View.GONE);
                    holder.bttnComplain.setVisibility(View.VISIBLE);
                    holder.bttnComplain.setText("Complain");
                    holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.btn_background_new_primary));
                } else {
                    holder.bttnComplain.setVisibility(View.GONE);
                    holder.complainText.setVisibility(View.VISIBLE);
                    if(item.getDispute().equalsIgnoreCase("Pending")){
                        holder.complainText.setText("Complain Pending");
                        holder.complainText .setTextColor(mContext.getResources().getColor(R.color.pending));
                    } else {
                        holder.complainText.setText("Complain Solved");
                        holder.complainText .setTextColor(mContext.getResources().getColor(R.color.jade));
                    }

                }

            } else {
                holder.complainText.setVisibility(View.GONE);
                holder.bttnComplain.setVisibility(View.GONE);
                holder.bttnComplain.setText("Complain");
                holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.btn_background_new_primary));
            }

        }

        holder.grid_item_cashback.setText("\u20B9 " + item.getCommamt());

        holder.tvStatus.setText(Html.fromHtml("" + item.getStatus()));
        // The leading <br/> puts the operator id on its own line. Making the text selectable lets
        // the user copy the id and commission.
        holder.titleTextView.setText(Html.fromHtml("<br/>OprId " + item.getOperatorid() + "<br/>Comm \u20B9 " + item.getCommamt()));
        holder.titleTextView.setTextIsSelectable(true);
        // The operator name is trimmed and bolded together with the service type in brackets, for
        // example an operator name with a trailing space and service Mobile renders as the bold
        // text Name (Mobile).
        holder.grid_item_opname.setText(Html.fromHtml("<b>" + item.getOpname().trim() + " (" + item.getServicetype()+")" + "</b>"));
        holder.grid_item_number.setText(Html.fromHtml("<b>" + item.getNumber() + "</b>"));
        holder.tvCost.setText(Html.fromHtml("\u20B9 " + item.getCost()));
        // Comparisons ignore case. Reverse and refund share one colour, and any status other than
        // Success, Failure, reverse or refund falls through to the pending colour.
        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.jade));
        } else if (item.getStatus().equalsIgnoreCase("Failure")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
        } else if (item.getStatus().equalsIgnoreCase("reverse") || item.getStatus().equalsIgnoreCase("refund")) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.reverse));
        } else {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.pending));
        }
        holder.tvBalance.setText(Html.fromHtml("\u20B9 " + item.getBalance()));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));

        // The share icon appears only for Success records; the same rule is applied again after
        // the listener is attached.
        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.imgShare.setVisibility(View.VISIBLE);
        } else {
            holder.imgShare.setVisibility(View.GONE);
        }


        // Loads the operator image asynchronously, showing the animated placeholder while it loads
        // and nopreview if it fails. Picasso ties the request to the ImageView, so a recycled
        // row's earlier load is replaced.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(holder.imageView);


        // The listener is replaced on every bind, so it always captures the record currently
        // shown. It copies that record's fields as extras into RechargeDetails.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, RechargeDetails.class);
                intent.putExtra("image", item.getImage());
                intent.putExtra("amount", item.getAmount());
                intent.putExtra("status", item.getStatus());
                intent.putExtra("date", item.getRechargedate());
                intent.putExtra("opname", item.getOpname());
                intent.putExtra("number", item.getNumber());
                intent.putExtra("txnid", item.getRechargeid());
                intent.putExtra("Opref", item.getOperatorid());
                intent.putExtra("cashback", item.getCommamt());
                intent.putExtra("closingBal", item.getBalance());
                intent.putExtra("service", item.getServicetype());
                mContext.startActivity(intent);
            }
        });

        if (item.getStatus().equalsIgnoreCase("Success")) {
            holder.imgShare.setVisibility(View.VISIBLE);
        } else {
            holder.imgShare.setVisibility(View.GONE);
        }


        // Usertype is read again at click time rather than reusing the choice made when the row
        // was bound.
        holder.bttnComplain.setOnClickListener(vw -> {
            if ( SharedPrefs.getString("Usertype",null).equalsIgnoreCase("Administrator")){
                customProgress=CustomProgress.getInstance();
                customProgress.showProgress(mContext,mContext.getString(R.string.title_pleasewait),false);
                // The status-check URL is built and mobile_recharge4 is started on a new thread.
                // Any exception is only printed, which leaves the progress overlay visible.
                Thread thread = new Thread(()->{
                    try {
                        // Username and password are URL-encoded as UTF-8, while the recharge id is
                        // appended unencoded.
                        mobile_recharge4(clsVariables.DomailUrl(mContext) + "checkstatus.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+"&id="+item.getRechargeid());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                thread.start();

            } else {
                // Re-checks the condition that made the Complain button visible, so a click on any
                // other record does nothing.
                if (item.getStatus().equalsIgnoreCase("Success") && item.getDispute().equalsIgnoreCase("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                    // The dialog layout is inflated with a null parent because the AlertDialog
                    // supplies the container when the layout is set as its view.
                    View dialogView = inflater.inflate(R.layout.input_complain_dailog, null);
                    TextView tvDetails = dialogView.findViewById(R.id.tvDetails);
                    spUsertype = dialogView.findViewById(R.id.spUsertype);

                    tvDetails.setText("Complain For Ref. Id: " + item.getRechargeid());
                    // The dialog is not cancelable, so only Cancel or a successful submit closes
                    // it.
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    Button bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    Button bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);



                    // The dialog is created before the reasons are fetched. spUsertype must
                    // already point at this dialog's spinner because parseResultComplainTypes
                    // fills that field when the reply arrives.
                    dialog = builder.create();

                    getComplainTypes();


                    spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, final View view,
                                                   int position, long id) {
                            // Stores the text of the chosen entry in the shared field that the
                            // submit handler reads.
                            ComplainType=parent.getItemAtPosition(position).toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });


                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an entry named Select is refused, and the user is prompted for
                            // a reason. Any other value is submitted, including the empty starting
                            // value if nothing was ever selected.
                            if (ComplainType.equalsIgnoreCase("Select")) {
                                showCustomDialog("Select Reason");
                            } else {

                                customProgress=CustomProgress.getInstance();
                                customProgress.showProgress(mContext,mContext.getString(R.string.title_pleasewait),false);
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The item and holder captured at bind time are passed
                                            // along so that parseResult can update this exact row
                                            // after a successful dispute.
                                            mobile_recharge3(item,holder, clsVariables.DomailUrl(mContext) + "Dispute.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+"&message="+URLEncoder.encode(ComplainType, "UTF-8")+"&rechargeId="+item.getRechargeid());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            }

                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the complaint dialog without sending anything.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }

        });

        // Shows the record's id, complaint message and reply in a cancelable dialog, so Back or a
        // touch outside closes it as well as the close button.
        holder.bttnDetails.setOnClickListener(vw -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.show_complain_details_dailog, null);

            TextView tvId = dialogView.findViewById(R.id.tvId);
            TextView tvComplain = dialogView.findViewById(R.id.tvComplain);
            TextView tvReply = dialogView.findViewById(R.id.tvReply);

            // Concatenating with an empty string shows a null value as the text null instead of
            // throwing.
            tvId.setText("" + item.getRechargeid());
            tvComplain.setText("" + item.getComplainMsg());
            tvComplain.setText("" + item.getComplainMsg());
            tvReply.setText("" + item.getComplainReply());
            builder.setCancelable(true);
            builder.setView(dialogView);
            ImageButton fullscreen_dialog_close = dialogView.findViewById(R.id.fullscreen_dialog_close);

            dialog = builder.create();


            fullscreen_dialog_close.setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.show();
        });

        return row;

    }
    /**
     * Requests the complaint reasons for the logged-in user. The reply is handled asynchronously
     * through the listener by parseResultComplainTypes, which also hides the progress shown here.
     * On error a toast is shown instead.
     */
    private void getComplainTypes() {
        customProgress=CustomProgress.getInstance();
        customProgress.showProgress(mContext,mContext.getString(R.string.app_name),false);
        try {
            String FEED_URL= clsVariables.DomailUrl(mContext) + "getcomplaintypes.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") + "&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8");
            WebService webServiceCall = new WebService(mContext, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultComplainTypes(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webServiceCall.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Collects the text of the Name child of each Recharge element, in document order. For
     * example, two Recharge elements named A and B give a spinner listing A then B. A new adapter
     * is set only when at least one Recharge element exists, so an empty reply leaves the spinner
     * unchanged. Parse errors are only printed.
     */
    private void parseResultComplainTypes(String result) {
        customProgress.hideProgress();
        worldlist = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The reply string is encoded with the platform default charset before it is parsed.
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;

                        String Title = getValue("Name", firstPersonElement);
                        worldlist.add(Title);
                    }
                }

                adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, worldlist);
                // The open drop-down list uses a separate item layout from the closed spinner,
                // which uses the framework's simple_spinner_item.
                adapter.setDropDownViewResource(R.layout.simple_spinner_item_black);
                spUsertype.setAdapter(adapter);



            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Per-row cache of child views, stored as the row's tag. Being static, it keeps no reference
     * to the adapter.
     */
    static class ViewHolder {
        EditText etRemarks;
        TextView tvStatus,tvCost,tvBalance,tvDate;
        Button bttnComplain,bttnDetails;
        TextView complainText,titleTextView;
        TextView grid_item_opname,grid_item_number,grid_item_cashback;
        ImageView imageView,imgShare;
        LinearLayout ll_view;

    }
    /**
     * Holds the last raw reply seen by mobile_recharge3, or the exception message if starting that
     * request threw.
     */
    String responseMobile = "";
    /**
     * Sends the dispute request to myurl. A reply is routed to parseResult with the same item and
     * holder; a failure shows an error toast and hides the progress.
     */
    final void mobile_recharge3(GridItem2 item_,ViewHolder holder,String myurl){
        try {

            WebService webServiceCall = new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile=responseData;
                    parseResult(item_,holder,responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webServiceCall.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
        }
    }
    /**
     * Reads status and message from the first data element. On Success it cancels the complaint
     * dialog, sets the record's dispute to Pending and swaps the row's button for the Pending
     * label without a rebind. The message is shown whenever a data element exists, and a parse
     * failure shows the exception message instead.
     */
    private void parseResult(GridItem2 item_,ViewHolder holder,String result) {
        customProgress.hideProgress();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {

                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);

                if(strstatus.equalsIgnoreCase("Success")){
                    dialog.cancel();

                    // Changing the record itself keeps later binds consistent: getView maps a
                    // Success record with dispute Pending to this same label.
                    item_.setDispute("Pending");
                    holder.bttnComplain.setVisibility(View.GONE);
                    holder.complainText.setVisibility(View.VISIBLE);
                    if(item_.getDispute().equalsIgnoreCase("Pending")){
                        holder.complainText.setText("Complain Pending");
                        holder.complainText .setTextColor(mContext.getResources().getColor(R.color.pending));
                    }

                }

                showCustomDialog(strmessage);
            }
        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }

    /**
     * Sends the status-check request to myurl and hands a reply to parseResult4. On error it shows
     * a toast and hides the progress.
     */
    private void mobile_recharge4(String myurl) {
        try {

            WebService webServiceCall = new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult4(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webServiceCall.execute();
        } catch (Exception ex) {

        }
    }
    /**
     * Shows only the message of the first data element. Status is still looked up, so a data
     * element without a status child throws, and the exception message is shown instead.
     */
    private void parseResult4(String result) {
        customProgress.hideProgress();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {

                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);


                showCustomDialog(strmessage);
            }
        } catch (Exception ex) {
            showCustomDialog(ex.getMessage());
        }
    }
    /**
     * Returns the text of the first child of the first descendant named tag. For example,
     * <status>Success</status> gives Success, while <status/> gives an empty string. A missing tag
     * makes item(0) return null, so the chained call throws a NullPointerException that every
     * caller catches.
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
     * Inflates my_dialog against the activity's content view only to get layout parameters (attach
     * is false), then shows the message and hides the dialog when OK is pressed. This requires
     * mContext to be an Activity.
     */
    final void showCustomDialog(String messagetxt) {
        final ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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
     * Same message dialog, but OK also opens Rechargehistory and finishes the current activity, so
     * the history screen starts again with fresh data.
     */
    private void showCustomDialog2(String messagetxt) {
        final ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.hide();
                Intent intent = new Intent(mContext, Rechargehistory.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
    }
}
