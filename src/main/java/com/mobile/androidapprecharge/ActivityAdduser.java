/*
 * Lets a logged-in account create a lower-level user and, separately, list packages for a user
 * type. The user-type choices are fixed arrays picked by the stored "Usertype" preference. The Add
 * button checks the form, shows a progress dialog and sends the fields with the stored credentials
 * as query parameters to register2.aspx through WebService. The reply is kept in responseMobile
 * and handed to handler, which reads the XML status and message. The package path (getsearch,
 * parseResult) fills spPackage from "Recharge" elements, using two lists kept in the same order so
 * a spinner position maps to a package Id.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAdduser extends AppCompatActivity {
	Spinner spUsertype,spPackage;
	EditText etName,etNumber,etAddress,etEmail,etUsername;
    LinearLayout linearLayout;
    ImageView imgpack,imgErrow;
	CustomProgress customProgress;
	private static final String TAG = Rechargehistory.class.getSimpleName();	
	 ArrayAdapter<String> adapter,adapter1;
	   /**
	    * In each array, index 0 is a placeholder; the Add button treats position 0 as "nothing
	    * chosen", so the placeholder must stay first.
	    */
	   static final String[] administrator = new String[] { " - Select Usertype - ", "Super Distributor", "Distributor","Retailer"};
	   static final String[] distributor = new String[] { " - Select Usertype - ", "Retailer"};
	   static final String[] sd = new String[] { " - Select Usertype - ", "Distributor","Retailer"};
	   
	   String Usertype="";
	   String PackageId="";
	   /**
	    * Holds the raw server reply; the WebService callback writes it before sending message 0,
	    * and handler reads it.
	    */
	   String responseMobile="";
	   SharedPreferences SharedPrefs;
	   private ProgressBar mProgressBar;
		Button bttnAdd;
		/**
		 * griditem and worldlist are filled together in parseResult, so worldlist entry i (shown
		 * in spPackage) and griditem entry i (holding its Id) describe the same package.
		 */
		ArrayList<GridItem> griditem;
		ArrayList<String> worldlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add User");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // actionbar back button enabled
     		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
     		if (actionBar != null) {
     			actionBar.setDisplayHomeAsUpEnabled(true);
     		}
     		
     		etName=findViewById(R.id.etName);
     		etNumber=findViewById(R.id.etNumber);
     		imgErrow=findViewById(R.id.imgErrow);
     		
     		etAddress=findViewById(R.id.etAddress);
     		etEmail=findViewById(R.id.etEmail);
     		imgpack=findViewById(R.id.imgpack);
     		linearLayout=findViewById(R.id.lin);
     		etUsername=findViewById(R.id.etUsername);
     		
     		spUsertype=findViewById(R.id.spUsertype);
     		spPackage=findViewById(R.id.spPackage);
     		
     		bttnAdd=findViewById(R.id.bttnAdd);
     		// Needs a stored "Usertype". The comparisons are exact, case-sensitive text matches,
     		// so Administrator gets three types, Super Distributor two and Distributor only
     		// Retailer.
     		if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
     			adapter = new ArrayAdapter<String>(this,
     		          android.R.layout.simple_spinner_item, administrator);
     		}
     		else if (SharedPrefs.getString("Usertype", null).equals("Distributor")) {
     			adapter = new ArrayAdapter<String>(this,
     		          android.R.layout.simple_spinner_item, distributor); 	
     		}else if (SharedPrefs.getString("Usertype", null).equals("Super Distributor")) {
     			adapter = new ArrayAdapter<String>(this,
     		          android.R.layout.simple_spinner_item, sd); 	
     		} 
     		adapter.setDropDownViewResource(R.layout.simple_dialog);
     		 spUsertype.setAdapter(adapter);
			 spUsertype.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
             public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
    			 long arg3) {
     	           
     	    	// The placeholder is matched by its exact text, so only a real type is copied into
     	    	// Usertype; choosing the placeholder instead hides the package section.
     	    	if (!arg0.getItemAtPosition(position).toString().equals(" - Select Usertype - ")) {
     	    		Usertype= arg0.getItemAtPosition(position).toString();
     	    		
     			}else {
     				linearLayout.setVisibility(View.GONE);
     			} 	           
             }
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
		    });
			 
			 imgErrow.setOnClickListener(new OnClickListener() {
				 
					public void onClick(View v) { 
			        		
						spUsertype.performClick(); 	                
			        }
		    });
			 spPackage.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// The position indexes griditem directly because its order matches the
						// spinner's adapter; position 0 gives the placeholder's opcode "0".
						PackageId=griditem.get(position).getOpcode();
					}

	   				@Override
	   				public void onNothingSelected(AdapterView<?> arg0) {
	   					
				}
			 });
			 
			 imgpack.setOnClickListener(new OnClickListener() {
				 
					public void onClick(View v) { 
			        		
						spPackage.performClick(); 	                
			        }
		    });
			 bttnAdd.setOnClickListener(new OnClickListener() {
				 
					public void onClick(View v) {
						// Fields are checked in a fixed order and the first failure focuses that
						// field, shows one dialog and stops. Only an exactly empty string fails,
						// so text of just spaces passes.
						if (spUsertype.getSelectedItemPosition()==0) {
							spUsertype.requestFocus();	
								showCustomDialog("Please select usertype");
							return;
						}else if (etUsername.getText().toString().equals("")) {
							etUsername.requestFocus();	
								showCustomDialog("Please enter username");
							return;
						}else if (etName.getText().toString().equals("")) {
							etName.requestFocus();	
								showCustomDialog("Please enter name");
							return;
						}else if (etNumber.getText().toString().equals("")) {
							etNumber.requestFocus();	
								showCustomDialog("Please enter mobile number");
							return;
						}else if (etAddress.getText().toString().equals("")) {
							etAddress.requestFocus();	
								showCustomDialog("Please enter address");
							return;
						}else if (etEmail.getText().toString().equals("")) {
							etEmail.requestFocus();	
								showCustomDialog("Please enter email");
							return;
						}
						
						 // The progress dialog opened here is closed only in handler, which runs
						 // once the WebService callback or the catch in mobile_recharge2 sends
						 // message 0.
						 customProgress = CustomProgress.getInstance();
						//showing custom progress dialog
					        customProgress.showProgress(ActivityAdduser.this, getString(R.string.app_name), false);
					        new Thread(new Runnable() {
				                public void run() {
				                  try{
				                	  // Each value is URL-encoded as UTF-8 so spaces or '&' cannot
				                	  // break the query; for example a name "a b&c" is sent as
				                	  // "a+b%26c". The caller's own Username and Password from
				                	  // preferences go first, and android=1 is always added.
				                	  mobile_recharge2(clsVariables.DomailUrl(getApplicationContext())+"register2.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+"&Usertype="+URLEncoder.encode(Usertype, "UTF-8")+"&Mobile="+URLEncoder.encode(etNumber.getText().toString(), "UTF-8")+"&android=1&Email="+URLEncoder.encode(etEmail.getText().toString(), "UTF-8")+"&Address="+URLEncoder.encode(etAddress.getText().toString(), "UTF-8")+"&Username1="+URLEncoder.encode(etUsername.getText().toString(), "UTF-8")+"&Name="+URLEncoder.encode(etName.getText().toString(), "UTF-8"));
					                	   
					                  }catch(Exception ex){ ex.printStackTrace(); } 
				                }		                 
					        }).start();												 
				    }
			    });

    }

	/**
	 * Starts the request for the given URL and reports back only through handler message 0. If
	 * creating or starting WebService throws, the exception text is stored as the reply instead,
	 * and handler then tries to parse that text as XML.
	 */
	private void mobile_recharge2(String posturl ) {
		    try {
			   WebService webService = new WebService(this, posturl, new OnTaskDoneListener() {
		    		@Override
		    		public void onTaskDone(String responseData) {
		    			responseMobile=responseData;
		    			handler.sendEmptyMessage(0);
		    		}		 	    			
		    		@Override
		    		public void onError() {	    			
		    		}
		    		}
			       );
		 	         webService.execute(new String[] {});			 	         
			} catch (Exception e) {			
				 responseMobile=e.getMessage();
				 handler.sendEmptyMessage(0);
			}		 
	}
   
    /**
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main looper and handleMessage may touch views and show dialogs.
     */
    Handler handler = new Handler()
	  {
	      @Override
	      public void handleMessage(Message msg)
	      {
	          if (msg.what == 0) {
	 			   // Hiding the progress comes before parsing so it closes whether the reply
	 			   // succeeds, fails or cannot be parsed.
	 			   customProgress.hideProgress();	
	 			  try {
	 				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	 			        DocumentBuilder db = dbf.newDocumentBuilder();
	 			        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
	 			       doc.getDocumentElement().normalize();
	                   // Only the first "data" element is read; when there is none, the progress
	                   // closes and nothing else is shown.
	                   NodeList nList = doc.getElementsByTagName("data");
	                   
	                   if(nList.getLength()>0){
	 			    	    	 Node node = nList.item(0);
	 			  			     Element element = (Element) node;
	 			  			    String status=getValue("status", element);
	 			    	   		 String message=getValue("message", element);
	 			    	   		
	 			    	   		 // On "Success" the form is emptied and the type spinner reset to
	 			    	   		 // the placeholder, which through its listener also hides the
	 			    	   		 // package section.
	 			    	   		 if(status.equals("Success"))
	 						  	{
	 						  	      showCustomDialog(message);  
	 						  	      etEmail.setText("");
	 						  	      etNumber.setText("");
	 						  	      etName.setText("");
	 						  	      etAddress.setText("");
	 						  	      etUsername.setText("");
	 						  	      spUsertype.setSelection(0);
	 						  	      
	 						 	}else{
	 						 		showCustomDialog(message); 
	 						 	}
	 					  }
	 		        } catch (Exception ex) { 
	 		        	// Any parse failure, including a null reply or a missing status or message
	 		        	// tag, shows the exception's message in the dialog.
	 		        	showCustomDialog(ex.getMessage());
	 			    }	
	          }
	      }
	  };
	  /**
	   * Inflates my_dialog with the content view as parent only for layout parameters; it is not
	   * attached, since the AlertDialog owns the view. The OK button hides the dialog.
	   */
	  private void showCustomDialog(String messagetxt){
	        
	        // creating view for my_dialog.xml file
	        ViewGroup viewGroup = findViewById(android.R.id.content);
	        View view = LayoutInflater.from(this).inflate(
	                R.layout.my_dialog, viewGroup, false);
	        
	        final TextView tvDialogText = view.findViewById(R.id.tvDialogText);
	        tvDialogText.setText(messagetxt);
	        final Button buttonOk = view.findViewById(R.id.buttonOk);
	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(view);
	        final AlertDialog alertDialog = builder.create();
	        alertDialog.show();
	
	        buttonOk.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                alertDialog.hide();
	            }
	        });
  	}
	  
	  /**
	   * Asks getpackage.aspx for the packages of the given user type, authenticating with the
	   * stored credentials. The inline progress bar shows while waiting; on reply parseResult
	   * rebuilds the lists, the package section becomes visible and spPackage gets a fresh
	   * adapter.
	   */
	  private void getsearch(final String usertype){
			try {
				final String FEED_URL=clsVariables.DomailUrl(getApplicationContext())+"getpackage.aspx?UserName="+URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+"&Password="+URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+"&Usertype="+URLEncoder.encode(usertype, "UTF-8");
				  //progresbar
			    	 mProgressBar = findViewById(R.id.progressBar);	 
			    
				 WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
			    		@Override
			    		public void onTaskDone(String responseData) {
			    			int status=0;
			    			   
							parseResult(responseData);
							status=1;
					             if(status==1){
					            	 
					            	 linearLayout.setVisibility(View.VISIBLE);
					            	 adapter1 = new ArrayAdapter<String>(ActivityAdduser.this,
							                  android.R.layout.simple_spinner_item, worldlist);
					            	 adapter1.setDropDownViewResource(R.layout.simple_dialog);
					            	spPackage.setAdapter(adapter1);
					             }else{
					            	 Toast.makeText(ActivityAdduser.this, responseData, Toast.LENGTH_SHORT).show();
					             }
					          mProgressBar.setVisibility(View.GONE);
			    		}		 	    			
			    		@Override
			    		public void onError() {	    			
			    		}
			    		}
				       );
			 	         webService.execute(new String[] {});	  
			 	         // Made visible after execute is called and hidden again at the end of
			 	         // onTaskDone.
			 	         mProgressBar.setVisibility(View.VISIBLE);
					} catch (Exception ex) { ex.printStackTrace();
				      }				
		}
	  		  
		 /**
		  * Joins lines without their line breaks, so "a\nb" becomes "ab", then closes the stream.
		  */
		 String streamToString(InputStream is) throws IOException {
				StringBuilder sb = new StringBuilder();
				String line;
		 
				BufferedReader reader =new BufferedReader(new InputStreamReader(is));
				
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				if (is != null) {
					is.close();
				}	 
			return sb.toString();
		}
		 
		 private void parseResult(String result) {
				    
					try {
						
						// New lists are built on every call so earlier packages don't pile up;
						// index 0 is always the placeholder with opcode "0".
						griditem = new ArrayList<GridItem>();
						worldlist = new ArrayList<String>();
						

						GridItem item = new GridItem();
						item.setTitle(" - Select Package - ");
						item.setOpcode("0");
						griditem.add(item);
						worldlist.add(" - Select Package - ");
					
					try {
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					        DocumentBuilder db = dbf.newDocumentBuilder();
					        Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
					       doc.getDocumentElement().normalize();
	                       NodeList nList = doc.getElementsByTagName("Recharge");
						    
						   if(nList.getLength()>0){	
							   
							   for (int s = 0; s < nList.getLength(); s++) {

					              Node node = nList.item(s);

					              if (node.getNodeType() == Node.ELEMENT_NODE) {

					                 Element element = (Element) node;
					               // Create a new object
								   item = new GridItem();
								   // Each Recharge element supplies the package title from Service
								   // and its Id, added to both lists at the same index.
								   String Title= getValue("Service", element);
								   String Id= getValue("Id", element);
								   
					               item.setTitle(Title);
					               item.setOpcode(Id);
					              griditem.add(item);
					              worldlist.add(Title);
							   }
							   }
						   }else{
							   // With no Recharge elements only the placeholder remains, so the
							   // package spinner offers nothing to choose.
							   Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
						   }
						
					} catch (Exception ex) {
						    ex.printStackTrace();
						}
				}
					
					catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		 /**
		  * Returns the text of the first child of the first tag with this name. For example,
		  * <status>Success</status> gives "Success" and an empty <message/> gives "". A missing
		  * tag makes item(0) null and throws, which the callers' catch blocks handle.
		  */
		 private static String getValue(String tag, Element element) {
		            NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
		            Node node = nodes.item(0);
		            String OperatorRef="";
		            if(node != null){
		            	OperatorRef=nodes.item(0).getNodeValue();
	                }
		            
		            return OperatorRef;
		    }
		 

		 @Override
		 public boolean onCreateOptionsMenu(Menu menu) {
			 // Returning true with no items added keeps an empty options menu.
			 return true;
		 }
		 @Override
			public boolean onOptionsItemSelected(MenuItem item) {
				switch (item.getItemId()) {
				// The action bar's up arrow closes this screen and returns to the previous one.
				case android.R.id.home: {
					finish();
					return true;
				}
				default:
					return super.onOptionsItemSelected(item);
				}
			} 
}
