/*
 * Lets an admin set commission by choosing a user type, then a commission package, and loading
 * that package's per-operator rows into a list. onCreate first builds the API choices from the XML
 * saved under APIData and the fixed charge-type choices, then requests the user types. Picking a
 * user type requests its packages, and picking a package requests its rows. Each request goes
 * through WebService with the stored username and password, and its callback parses the XML reply
 * and fills a spinner or the RecyclerView. The API and charge-type lists are shared state handed
 * to the row adapter, so they must exist before any rows are shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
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

public class ActivitySetCommAdmin extends AppCompatActivity {
	TextView tvEmptyList;
	RecyclerView recyclerview;
	CustomProgress customProgress;
	SharedPreferences SharedPrefs;
	/**
	 * Rows of the chosen package, rebuilt from scratch on each parseResult call and handed to the
	 * row adapter.
	 */
	private ArrayList<GridItem> mGridData;
	Spinner spUsertype, spCommPackage;
	LinearLayout ll_comm_package;
	ArrayAdapter<String> adapter, adapter2;
	/**
	 * worldlist holds user-type labels, worldlist2 package titles, worldlist3 the fixed charge
	 * types and worldlistAPI the API titles; each starts with a placeholder at index 0.
	 */
	ArrayList<String> worldlist, worldlist2, worldlist3, worldlistAPI;
	CustomAdapterSetCommAdmin adapter1;
	/**
	 * griditem2 and griditemAPI run parallel to worldlist2 and worldlistAPI, index for index, so a
	 * spinner position maps straight to an item whose opcode carries the id.
	 */
	ArrayList<GridItem> griditem2,griditemAPI;
	AlertDialog alertDialog2;
	RecyclerViewClickListener listener1;
	/**
	 * Current selections; an empty string means the placeholder is selected.
	 */
	String Usertype="",PackageId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_comm);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		customProgress = CustomProgress.getInstance();
		setTitle("Set Commission");
		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		tvEmptyList = findViewById(R.id.tvEmptyList);
		recyclerview = findViewById(R.id.recyclerview);
		spUsertype = findViewById(R.id.spUsertype);
		ll_comm_package = findViewById(R.id.ll_comm_package);
		spCommPackage = findViewById(R.id.spCommPackage);
		
		// Must run before any rows are shown, because parseResult builds the row adapter only when
		// worldlistAPI is non-empty; this call always leaves at least the Select placeholder in
		// it.
		parseResulAPI(SharedPrefs.getString("APIData", null));
		// Starts the user-type request; its reply fills spUsertype, whose listener chains into the
		// package request.
		getUserType();
		getChargeType();
		spUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// The placeholder hides both the package section and the list; a real type hides
				// them too until its package reply arrives, so rows of a previous type do not stay
				// visible.
				if (!(parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select User Type - "))) {
					Usertype = parent.getItemAtPosition(position).toString();
					ll_comm_package.setVisibility(View.GONE);
					recyclerview.setVisibility(View.GONE);
					getsearch(parent.getItemAtPosition(position).toString());
				}
				else
				{
					Usertype="";
					ll_comm_package.setVisibility(View.GONE);
					recyclerview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spCommPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				if (!(parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Package - "))) {
					// The position indexes griditem2 directly because parseResult2 adds titles to
					// worldlist2 and items to griditem2 in the same order, placeholder first; e.g.
					// position 2 is the second package and its Id is the opcode.
					PackageId = griditem2.get(position).getOpcode();
					getRvList(PackageId);
				}
				else
				{
					PackageId="";
					recyclerview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	private void getRvList(String PackageId) {
		customProgress.showProgress(ActivitySetCommAdmin.this, getString(R.string.app_name), false);
		try {
			// commandtype=getadmin asks setcomm.aspx for the package's rows; the reply reaches
			// parseResult together with PackageId so each row can carry it.
			String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+ "setcomm.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+ "&Password="+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+ "&packageid="+PackageId+"&commandtype=getadmin";
			new WebService(ActivitySetCommAdmin.this, FEED_URL, new OnTaskDoneListener() {
				@Override
				public void onTaskDone(String responseData) {
					parseResult(responseData,PackageId);
				}

				@Override
				public void onError() {
					// On failure the progress indicator is hidden here, since parseResult, which
					// normally hides it, never runs.
					Toast.makeText(ActivitySetCommAdmin.this, "Error", Toast.LENGTH_SHORT).show();
					customProgress.hideProgress();
				}
			}).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void getsearch(String Usertype) {
		try {
			customProgress.showProgress(ActivitySetCommAdmin.this, getString(R.string.app_name), false);
			String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+ "getpackage.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+ "&Password="+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+ "&Usertype="+URLEncoder.encode(Usertype, "UTF-8");
			new WebService(ActivitySetCommAdmin.this, FEED_URL, new OnTaskDoneListener() {
				@Override
				public void onTaskDone(String responseData) {
					parseResult2(responseData);
				}

				@Override
				public void onError() {
					Toast.makeText(ActivitySetCommAdmin.this, "Error", Toast.LENGTH_SHORT).show();
					customProgress.hideProgress();
				}
			}).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Rebuilds the package spinner from Recharge elements, with Service as the title and Id as the
	 * opcode. When the reply has no Recharge element only a toast is shown, and the package
	 * section stays hidden as the user-type listener left it.
	 */
	private void parseResult2(String result) {
		try {
			customProgress.hideProgress();
			griditem2 = new ArrayList<>();
			worldlist2 = new ArrayList<>();
			GridItem item = new GridItem();
			item.setTitle(" - Select Package - ");
			item.setOpcode("0");
			griditem2.add(item);
			worldlist2.add(" - Select Package - ");
			try {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
				DocumentBuilder doctyp = fac.newDocumentBuilder();
				Document doc = doctyp.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
				doc.getDocumentElement().normalize();
				NodeList listOfPersons = doc.getElementsByTagName("Recharge");
				if (listOfPersons.getLength() > 0) {
					for (int s = 0; s < listOfPersons.getLength(); s++) {
						Node firstPersonNode = listOfPersons.item(s);
						if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
							Element firstPersonElement = (Element) firstPersonNode;
							item = new GridItem();
							String Title = getValue("Service", firstPersonElement);
							String Id = getValue("Id", firstPersonElement);
							item.setTitle(Title);
							item.setOpcode(Id);
							griditem2.add(item);
							worldlist2.add(Title);
						}
					}
					ll_comm_package.setVisibility(View.VISIBLE);
					adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldlist2);
					adapter2.setDropDownViewResource(R.layout.simple_dialog);
					spCommPackage.setAdapter(adapter2);
					if (worldlist2.size() >= 2) {
						// Preselects the first real package rather than the placeholder.
						spCommPackage.setSelection(1);
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Package found", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Turns each Recharge element into a row item that also records the requested PackageId, then
	 * shows either the empty-list text or the list. The layout manager and the row list are
	 * recreated on every reply, so rows from a previous package are dropped.
	 */
	private void parseResult(String result,String PackageId) {
		customProgress.hideProgress();
		try {
			RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
			recyclerview.setLayoutManager(mLayoutManager);
			recyclerview.setHasFixedSize(true);
			mGridData = new ArrayList<>();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		try {
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			DocumentBuilder doctyp = fac.newDocumentBuilder();
			Document doc = doctyp.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
			doc.getDocumentElement().normalize();
			NodeList listOfPersons = doc.getElementsByTagName("Recharge");
			if (listOfPersons.getLength() > 0) {
				for (int s = 0; s < listOfPersons.getLength(); s++) {
					Node firstPersonNode = listOfPersons.item(s);
					if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
						Element firstPersonElement = (Element) firstPersonNode;
						String Id = getValue("Id", firstPersonElement);
						String OperatorName = getValue("Operator1", firstPersonElement);
						String Service = getValue("ServiceName", firstPersonElement);
						// The setper field is stored as the item's amount.
						String Amount = getValue("setper", firstPersonElement);
						String ChargeType = getValue("Chargetype", firstPersonElement);
						String api1 = getValue("api1", firstPersonElement);
						String api2 = getValue("api2", firstPersonElement);
						String api3 = getValue("api3", firstPersonElement);
						String api4 = getValue("api4", firstPersonElement);
						String api5 = getValue("api5", firstPersonElement);
						GridItem item = new GridItem();
						item.setId(Id);
						item.setPackageId(PackageId);
						item.setOperatorName(OperatorName);
						item.setService(Service);
						item.setAmount(Amount);
						item.setChargeType(ChargeType);
						item.setAPI1(api1);
						item.setAPI2(api2);
						item.setAPI3(api3);
						item.setAPI4(api4);
						item.setAPI5(api5);

						mGridData.add(item);
					}
				}
			}
			if (mGridData.size()==0) {
				tvEmptyList.setVisibility(View.VISIBLE);
				recyclerview.setVisibility(View.GONE);
			}
			else
			{
				tvEmptyList.setVisibility(View.GONE);
				recyclerview.setVisibility(View.VISIBLE);
				if (worldlistAPI.size() != 0) {
					// The adapter also receives the charge-type list, the API titles and the
					// parallel API items, so each row can offer those choices.
					adapter1 = new CustomAdapterSetCommAdmin(ActivitySetCommAdmin.this, this, mGridData,worldlist3,worldlistAPI,griditemAPI);
					recyclerview.setAdapter(adapter1);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the text of the first child of the first tag descendant of element, or an empty
	 * string when that descendant has no child node; e.g. <Id/> gives "".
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
	 * Fixed charge-type choices, with Select first as the placeholder, passed to each row adapter.
	 */
	private void getChargeType() {
		try {
			worldlist3 = new ArrayList<>();
			worldlist3.add("Select");
			worldlist3.add("Percentage");
			worldlist3.add("Rs");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void getUserType() {
		customProgress.showProgress(ActivitySetCommAdmin.this, getString(R.string.app_name), false);
		try {
			String FEED_URL = clsVariables.DomailUrl(getApplicationContext())+ "getusertype.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")+ "&Password="+ URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
			new WebService(ActivitySetCommAdmin.this, FEED_URL, new OnTaskDoneListener() {
				@Override
				public void onTaskDone(String responseData) {
					parseResultUserType(responseData);
				}
				@Override
				public void onError() {
					Toast.makeText(ActivitySetCommAdmin.this, "Error", Toast.LENGTH_SHORT).show();
					customProgress.hideProgress();
				}
			}).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Reads the first data element. A status of Success means message holds JSON whose usertypes
	 * array gives one Type per entry; e.g. {"usertypes":[{"Type":"A"}]} yields the placeholder and
	 * A. Any other status shows message in a dialog and gives spUsertype no new adapter.
	 */
	private void parseResultUserType(String result) {
		customProgress.hideProgress();
		try {
			worldlist = new ArrayList<>();
			worldlist.add(" - Select User Type - ");
			try {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
				DocumentBuilder doctyp = fac.newDocumentBuilder();
				Document doc = doctyp.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
				doc.getDocumentElement().normalize();
				NodeList listOfPersons = doc.getElementsByTagName("data");
				if (listOfPersons.getLength() > 0) {
					Node firstPersonNode = listOfPersons.item(0);
					Element firstPersonElement = (Element) firstPersonNode;
					String strstatus= getValue("status", firstPersonElement);
					String strmessage= getValue("message", firstPersonElement);
					if (strstatus.equals("Success"))
					{
						try
						{
							JSONObject abc=new JSONObject(strmessage);
							JSONArray m_jArry = abc.getJSONArray("usertypes");
							for (int i = 0; i < m_jArry.length(); i++) {
								JSONObject jo_inside = m_jArry.getJSONObject(i);
								String uType = jo_inside.getString("Type");
								worldlist.add(uType);
							}
						}
						catch (JSONException err){
							// A JSON error keeps the types read so far; the spinner is still
							// built, with at least the placeholder.
							err.printStackTrace();
						}
						adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worldlist);
						adapter.setDropDownViewResource(R.layout.simple_dialog);
						spUsertype.setAdapter(adapter);
						if (worldlist.size() >= 2) {
							// Preselects the first real user type rather than the placeholder.
							spUsertype.setSelection(1);
						}
					}
					else
					{
						showCustomDialog(strmessage);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Parses the saved APIData XML in the same status and message shape, but reads each usertypes
	 * entry's API and Id into worldlistAPI and griditemAPI in step, after the Select placeholder
	 * with opcode 0. If APIData was never saved, result is null, the parse throws inside the inner
	 * try and only the placeholder remains.
	 */
	private void parseResulAPI(String result) {
		try {
			griditemAPI = new ArrayList<>();
			worldlistAPI = new ArrayList<>();
			GridItem item = new GridItem();
			item.setTitle("Select");
			item.setOpcode("0");
			griditemAPI.add(item);
			worldlistAPI.add("Select");
			try {
				DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
				DocumentBuilder doctyp = fac.newDocumentBuilder();
				Document doc = doctyp.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
				doc.getDocumentElement().normalize();
				NodeList listOfPersons = doc.getElementsByTagName("data");
				if (listOfPersons.getLength() > 0) {
					Node firstPersonNode = listOfPersons.item(0);
					Element firstPersonElement = (Element) firstPersonNode;
					String strstatus= getValue("status", firstPersonElement);
					String strmessage= getValue("message", firstPersonElement);
					if (strstatus.equals("Success"))
					{
						try
						{
							JSONObject abc=new JSONObject(strmessage);
							JSONArray m_jArry = abc.getJSONArray("usertypes");
							for (int i = 0; i < m_jArry.length(); i++) {
								JSONObject jo_inside = m_jArry.getJSONObject(i);
								String API = jo_inside.getString("API");
								String Id = jo_inside.getString("Id");

								worldlistAPI.add(API);

								item = new GridItem();
								item.setTitle(API);
								item.setOpcode(Id);
								griditemAPI.add(item);
							}
						}
						catch (JSONException err){
							err.printStackTrace();
						}

					}
					else
					{
						showCustomDialog(strmessage);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Shows messagetxt in the my_dialog layout; the dialog is kept in alertDialog2 so the OK
	 * button's listener can dismiss it.
	 */
	private void showCustomDialog(String messagetxt) {
		ViewGroup viewGroup = findViewById(android.R.id.content);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
		TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
		tvDialogText.setText(messagetxt);
		Button buttonOk = dialogView.findViewById(R.id.buttonOk);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		alertDialog2 = builder.create();
		alertDialog2.show();
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alertDialog2.dismiss();
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow, enabled in onCreate, closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so the action bar shows only the up arrow.
		return true;
	}
}
