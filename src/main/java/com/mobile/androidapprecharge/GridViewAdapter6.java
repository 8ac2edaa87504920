/*
 * Binds a list of GridItem6 entries into rows showing balance type, mode, date, a coloured status,
 * optional remarks with bank, and an amount. getView inflates a row or reuses a recycled one,
 * caches its child views in a ViewHolder, and fills them from the item at that position. A
 * separate path runs a URL through WebService.open on the calling thread, stores the body in
 * responseMobile and posts message 0 to handler. handler hides customProgress, parses the body as
 * XML and shows the first data element's message through showCustomDialog, so customProgress must
 * be assigned before that message arrives.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter6 extends ArrayAdapter<GridItem6> {

    /**
     * getView casts this to Activity to get its LayoutInflater, so the context passed in must be
     * an Activity.
     */
    private Context mContext;
    private int layoutResourceId;

    private ArrayList<GridItem6> mGridData = new ArrayList<GridItem6>();
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    Activity activity;
    /**
     * Holds the last reply body or error text; mobile_recharge2 writes it and handler reads it.
     */
    String responseMobile="";
    /**
     * The same list goes to the ArrayAdapter base, which uses it for the row count, and into
     * mGridData, which getView reads items from.
     */
    public GridViewAdapter6(Context mContext, int layoutResourceId, ArrayList<GridItem6> mGridData,Activity activity) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activity=activity;
    }

    /**
     * Updates grid data and refresh grid items.
     * @param mGridData
     */
    public void setGridData(ArrayList<GridItem6> mGridData) {
        // Only the field read by getView is replaced; the ArrayAdapter base keeps the list given
        // to the constructor for its count.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated, its
        // views are looked up once and the holder is stored as the row's tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.tvStatus= row.findViewById(R.id.tvStatus);
            holder.tvBalancetype = row.findViewById(R.id.tvBalancetype);
            holder.tvMode = row.findViewById(R.id.tvMode);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.tvRemarks = row.findViewById(R.id.tvRemarks);
            holder.tvAmount = row.findViewById(R.id.tvAmount);
            holder.bttnTransfer = row.findViewById(R.id.bttnTransfer);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no findViewById calls are needed.
            holder = (ViewHolder) row.getTag();
        }

        final GridItem6 item = mGridData.get(position);
        // Values are placed into the HTML string as they are, so any markup characters inside them
        // are read as HTML by Html.fromHtml.
        holder.tvBalancetype.setText(Html.fromHtml("<b>"+item.getBalancetype()+"</b>"));
        holder.tvMode.setText(Html.fromHtml("<b>"+item.getMode()+"</b>"));
        holder.tvDate.setText(Html.fromHtml("<b>"+item.getDate()+"</b>"));
        // "Rejected" and "Pending" are matched ignoring case and each get their own colour; every
        // other status, such as "Success", gets the same colour as the amount.
        if(item.getStatus().equalsIgnoreCase("Rejected"))
            holder.tvStatus.setText(Html.fromHtml("<b><font color='#c62828'>"+item.getStatus()+"</font></b>"));
        else if(item.getStatus().equalsIgnoreCase("Pending"))
            holder.tvStatus.setText(Html.fromHtml("<b><font color='#f57c00'>"+item.getStatus()+"</font></b>"));
        else
            holder.tvStatus.setText(Html.fromHtml("<b><font color='#007239'>"+item.getStatus()+"</font></b>"));

        // The remarks view is hidden only when both remarks and bank are empty. The else branch
        // must set VISIBLE again, because a recycled row may have been hidden for an earlier item.
        // Example: remarks "ok" with bank "" shows "ok" followed by an empty line break.
        if (item.getRemarks().length() == 0 && item.getBank().length() == 0) {
            holder.tvRemarks.setVisibility(View.GONE);
        } else {
            holder.tvRemarks.setVisibility(View.VISIBLE);
            holder.tvRemarks.setText(Html.fromHtml ("<b>"+item.getRemarks()+"<br/>"+item.getBank()+"</b>"));
        }
        // The amount is shown after the rupee sign, in the same colour as a non-rejected,
        // non-pending status.
        holder.tvAmount.setText(Html.fromHtml("<font color='#007239'>₹ "+item.getAmount()+"</font>"));
        return row;
    }

    /**
     * Caches a row's child views so each is looked up only once per inflated row.
     */
    static class ViewHolder {
        TextView tvBalancetype;
        TextView tvMode;
        TextView tvDate;
        TextView tvRemarks;
        TextView tvAmount;
        TextView tvStatus;
        Button bttnTransfer;
    }

    /**
     * Makes a blocking HTTP call, so it must run off the main thread. An OK body, a non-200 code
     * and an exception each end with exactly one sendEmptyMessage(0), so handler runs once per
     * call.
     */
    private void mobile_recharge2(String myurl) {
        try {
            //Calling the webservice...
            HttpURLConnection urlConnection = WebService.open(myurl, null);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Create a new input stream from the connection
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader read = new InputStreamReader(inputStream);
                BufferedReader buff = new BufferedReader(read);
                StringBuilder dta = new StringBuilder();
                String chunks;
                // readLine strips line breaks, so the lines are joined with no separator;
                // responseMobile is refreshed after each line and ends as the whole body.
                while ((chunks = buff.readLine()) != null) {
                    dta.append(chunks);
                    responseMobile = dta.toString();
                }
                handler.sendEmptyMessage(0);
            } else {
                // This text is not XML, so parsing it in handler throws and the dialog shows the
                // parser's error message.
                responseMobile = "Error in request";
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates the adapter, so
     * handleMessage runs on that thread, where dialogs can be shown.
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
                        // Only the first data element is read; when there is none, no dialog is
                        // shown.
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            // Both outcomes show the server's message; "Success" is compared
                            // case-sensitively.
                            if(strstatus.equals("Success"))
                            {
                                showCustomDialog(strmessage);
                            }
                            else {
                                showCustomDialog(strmessage);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // Covers parse errors and also a missing status or message tag, for which
                        // getValue throws.
                        showCustomDialog(ex.getMessage());
                    }
                }
                break;
            }
        }

    };

    /**
     * Returns the text of the first child of the first matching tag, or "" when that tag is empty.
     * Example: status holding Success gives "Success"; an empty message tag gives "". A missing
     * tag makes item(0) return null, so getChildNodes throws NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String OperatorRef="";
        if(node!=null)
        {
            OperatorRef=nodeList.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    private void showCustomDialog(String messagetxt) {
        // The content view is passed only so the inflated layout gets proper layout parameters;
        // attachToRoot is false, so it is not added there.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);

        //Now we need an AlertDialog.Builder object
        TextView tvDialogText=dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk=dialogView.findViewById(R.id.buttonOk);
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
