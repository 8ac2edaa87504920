/*
 * Lists the user's saved payout bank accounts in a grid and opens PayoutToBank2 for the one
 * tapped. getsearch runs on every onStart: it resets the list and adapter and fetches the accounts
 * as XML with the stored credentials. parseResult turns each Recharge element into a GridItem3 and
 * hands the list to the adapter. If the response holds no accounts, it opens PayoutToBank2 with
 * DataFound "no" and closes this screen.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class ActivityPayoutBanks extends AppCompatActivity 
{
	private GridView mGridView;
	private ProgressBar mProgressBar;

	private GridViewAdapterPayoutBank mGridAdapter;
	/**
	 * The same list object is given to the adapter in getsearch and filled later by parseResult.
	 */
	private ArrayList<GridItem3> mGridData;
	
	SharedPreferences SharedPrefs;
	
	/**
	 * The fetch runs here rather than in onCreate, so returning to this screen, for example after
	 * adding an account in PayoutToBank2, reloads the list.
	 */
	@Override
	protected void onStart() {
		
		getsearch();
		
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payout_banks);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Payout");
        
		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        mGridView = findViewById(R.id.gridView);

        mProgressBar = findViewById(R.id.progressBar);
        
       // Copies every field of the tapped account into the intent extras, with DataFound "yes" to
       // tell PayoutToBank2 an account was chosen.
       mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{
				GridItem3 item = (GridItem3) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(ActivityPayoutBanks.this, PayoutToBank2.class);
				
				intent.putExtra("AccountName", item.getAccountName());
				intent.putExtra("IFSC", item.getIFSCode());
				intent.putExtra("AccountNo", item.getAccountNo());
				// Appending "" turns the value into a string, so a null value arrives as the text
				// "null".
				intent.putExtra("MobileNo", item.getMobileNumber() + "");
				intent.putExtra("Bank", item.getBank() + "");
				intent.putExtra("Branch", item.getBranch() + "");
				intent.putExtra("AccountType", item.getAccountType() + "");
				intent.putExtra("DataFound", "yes");
				
				startActivity(intent);
				
			}
		});	
	}
	  
    /**
     * Builds the request URL from the stored Username and Password, each URL-encoded, then resets
     * the grid before the asynchronous fetch.
     */
    private void getsearch()
    { 
    	try
    	{
    		String FEED_URL = clsVariables.DomailUrl(getApplicationContext());
    		
    		FEED_URL = FEED_URL + "getpayoutbanks.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8");
   		  
    		// Mask the password before logging the request URL
    		System.out.println("OUTPUT:............" + FEED_URL.replaceAll("Password=[^&]*", "Password=***"));
    		
    		 mProgressBar.setVisibility(View.VISIBLE);
    		 
    	       // A new list and adapter are made on each call, so repeated onStart calls do not
    	       // duplicate entries from earlier loads.
    	       mGridData = new ArrayList<GridItem3>();
    	       
    	       mGridAdapter = new GridViewAdapterPayoutBank(ActivityPayoutBanks.this, R.layout.grid_item_payout_bank, mGridData);
    		 
    	       Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

    	        // Each grid cell starts its fade animation 0.2 of the animation's duration after
    	        // the previous column and row.
    	        GridLayoutAnimationController controller =   new GridLayoutAnimationController(animation, .2f, .2f);

    	        //Set the animation controller to the grid
    	        mGridView.setLayoutAnimation(controller);

    	        //Set the adapter to the grid
    	        mGridView.setAdapter(mGridAdapter);
    	        
   		 
	   		  WebService webServiceTask = new WebService(ActivityPayoutBanks.this, FEED_URL,  
	   		    		new OnTaskDoneListener() 
	   		    		{
	   						@Override
	   						public void onTaskDone(String responseData) 
	   						{
	   							parseResult(responseData);
	   							 							
	   						}
	   						@Override
	   						public void onError() {
	   							
	   							Toast.makeText(ActivityPayoutBanks.this, "Error!", Toast.LENGTH_SHORT).show();
	   							
	   							mProgressBar.setVisibility(View.GONE);
	   						}
	   		    		});
	   		    
	   		    webServiceTask.execute();

    }
    catch(Exception ex)
   {
   	ex.printStackTrace();
   }
}
	/**
	 * Hides the progress bar, then parses the XML; each Recharge element yields one account.
	 */
	private void parseResult(String result) 
	{
        try
        {
        	System.out.println(result);
        	
			 mProgressBar.setVisibility(View.GONE);
        	   
        	GridItem3 item = null;
        	
       		 try
       		 {
                 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                 DocumentBuilder db = dbf.newDocumentBuilder();
                 InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                 Document doc = db.parse(is);
                 doc.getDocumentElement().normalize();
                 NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                 
                 if(listOfPersons.getLength()>0)
                 {
	                 for(int s=0; s<listOfPersons.getLength() ; s++)
	                 {
	                	  Node firstPersonNode = listOfPersons.item(s);
	                	  if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE)
	                	  {
	
		                          Element firstPersonElement = (Element)firstPersonNode;
		                         
		                          item = new GridItem3();
		                          
		           		          // Each of these tags must be present in every Recharge element;
		           		          // a missing one makes getValue throw, and the catch below
		           		          // abandons the rest of the parse.
		           		          String Bank = getValue("Bank", firstPersonElement);
		           		          String AccountNo = getValue("AccountNo", firstPersonElement);
		           		          String IFSCode = getValue("IFSCode", firstPersonElement);
		           		          String Branch = getValue("Branch", firstPersonElement);
		           		          String AccountName = getValue("AccountName", firstPersonElement);
		           		          String MobileNo = getValue("MobileNo", firstPersonElement);
		           		          String AccountType = getValue("AccountType", firstPersonElement);
		           		          
		           		          item.setBank(Bank);
		           		          item.setAccountNo(AccountNo);
		           		          item.setIFSCode(IFSCode);
		           		          item.setBranch(Branch);
		           		          item.setAccountName(AccountName);
		           		          item.setMobileNumber(MobileNo);
		           		          item.setAccountType(AccountType);
		           		        	  
		           		          mGridData.add(item);
	
	                	   }
	                   }
	   
	                 // The adapter gets the list only after the loop, once every account has been
	                 // added.
	                 mGridAdapter.setGridData(mGridData);
                   }
                   else
                   {
                	   	System.out.println("no data found");
                	   	
                	   	// With no accounts, the user goes straight to PayoutToBank2 and this
                	   	// screen finishes, so Back does not return to an empty grid.
                	   	Intent intent = new Intent(this, PayoutToBank2.class);
                    	
                    	intent.putExtra("DataFound", "no");
                    	
                    	startActivity(intent);
                    	
                    	finish();
                   }
   
              }
              catch (Exception ex) 
              {
                    ex.printStackTrace();
              }
           
        }
        catch(Exception ex)
       {
             ex.printStackTrace();
       }
	}
	/**
	 * Returns the first text child of the first element with the given tag, or "" when that
	 * element has no children.
	 */
	private static String getValue(String tag, Element element) 
	{
   	    NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
   	    Node node = nodes.item(0);
   		String OperatorRef = "";

   		 if(node !=null)
   		 {
   			 OperatorRef = nodes.item(0).getNodeValue();
   		 }
   		 return OperatorRef;
   	}
	/**
	 * Returns true without inflating a menu, so no option items are added.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	/**
	 * The Up arrow closes this screen; any other item falls through to the default handling.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }   
        return super.onOptionsItemSelected(item);
    }
}
