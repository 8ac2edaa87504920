/*
 * Lets the user choose a circle (region) for the operator passed in the launching intent and shows
 * that operator's plans as tabs. onCreate reads the intent extras, wires the circle spinner and
 * calls getState, which fetches an XML circle list. parseResultState fills griditem and worldlist
 * in step, with a placeholder at index 0, and binds them to the spinner. Choosing a real circle
 * calls refreshData, which fetches JSON plans. parseResult then rebuilds the tabs and planIndexes,
 * and the callback builds an OfferAdapter from them. parseResult must finish before the adapter is
 * built, because the adapter reads the new tab count and indexes.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityOffer extends AppCompatActivity 
{
	 ImageView imgErrow;
	 SharedPreferences SharedPrefs;
	 Spinner spState;
	 TextView tvNumber, tvOperator;
	 TabLayout tabLayout;
	 ViewPager viewPager;
	 
	 ProgressBar progressBar;
	 
	 Intent intent;
	 /**
	  * no1 and operator1 come from the intent extras; stateId and statename hold "0" until a real
	  * circle is picked.
	  */
	 String no1 = "", operator1 = "", stateId = "0", statename = "0";
	 
	 /**
	  * griditem and worldlist are filled together in the same order, so a spinner position indexes
	  * both lists.
	  */
	 ArrayList<GridItem> griditem;
	 ArrayList<String> worldlist;
	 public static int itemcount = 0, itemtotal = 0;
	 
	 myDbAdapter.myDbHelper myhelper;
	 myDbAdapter helper;
	 
	 /**
	  * Holds one index per plan returned by the server (0 to n-1), handed to OfferAdapter with the
	  * tab count.
	  */
	 ArrayList<Integer> planIndexes;
	 
	 ArrayAdapter<String> adapter;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
        
		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        setTitle("Select Plan");
        
        intent = getIntent();  
        operator1 = intent.getStringExtra("operator1");
        no1 = intent.getStringExtra("no1");
		
        spState = findViewById(R.id.spState);
        imgErrow = findViewById(R.id.imgErrow);
        
        progressBar = findViewById(R.id.progressBar);
        
        tvOperator = findViewById(R.id.tvOperator);
        
        tvOperator.setText(operator1);
        
        tabLayout = findViewById(R.id.tabLayout);
        
        // Android also fires this when the adapter is first attached, with position 0; the
        // placeholder check keeps that call from requesting plans.
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) 
			{
					if(!arg0.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Circle - "))
					{
						System.out.println("state: " + arg0.getItemAtPosition(position).toString());
						
						// Position 0 is the placeholder, so a real selection at position p reads
						// the item added from the (p-1)th Recharge element.
						stateId = griditem.get(position).getOpcode();
				        statename = griditem.get(position).getTitle();
						
						// The circle's title, not its Id, is what goes to the server as the Circle
						// parameter.
						refreshData(statename);
					}
					else
					{
						stateId = "0";
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
				
			}
		});
        
        // Tapping the arrow image opens the spinner's dropdown as if the spinner itself were
        // tapped.
        imgErrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spState.performClick();
			}
		});
        
        getState();
	}
	/**
	 * Requests the circle list with no parameters; success goes to parseResultState, and failure
	 * shows a toast and hides the progress bar.
	 */
	private void getState()
	{
		try
		{	
			String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getstatelist.aspx";
			
			System.out.println("" + FEED_URL);
			
			  WebService webServiceTask = new WebService(ActivityOffer.this, FEED_URL,  
			    		new OnTaskDoneListener() 
			    		{
							@Override
							public void onTaskDone(String responseData) 
							{
								parseResultState(responseData);
								
							}

							@Override
							public void onError() {
								Toast.makeText(ActivityOffer.this, "Error", Toast.LENGTH_SHORT).show();
								
								progressBar.setVisibility(View.GONE);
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
	 * Rebuilds both spinner lists from scratch, so a repeated call replaces the old circles
	 * instead of adding to them.
	 */
	private void parseResultState(String result) 
	{
        try
        {
        	System.out.println(result);
        	GridItem item = null;
        	
        	griditem = new ArrayList<GridItem>();
        	
        	worldlist = new ArrayList<String>();
        	
        	// The placeholder always goes first, so the spinner opens on " - Select Circle - " and
        	// the listener can recognise it by its text.
        	item = new GridItem();
        	
        	item.setTitle(" - Select Circle - ");
        	item.setOpcode("0");
        	
        	griditem.add(item);
        	
        	worldlist.add(" - Select Circle - ");
        	
            try
            {
                 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                 DocumentBuilder db = dbf.newDocumentBuilder();
                 
                 InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                 Document doc = db.parse(is);
                 doc.getDocumentElement().normalize();
                 // Each Recharge element is one circle, with its name in a State child and its
                 // code in an Id child.
                 NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                 if(listOfPersons.getLength()>0)
                 {
                     for(int s = 0; s< listOfPersons.getLength(); s++)
                     {
                          Node firstPersonNode = listOfPersons.item(s);
                 	  if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE)
                 	  {
	                          Element firstPersonElement = (Element)firstPersonNode;
	                          
	                          item = new GridItem();
	                          
	                          String Title = getValue("State", firstPersonElement);
	                          String Id = getValue("Id", firstPersonElement);
	                          
	                          item.setTitle(Title);
	                          item.setOpcode(Id);
	                          
	                          griditem.add(item);
	                          
	                          worldlist.add(Title);
                 	  }
                     }
                     
                 	// The adapter is created only when at least one circle was found; with none, a
                 	// toast appears and the spinner keeps its earlier adapter.
                 	adapter = new ArrayAdapter<String>(ActivityOffer.this, R.layout.simple_spinner_item, worldlist);
                 	
    		        adapter.setDropDownViewResource(R.layout.simple_dialog2);
    		
    		        spState.setAdapter(adapter);
    		        
                 	progressBar.setVisibility(View.GONE);
                 }
                 else
                 {
                	Toast.makeText(getApplicationContext(), "No state found", Toast.LENGTH_LONG).show();
                 	
                 	progressBar.setVisibility(View.GONE);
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
	 * Shows the progress bar, builds the plan request for operator1, the stored credentials and
	 * the given circle, and runs it asynchronously.
	 */
	public void refreshData(String code)
	{	 
		progressBar.setVisibility(View.VISIBLE);
		
		String FEED_URL = null;
		
		try
		{
			// Every value is URL-encoded as UTF-8, so a circle name such as "Tamil Nadu" is sent
			// as "Tamil+Nadu".
			FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getplan.aspx?operator=" + URLEncoder.encode(operator1, "UTF-8") + 
					"&UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8") + 
					"&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8") + 
					"&Circle=" + URLEncoder.encode(code, "UTF-8");
			
		}
		catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		// Mask the password before logging the request URL
		System.out.println("OUTPUT:..............." + String.valueOf(FEED_URL).replaceAll("Password=[^&]*", "Password=***"));
			
		  WebService webServiceTask = new WebService(ActivityOffer.this, FEED_URL,  
		    		new OnTaskDoneListener() 
		    		{
						@Override
						public void onTaskDone(String responseData) 
						{
							// parseResult runs first so that getTabCount and planIndexes below
							// already reflect the new plans.
							parseResult(responseData);
							
							viewPager = findViewById(R.id.viewPager);
					        
							// A new adapter is built on every successful response, so the pager
							// always matches the tabs of the latest circle.
							OfferAdapter adapter = new OfferAdapter
					        (
					        	getSupportFragmentManager(), 
					        	tabLayout.getTabCount(), 
					        	planIndexes
					        );
					        
					        viewPager.setAdapter(adapter);
					        
					        // This listener and the tab listener below keep the pager and tab
					        // strip in sync in both directions.
					        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
					        
					        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() 
					        {
					            @Override
					            public void onTabSelected(TabLayout.Tab tab) 
					            {
					                viewPager.setCurrentItem(tab.getPosition());
					            }
					
					            @Override
					            public void onTabUnselected(TabLayout.Tab tab) {
					
					            }
					
					            @Override
					            public void onTabReselected(TabLayout.Tab tab) {
					
					            }
					        });
						}

						@Override
						public void onError() 
						{
							Toast.makeText(ActivityOffer.this, "server error", Toast.LENGTH_SHORT).show();
					        
					        progressBar.setVisibility(View.GONE);
						}
		    		});
		    
		    webServiceTask.execute();
	}
	/**
	 * Turns the plan response into tabs; a non-success status shows the server message in a dialog
	 * that closes the screen.
	 */
	private void parseResult(String result) 
	{
        try
        {
			System.out.println(result);

	        // Tabs are cleared first so that choosing another circle does not append its plans to
	        // the previous ones.
	        tabLayout.removeAllTabs();
        	
        	try
	       	{
        		SharedPreferences.Editor editor = SharedPrefs.edit();
	       		
	       		// The raw response is stored under "opData" before parsing, so it is kept even
	       		// when the JSON turns out to be invalid; commit writes it synchronously.
	       		editor.putString("opData", result);
	       		
	       		editor.commit();
	       		
		       	JSONObject jsonRootObject = new JSONObject(result);
		       	
				String Status = jsonRootObject.get("Status").toString();
				
				String Message = jsonRootObject.get("Message").toString();
				
				// The status is compared without regard to case, so "Success" and "success" both
				// count.
				if(Status.toUpperCase().equalsIgnoreCase("SUCCESS"))
				{
					
					JSONArray jsonArray = jsonRootObject.optJSONArray("plans");
					if(jsonArray.length()>0)
					{ 
						// A fresh list is built for each response; for three plans it ends up as
						// [0, 1, 2] with three tabs named from each plan's name.
						planIndexes = new ArrayList<Integer>();
						
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							String name = jsonObject.optString("name").toString();
							
							jsonObject.optJSONArray("subplan");
							
							planIndexes.add(i);
							
							tabLayout.addTab(tabLayout.newTab().setText(name));
						}
					}
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					// The progress bar is left visible on this branch because the dialog's OK
					// button ends the activity.
					showCustomDialog2(Message);
				}
			}
			catch (JSONException e)
			{
				progressBar.setVisibility(View.GONE);

				// A malformed response hides the progress bar and shows "Error" in a dialog that
				// leaves the screen open.
				showCustomDialog("Error");
				e.printStackTrace();
				
			}
		}
		catch(Exception ex)
	    {
			progressBar.setVisibility(View.GONE);
			
	    	ex.printStackTrace();
	    }
	}
	/**
	 * Shows a message in the my_dialog layout; OK only hides the dialog, leaving the activity
	 * open.
	 */
	private void showCustomDialog(String messagetxt) 
	{
		    // Inflate the dialog with custom view
	        ViewGroup viewGroup = ((ViewGroup) findViewById(android.R.id.content));
	        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
	         
			TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

			tvDialogText.setText(messagetxt);
				
	        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
	        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOffer.this);
	        builder.setView(dialogView);
	        final AlertDialog alertDialog = builder.create();
	        alertDialog.show();
	        buttonOk.setOnClickListener(new View.OnClickListener() {
	             
	             @Override
	             public void onClick(View view) 
	             {
					alertDialog.hide();

	             }
	        });
	}
	/**
	 * Same dialog as showCustomDialog, but OK also closes the activity.
	 */
	private void showCustomDialog2(String messagetxt) 
	{
		    // Inflate the dialog with custom view
	        ViewGroup viewGroup = ((ViewGroup) findViewById(android.R.id.content));
	        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
	         
			TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

			tvDialogText.setText(messagetxt);
				
	        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
	        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOffer.this);
	        builder.setView(dialogView);
	        final AlertDialog alertDialog = builder.create();
	        alertDialog.show();
	        buttonOk.setOnClickListener(new View.OnClickListener() {
	             
	             @Override
	             public void onClick(View view) 
	             {
					alertDialog.hide();
					
					finish();
	             }
	        });
	}
	/**
	 * Returns the text of the first child element with the given tag, or "" when that element is
	 * empty.
	 */
	private static String getValue(String tag, Element element) 
	{
   	    // The tag must exist under the element; if it is absent, item(0) is null, this line
   	    // throws, and the caller's catch stops the parse.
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
	 * The action bar's Up arrow (android.R.id.home) closes this screen; other items go to the
	 * default handling.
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
