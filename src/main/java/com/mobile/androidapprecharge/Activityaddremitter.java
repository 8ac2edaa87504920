/*
 * Registers a money-transfer sender (remitter) from a form and, once the server accepts it, saves
 * the sender's details and opens Dmr2. Tapping submit validates the fields in order, then a
 * background thread builds an addsender.aspx URL and passes it to mobile_recharge2. The OTP button
 * builds a getsender2.aspx URL and passes it to mobile_recharge3. Both methods run a WebService,
 * put the reply in responseMobile and post message 0 or 1 to handler, which parses the XML on the
 * main thread. The Mode extra decides whether the OTP field is shown and required.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Activityaddremitter extends AppCompatActivity {

	/**
	 * Latest server reply, or an exception message. It is written by the WebService callbacks and
	 * read by handler, so each request overwrites the previous one.
	 */
	String responseMobile = "";
	Button bttnSubmit,bttnOTP;
	ProgressDialog progressDialog;
	/**
	 * Shown before each request and hidden by onError or by handler cases 0 and 1.
	 */
	CustomProgress customProgress;
	Intent intent;
	EditText etMobile,etName,etSurname,etPincode,etOTP,etCountry,etCity,etState,etAddress;
	SharedPreferences SharedPrefs;
	/**
	 * Mode and stateresp come from the launching intent. senderid starts empty and is set from the
	 * id tag of a successful add-sender reply.
	 */
	String senderid="",mobile="",name = "",RefId="",Mode="",stateresp="";
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addremitter);
		// Plays the slide-in animation pair when this screen opens.
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// The "mobile", "Mode" and "stateresp" extras are read from this intent below.
		intent = getIntent();
		
		etMobile=findViewById(R.id.etMobile);
		etName=findViewById(R.id.etName);
		etSurname=findViewById(R.id.etSurname);
		etPincode=findViewById(R.id.etPincode);
		etOTP=findViewById(R.id.etOTP);
		etCountry=findViewById(R.id.etCountry);
		etCity=findViewById(R.id.etCity);
		etState=findViewById(R.id.etState);
		etAddress=findViewById(R.id.etAddress);

		etMobile.setText(intent.getStringExtra("mobile"));
		mobile=intent.getStringExtra("mobile");
		// Mode must be present in the intent, because equalsIgnoreCase is called on it directly
		// both here and in the submit handler.
		Mode=intent.getStringExtra("Mode");
		stateresp=intent.getStringExtra("stateresp");

		    // A Mode of "1" or any case variant means the server expects an OTP with the add
		    // request, so the OTP field is shown.
		    if(Mode.equalsIgnoreCase("1"))
		    {
		    	etOTP.setVisibility(View.VISIBLE);
		    }

		  
		bttnSubmit = findViewById(R.id.bttnSubmit);
		bttnOTP = findViewById(R.id.bttnOTP);
		setTitle("Add Remitter");
		
		// "MyPrefs" supplies the stored Username and Password for every request and receives the
		// sender details after a success.
		SharedPrefs=getSharedPreferences("MyPrefs", MODE_PRIVATE);
		
	    bttnSubmit.setOnClickListener(new View.OnClickListener() {
		  
	    @Override
	      public void onClick(View arg0) {
	    	
	    	// The checks run top to bottom and stop at the first empty field. For example, if both
	    	// surname and city are blank, only "Please enter surname" appears and focus moves to
	    	// the surname field.
	    	if(etName.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter name");
				
				etName.requestFocus();
				return;
	    	}
	    	else if(etSurname.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter surname");
				
				etSurname.requestFocus();
				return;
	    	}
	    	else if(etAddress.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter Address");
				
				etAddress.requestFocus();
				return;
	    	}
	    	else if(etCity.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter City");
				
				etCity.requestFocus();
				return;
	    	}
	    	else if(etState.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter State");
				
				etState.requestFocus();
				return;
	    	}
	    	else if(etCountry.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter Country");
				
				etCountry.requestFocus();
				return;
	    	}
	    	else if(etPincode.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter pincode");
				
				etPincode.requestFocus();
				return;
	    	}
	    	else if(Mode.equalsIgnoreCase("1") && etOTP.getText().toString().equals(""))
	    	{
	    		showCustomDialog("Please enter otp");
				
				etOTP.requestFocus();
				return;
	    	}
	    	
	    	 customProgress = CustomProgress.getInstance();
	      customProgress.showProgress(Activityaddremitter.this, getString(R.string.title_pleasewait), false);
	    	
	    	// The URL is built and the request started off the UI thread. Any exception here,
	    	// including a missing stored Username or Password reaching URLEncoder.encode, is only
	    	// printed, and no message is posted to handler.
	    	new Thread(new Runnable() {

				@Override
				public void run() {
	    	
	    	try {
	    		
	    		// The two branches build the same query and differ only in the extra OTP
	    		// parameter. Each form value is URL-encoded, so a city of "New Town" is sent as
	    		// "New+Town". stateresp is appended as received.
	    		if(Mode.equalsIgnoreCase("1")) {
	    			mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) 
	    					+ "addsender.aspx?UserName="
	    					+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
	    					+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile="
								+ URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&name="
								+ URLEncoder.encode(etName.getText().toString(), "UTF-8")
								+ "&surname="
								+ URLEncoder.encode(etSurname.getText().toString(), "UTF-8")
								+ "&Address="
								+ URLEncoder.encode(etAddress.getText().toString(), "UTF-8")
								+ "&City="
								+ URLEncoder.encode(etCity.getText().toString(), "UTF-8")
								+ "&State="
								+ URLEncoder.encode(etState.getText().toString(), "UTF-8")
								+ "&Country="
								+ URLEncoder.encode(etCountry.getText().toString(), "UTF-8")
								+ "&pincode=" + URLEncoder.encode(etPincode.getText().toString(), "UTF-8")
								+ "&OTP=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8")
			        			 +"&stateresp="+stateresp);
	    		}else {
	    			mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) 
	    					+ "addsender.aspx?UserName="
	    					+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
	    					+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&mobile="
								+ URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&name="
								+ URLEncoder.encode(etName.getText().toString(), "UTF-8")
								+ "&surname="
								+ URLEncoder.encode(etSurname.getText().toString(), "UTF-8")
								+ "&Address="
								+ URLEncoder.encode(etAddress.getText().toString(), "UTF-8")
								+ "&City="
								+ URLEncoder.encode(etCity.getText().toString(), "UTF-8")
								+ "&State="
								+ URLEncoder.encode(etState.getText().toString(), "UTF-8")
								+ "&Country="
								+ URLEncoder.encode(etCountry.getText().toString(), "UTF-8")
								+ "&pincode=" + URLEncoder.encode(etPincode.getText().toString(), "UTF-8")
								+"&stateresp="+stateresp);
	    		}
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
        }
	    });
	    
	    // Sends the OTP with the mobile number to getsender2.aspx. Only the OTP field is validated
	    // here, not the rest of the form.
	    bttnOTP.setOnClickListener(new View.OnClickListener() {
			
		     @Override
		      public void onClick(View arg0) {
		    	 
		    	 if(etOTP.getText().toString().equals(""))
			    	{
			    		showCustomDialog("Please enter otp");
						
						etOTP.requestFocus();
						return;
			    	}

		    	 customProgress = CustomProgress.getInstance();
			      customProgress.showProgress(Activityaddremitter.this, getString(R.string.title_pleasewait), false);
		    	 	    	
		    	    			new Thread(new Runnable() {

		    						@Override
		    						public void run() {
		    			    	 
		    			    	 try {
		    			 			
		    			    		 // senderid and RefId are sent with whatever values the fields
		    			    		 // hold when the thread runs.
		    			    		 mobile_recharge3(clsVariables.DomailUrl(getApplicationContext()) 
		    			    		+"getsender2.aspx?UserName="
		    			        			 + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
		    			        			 + "&Password="
		    			        			 + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
		    			        			 +"&mobile="+URLEncoder.encode(etMobile.getText().toString(), "UTF-8")
		    			        			 + "&senderid="
		    			        			 +URLEncoder.encode(senderid, "UTF-8")
		    			        			 +"&OTP="
		    			        			 +URLEncoder.encode(etOTP.getText().toString(), "UTF-8")
		    			        			 +"&RefId="+RefId);
		    			 		} catch (Exception ex) {
		    			 			ex.printStackTrace();
		    			 		}
		    			 					}
		    			 				}).start();
		    	 
		         
		        }
			    });

	  }
	
	  /**
	   * Starts a WebService call for the add-sender request. A reply is routed to handler case 0,
	   * while an error shows a toast and hides the progress.
	   */
	  private void mobile_recharge2(String myurl) {
			
			try {
				new WebService(this, myurl, new OnTaskDoneListener() {

					@Override
					public void onTaskDone(String responseData) {
						responseMobile = responseData;
						// Handing off through handler moves the XML parsing and UI updates onto
						// the thread that created handler.
						handler.sendEmptyMessage(0);	
					}

					@Override
					public void onError() {
						Toast.makeText(Activityaddremitter.this, "Error!", Toast.LENGTH_SHORT).show();
						customProgress.hideProgress();
					}
				}).execute();
				
			} catch (Exception ex) {
				// If creating or starting the WebService throws, the exception message takes the
				// reply's place. The XML parse in case 0 then fails, and its catch shows the
				// parser's message.
				responseMobile = ex.getMessage();
				handler.sendEmptyMessage(0);
			}
		}
	  
	  /**
	   * Same flow as mobile_recharge2, but for the OTP request, with replies routed to handler
	   * case 1.
	   */
	  private void mobile_recharge3(String myurl) {
			
			try {
				new WebService(this, myurl, new OnTaskDoneListener() {

					@Override
					public void onTaskDone(String responseData) {
						responseMobile = responseData;
						handler.sendEmptyMessage(1);	
					}

					@Override
					public void onError() {
						Toast.makeText(Activityaddremitter.this, "Error!", Toast.LENGTH_SHORT).show();
						customProgress.hideProgress();
					}
				}).execute();
				
			} catch (Exception ex) {
				responseMobile = ex.getMessage();
				handler.sendEmptyMessage(1);
			}
		}
	  
	  /**
	   * Created while the activity is constructed, so messages are processed on the main thread,
	   * which lets the cases touch views and start activities.
	   */
	  Handler handler = new Handler() {
	      public void handleMessage(Message msg) {
	          switch (msg.what) {
	          case 0:
	        	  
	        	  customProgress.hideProgress();
	        	  
				try {
					
					System.out.println("Response: " +responseMobile);
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	  				DocumentBuilder db = dbf.newDocumentBuilder();
	  				InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));

	  				// The reply is parsed as an XML document. Text that is not XML throws, and the
	  				// catch below shows the exception message in a dialog.
	  				Document doc = db.parse(is);

	  				doc.getDocumentElement().normalize();
			 
				    // Get the <data></data> node
				    NodeList listOfPersons = doc.getElementsByTagName("data");
				    // If the reply has no data element, nothing else happens: the progress is
				    // already hidden and no dialog is shown.
				    if(listOfPersons.getLength() > 0)
				    {

				    	Node firstPersonNode = listOfPersons.item(0);
	                    Element firstPersonElement = (Element) firstPersonNode;
	                    String strstatus = getValue("status", firstPersonElement);
	                    String strmessage = getValue("message", firstPersonElement);   
	                    
	                    // The comparison is case-sensitive, so only the exact status "Success"
	                    // counts. Any other status shows the server's message instead.
	                    if(strstatus.equals("Success")) 
	                    {
	                       senderid = getValue("id", firstPersonElement);
	                       String consumedlimit = getValue("consumedlimit", firstPersonElement);
	                       String remaininglimit = getValue("remaininglimit", firstPersonElement);
	                       String totallimit = getValue("totallimit", firstPersonElement);

		    			          // Stores the new sender's id, the raw reply, the mobile number
		    			          // from the intent, the entered name and the three limit values
		    			          // under fixed keys.
		    			          SharedPreferences.Editor editor = SharedPrefs.edit();
		    			          editor.putString("senderid", senderid);
		    			          editor.putString("data", responseMobile);
		    			          editor.putString("sendermobile", mobile);
		    			          editor.putString("sendername", etName.getText().toString());
		    			          editor.putString("consumedlimit", consumedlimit);
		    			          editor.putString("remaininglimit", remaininglimit);
		    			          editor.putString("totallimit", totallimit);
		    			          // commit writes synchronously, so the values are saved before
		    			          // this screen finishes and Dmr2 starts.
		    			          editor.commit();
		    			          
		    			          // Finishing first removes this form from the back stack, so Back
		    			          // from Dmr2 does not return to it.
		    			          finish();
		    			          Intent intent = new Intent(getApplicationContext(), Dmr2.class);
		                          startActivity(intent);


	                    }
	                    else
	                    {
	                    	showCustomDialog(strmessage);
	                    }
				    }
				} catch (Exception ex) {
					showCustomDialog(ex.getMessage());
				}
	              break;
	          case 1:
	        	  
	        	  customProgress.hideProgress();
	        	  
				try {
					
					System.out.println("Response2: " +responseMobile);
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	  				DocumentBuilder db = dbf.newDocumentBuilder();
	  				InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));

	  				Document doc = db.parse(is);

	  				doc.getDocumentElement().normalize();
			 
				    // Get the <data></data> node
				    NodeList listOfPersons = doc.getElementsByTagName("data");
				    if(listOfPersons.getLength() > 0)
				    {

				    	Node firstPersonNode = listOfPersons.item(0);
	                    Element firstPersonElement = (Element) firstPersonNode;
	                    String strstatus = getValue("status", firstPersonElement);
	                    String strmessage = getValue("message", firstPersonElement);   
	                    
	                    if(strstatus.equals("Success")) 
	                    {        
	                    	
	                        // On success the sender's details are read from the first Recharges2
	                        // element, not from data. If the reply has no such element, the
	                        // lookups throw and the catch shows the error.
	                        NodeList rechargesNodes = doc.getElementsByTagName("Recharges2");

	                       Node rechargesNode = rechargesNodes.item(0);
	                       Element rechargesElement = (Element) rechargesNode;
	                    
	                        String name = getValue("name", rechargesElement);
	                        // This local variable hides the mobile field, so the number saved here
	                        // is the one the server returned.
	                        String mobile = getValue("mobile", rechargesElement); 
	                        String id = getValue("id", rechargesElement); 
	                        String consumedlimit = getValue("consumedlimit", rechargesElement);
		                    String remaininglimit = getValue("remaininglimit", rechargesElement);
		                    String totallimit = getValue("totallimit", rechargesElement);
		                    
		    			          SharedPreferences.Editor editor = SharedPrefs.edit();
		    			          editor.putString("senderid", id);
		    			          editor.putString("data", responseMobile);
		    			          editor.putString("sendermobile", mobile);
		    			          // The name is taken from the form even though the reply carries
		    			          // one.
		    			          editor.putString("sendername", etName.getText().toString());
		    			          editor.putString("consumedlimit", consumedlimit);
		    			          editor.putString("remaininglimit", remaininglimit);
		    			          editor.putString("totallimit", totallimit);
		    			          editor.commit();
		    			          
		    			          finish();

		    			          Intent intent = new Intent(getApplicationContext(), Dmr2.class);
		                          startActivity(intent);


	                    }
	                    else
	                    {
	                    	showCustomDialog(strmessage);
	                    }
				    }
				} catch (Exception ex) {
					showCustomDialog(ex.getMessage());
				}
	              break;
	          // Shows the reply as HTML inside a WebView in an alert with a single OK button. The
	          // progressDialog field is dismissed first.
	          case 2:
	        	  progressDialog.dismiss();
	        	  
	        	  WebView wv = new WebView(Activityaddremitter.this);

	        	  wv.loadData(responseMobile, "text/html","utf-8");

	        	  AlertDialog alertDialog = new AlertDialog.Builder(Activityaddremitter.this).create();     
	        	  alertDialog.setTitle(R.string.app_name);
	        	  alertDialog.setView(wv);
	        	  alertDialog.setIcon(R.drawable.ic_menu_gallery);
	        	  alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	        	  {
	        	      public void onClick(DialogInterface dialog, int which) {
	        	              dialog.cancel();
	        	        }
	        	  });
	        	  alertDialog.show(); 
	            break;
	          // Only dismisses progressDialog.
	          case 3:
	        	  progressDialog.dismiss();
	        	  break;
	          default:
	            break;
	          }
	      }
	  };
	  
		/**
		 * Returns the text of the first element named tag under element. An element with no
		 * children gives "", for example <message/> returns "". If no element of that name exists,
		 * item(0) is null and the call throws.
		 */
		private static String getValue(String tag, Element element) {
			NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
			Node node = nodeList.item(0);
			String OperatorRef="";
			if(node != null) 
			{
				// Only the first child node is read. If the text is split across several nodes,
				// only the first part is returned.
				OperatorRef=nodeList.item(0).getNodeValue();
			}
			return OperatorRef;
		}
		  
		 /**
		  * Shows messagetxt in a dialog built from my_dialog. The content view is passed only for
		  * layout parameters, and the dialog builder attaches the inflated view.
		  */
		 private void showCustomDialog(String messagetxt) {
  			// Inflate the dialog layout
  			ViewGroup viewGroup = findViewById(android.R.id.content);
  			View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
  			TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
  			
  			tvDialogText.setText(messagetxt);
  			Button buttonOk = dialogView.findViewById(R.id.buttonOk);

  			// Building the Alert Dialog using Builder class
  			AlertDialog.Builder builder = new AlertDialog.Builder(this);
  			builder.setView(dialogView);
  			final AlertDialog alertDialog = builder.create();
  			alertDialog.show();
  			
  			
  			// The OK button is wired after show(). It only needs the final alertDialog reference,
  			// so the order has no visible effect.
  			buttonOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// hide() makes the dialog invisible without dismissing it.
					alertDialog.hide();
				}
			});
  			
  			
  		}
		
/**
 * Returns true without inflating any menu resource.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	return true;
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {

	// The action-bar Up arrow, enabled in onCreate, closes this screen.
	case android.R.id.home:
		finish();
		return true;
	}

	return super.onOptionsItemSelected(item);
}
	  
	  
}
