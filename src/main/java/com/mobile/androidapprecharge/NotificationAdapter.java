/*
 * Shows notification rows and also holds a request-and-reply path that reports a server result in
 * a dialog. getView fills the message, a bold title and the date from each GridItem5, all through
 * Html.fromHtml. mobile_recharge2 starts a WebService, and its callback stores the reply in
 * responseMobile and posts message 0. The handler then parses that reply as XML and shows its
 * message with showCustomDialog. responseMobile is the state shared between the callback and the
 * handler, so it must be written before the message is sent.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NotificationAdapter extends ArrayAdapter<GridItem5> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem5> mGridData  = new ArrayList<>();
    String responseMobile ="";
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    Activity activity;
    public NotificationAdapter(Context context,int layoutResourceId, ArrayList<GridItem5> mGridData,Activity activity) {
        super(context,layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
        this.activity=activity;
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
        final ViewHolder holder;
        if (row == null) {
            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvAddDate = row.findViewById(R.id.tvAddDate);
            holder.tvMessage = row.findViewById(R.id.tvMessage);
            holder.tvTitle = row.findViewById(R.id.tvTitle);
            holder.tvImage= row.findViewById(R.id.tvImage);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final GridItem5 item = mGridData.get(position);
        {
            // Because of the "" prefix, a null field is shown as the text "null".
            holder.tvMessage.setText(Html.fromHtml("" +item.getUsername()));
            // The name is wrapped in b tags so fromHtml renders the title in bold; any HTML inside
            // the name itself is rendered too.
            holder.tvTitle.setText(Html.fromHtml("" +"<b>"+item.getName()+"</b>"));
            // The date view is filled from getBalance.
            holder.tvAddDate.setText(Html.fromHtml("" +item.getBalance()));
        }

        return row;


    }
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {   customProgress.hideProgress();
                try{
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // getBytes uses the platform default charset to turn the stored reply back
                    // into bytes for the parser.
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    // Only the first data element is read; a reply with none shows no dialog.
                    if (nodeList.getLength() >0) {
                        Node node=nodeList.item(0);
                        Element elem = (Element) node;
                        String strstatus = getValue("status", elem);
                        String strmessage = getValue("message", elem);
                        // Both branches show the message, so the user sees the server's text
                        // whatever the status.
                        if(strstatus.equals("Success"))
                        {
                            showCustomDialog(strmessage);
                        }
                        else{
                            showCustomDialog(strmessage);
                        }
                    }

                }
                catch (Exception ex)
                {
                    // Any parse or lookup failure, including a missing status or message tag,
                    // shows the exception message instead.
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };
    static class ViewHolder {
        TextView tvAddDate,tvMessage,tvTitle;
        ImageView tvImage;
    }
    private void mobile_recharge2(String myurl) {
        try {
            // onError is empty, so a failed request shows nothing.
            OnTaskDoneListener onTaskDoneListener=new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile =responseData;
                    handler.sendEmptyMessage(0);

                }
                @Override
                public void onError() {

                }
            };
            WebService webService=new WebService(mContext,myurl,onTaskDoneListener);
            webService.execute();

        } catch (Exception e) {

            // If building or starting the request throws, the handler still runs and parses
            // whatever responseMobile last held.
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Returns the text of the first child of the first element named tag below element. For
     * example, a status element holding Success gives "Success" and an empty element gives "". A
     * missing tag makes item(0) null and throws NullPointerException.
     */
    private static String getValue(String tag, org.w3c.dom.Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String OperatorRef="";
        if(node!=null)
        {
            OperatorRef=nodes.item(0).getNodeValue();
        }
        return OperatorRef;
    }
    private void showCustomDialog(String messagetxt) {
        // The activity's content view is passed only so the dialog layout gets layout parameters;
        // with attachToRoot false nothing is added to it.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        // The builder uses mContext, which must be able to host a dialog window.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
    }
}
