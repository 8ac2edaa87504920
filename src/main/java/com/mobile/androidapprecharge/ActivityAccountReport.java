/*
 * Shows an account report for a date range and an optional user. Both dates start at today in
 * dd-MM-yyyy form and can be changed with date pickers. getsearch2 loads the user list from the
 * server into the spinner. getsearch sends the credentials from the "MyPrefs" preferences,
 * fromstring, tostring and UserId to the report endpoint. parseResult fills seven parallel column
 * arrays, and the TableLayout is rebuilt from them. Every request goes through WebService with an
 * OnTaskDoneListener, and the progress bar is hidden again in each callback.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAccountReport extends AppCompatActivity implements View.OnClickListener {
  private static final String TAG = Rechargehistory.class.getSimpleName();
  EditText etFrom, etTo;
  ImageButton imgFrom, imgTo;
  ImageView imgErrow;
  Intent intent;
  /**
   * Hold the dd-MM-yyyy strings sent as the from and to query parameters. They are set to today in
   * onCreate and rewritten only by the two date listeners; getsearch reads these fields, not the
   * EditText contents.
   */
  String fromstring = "", tostring = "";
  Button bttnSearch;
  Spinner spUsers;
  ArrayList<String> worldlist;
  /**
   * Filled in step with worldlist by parseResult2, so a spinner position indexes the matching
   * GridItem, whose opcode carries that entry's Id.
   */
  ArrayList<GridItem> griditem;
  /**
   * The literal text "null" is what gets URL-encoded into the rtype parameter while spinner
   * position 0 is selected.
   */
  String UserId = "null";
  SharedPreferences SharedPrefs;
  private ProgressBar mProgressBar;

  /**
   * The seven arrays are parallel report columns where index s is one Recharge row. parseResult
   * replaces all seven with arrays of one shared length whenever the response has at least one
   * Recharge element, and rows are drawn only in that case.
   */
  String[] id = {
      "1"
  };
  String[] credit = {
      "1"
  };
  String[] debit = {
      "1"
  };
  String[] balance = {
      "1"
  };
  String[] type = {
      "1"
  };
  String[] date = {
      "1"
  };
  String[] user = {
      "1"
  };

  private ArrayList<GridItem7> mGridData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_report);
    overridePendingTransition(R.anim.right_move, R.anim.move_left);
    setTitle("Account Report");
    SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    androidx.appcompat.app.ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    spUsers = findViewById(R.id.spUsers);
    etFrom = findViewById(R.id.etFrom);
    etTo = findViewById(R.id.etTo);
    imgErrow = findViewById(R.id.imgErrow);
    imgFrom = findViewById(R.id.imgFrom);
    imgTo = findViewById(R.id.imgTo);
    bttnSearch = findViewById(R.id.bttnSearch);

    // Two separate calendars let each picker reopen on its own last chosen date. Both start at the
    // current date.
    final Calendar myCalendar = Calendar.getInstance();
    final Calendar myCalendar2 = Calendar.getInstance();

    // Stores the picked date in myCalendar and writes the zero-padded text to both etFrom and
    // fromstring, so the next search uses it.
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // monthOfYear is zero-based, hence the +1; day 5 with monthOfYear 2 becomes "05" and "03",
        // giving "05-03-" followed by the year.
        String monthplus = "" + (monthOfYear + 1);
        if (monthplus.length() == 1) {
          monthplus = "0" + (monthOfYear + 1);
        }

        String dayofmonth1 = "" + dayOfMonth;
        if (dayofmonth1.length() == 1) {
          dayofmonth1 = "0" + dayOfMonth;
        }
        etFrom.setText(dayofmonth1 + "-" + monthplus + "-" + year);
        fromstring = dayofmonth1 + "-" + monthplus + "-" + year;
      }
    };

    // These strings are only used to count digits, so the default dates below get the same
    // two-digit padding as the listeners.
    String monthplus1 = "" + (myCalendar.get(Calendar.MONTH) + 1);
    String dayofmonth11 = "" + myCalendar.get(Calendar.DAY_OF_MONTH);

    String monthplus2 = "" + (myCalendar2.get(Calendar.MONTH) + 1);
    String dayofmonth2 = "" + myCalendar2.get(Calendar.DAY_OF_MONTH);

    // Builds today's from-date in the same dd-MM-yyyy form the listener produces, so the first
    // automatic search has a valid range.
    fromstring = ((dayofmonth11.length() == 1) ? "0" + myCalendar.get(Calendar.DAY_OF_MONTH)
        : "" + myCalendar
            .get(Calendar.DAY_OF_MONTH)) + "-" + ((monthplus1.length() == 1) ?
        "0" + (myCalendar.get(Calendar.MONTH) + 1) : "" + (myCalendar.get(Calendar.MONTH) + 1))
        + "-" + myCalendar.get(
        Calendar.YEAR);
    etFrom.setText(
        ((dayofmonth11.length() == 1) ? "0" + myCalendar.get(Calendar.DAY_OF_MONTH)
            : "" + myCalendar
                .get(Calendar.DAY_OF_MONTH)) + "-" + ((monthplus1.length() == 1) ?
            "0" + (myCalendar.get(Calendar.MONTH) + 1) : ""
                + (myCalendar.get(Calendar.MONTH) + 1)) + "-"
            + myCalendar.get(Calendar.YEAR));

    tostring = ((dayofmonth2.length() == 1) ? "0" + myCalendar2.get(Calendar.DAY_OF_MONTH)
        : "" + myCalendar2
            .get(Calendar.DAY_OF_MONTH)) + "-" + ((monthplus2.length() == 1) ?
        "0" + (myCalendar2.get(Calendar.MONTH) + 1) : "" + (myCalendar2.get(Calendar.MONTH) + 1))
        + "-" + myCalendar2
        .get(Calendar.YEAR);
    etTo.setText(
        ((dayofmonth2.length() == 1) ? "0" + myCalendar2.get(Calendar.DAY_OF_MONTH)
            : "" + myCalendar2
                .get(Calendar.DAY_OF_MONTH)) + "-" + ((monthplus2.length() == 1) ?
            "0" + (myCalendar2.get(Calendar.MONTH) + 1) : ""
                + (myCalendar2.get(Calendar.MONTH) + 1)) + "-"
            + myCalendar2.get(Calendar.YEAR));

    // Mirrors the from-date listener for myCalendar2, etTo and tostring.
    final DatePickerDialog.OnDateSetListener date2 =
        new DatePickerDialog.OnDateSetListener() {

          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar2.set(Calendar.YEAR, year);
            myCalendar2.set(Calendar.MONTH, monthOfYear);
            myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String monthplus = "" + (monthOfYear + 1);
            if (monthplus.length() == 1) {
              monthplus = "0" + (monthOfYear + 1);
            }

            String dayofmonth1 = "" + dayOfMonth;
            if (dayofmonth1.length() == 1) {
              dayofmonth1 = "0" + dayOfMonth;
            }
            etTo.setText(dayofmonth1 + "-" + monthplus + "-" + year);
            tostring = dayofmonth1 + "-" + monthplus + "-" + year;
          }
        };

    // The text field and its icon open the same picker, seeded from myCalendar so the last choice
    // is shown.
    etFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        new DatePickerDialog(ActivityAccountReport.this, R.style.DialogTheme, date, myCalendar
            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
      }
    });

    etTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        new DatePickerDialog(ActivityAccountReport.this, R.style.DialogTheme, date2, myCalendar2
            .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
            myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
      }
    });

    imgFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        new DatePickerDialog(ActivityAccountReport.this, R.style.DialogTheme, date, myCalendar
            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
      }
    });

    imgTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        new DatePickerDialog(ActivityAccountReport.this, R.style.DialogTheme, date2, myCalendar2
            .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
            myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
      }
    });

    imgErrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The arrow image just opens the users spinner's dropdown.
        spUsers.performClick();
      }
    });

    spUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
          long id) {

        // Position 0 sends "null" as rtype. Any other position takes the Id of the griditem at
        // that same index.
        if (position == 0) {
          UserId = "null";
        } else {
          UserId = griditem.get(position).getOpcode();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {
      }
    });

    // Each call only starts a WebService request. The first report is requested with UserId still
    // "null" and today as both from and to, before any user has been picked.
    getsearch2();
    getsearch();
    bttnSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getsearch();
      }
    });
  }

  /**
   * Builds a data cell: upper-cased text, 20px side padding, the height from getLayoutParams2 and
   * the given background colour. Its click goes to this activity's empty onClick.
   */
  private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {
    TextView tv = new TextView(this);
    tv.setId(id);
    tv.setText(title.toUpperCase());
    tv.setTextColor(color);
    tv.setPadding(20, 0, 20, 0);
    tv.setTextSize(14);
    tv.setTypeface(Typeface.DEFAULT, typeface);
    tv.setBackgroundColor(bgColor);
    tv.setLayoutParams(getLayoutParams2());
    tv.setOnClickListener(this);
    return tv;
  }

  /**
   * Same as getTextView but without a background colour; used only for the header row.
   */
  private TextView getTextView3(int id, String title, int color, int typeface) {
    TextView tv = new TextView(this);
    tv.setId(id);
    tv.setText(title.toUpperCase());
    tv.setTextColor(color);
    tv.setPadding(20, 0, 20, 0);
    tv.setTextSize(14);
    tv.setTypeface(Typeface.DEFAULT, typeface);
    tv.setLayoutParams(getLayoutParams2());
    tv.setOnClickListener(this);
    return tv;
  }

  /**
   * Row parameters that fill the parent in both directions, with 2px left and bottom margins that
   * leave gaps between rows.
   */
  private TableRow.LayoutParams getLayoutParams() {
    TableRow.LayoutParams params =
        new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
            TableRow.LayoutParams.FILL_PARENT);
    params.setMargins(2, 0, 0, 2);
    return params;
  }

  private TableRow.LayoutParams getLayoutParams2() {
    // Converts a 20dp cell height to pixels; at density 2.0 this is (int)(40.1) = 40px, and the
    // 0.1 offset guards against float results just under a whole number.
    float scale = getApplicationContext().getResources().getDisplayMetrics().density;
    int trHeight = (int) (20 * scale + 0.1f);


    TableRow.LayoutParams trp =
        new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, trHeight);
    trp.setMargins(2, 0, 0, 2);
    return trp;
  }

  private TableLayout.LayoutParams getTblLayoutParams() {
    return new TableLayout.LayoutParams(
        TableLayout.LayoutParams.FILL_PARENT,
        TableLayout.LayoutParams.WRAP_CONTENT);
  }


  /**
   * Clears every row of the table and adds the bold header row, so each search starts from an
   * empty table.
   */
  public void addHeaders() {

    TableLayout tl = findViewById(R.id.table);
    tl.removeAllViews();
    TableRow tr = new TableRow(this);
    tr.setLayoutParams(getLayoutParams());
    tr.addView(getTextView3(0, "ID", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "CREDIT", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "DEBIT", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "BALANCE", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "TYPE", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "DATE", Color.WHITE, Typeface.BOLD));
    tr.addView(getTextView3(0, "USER", Color.WHITE, Typeface.BOLD));
    tl.addView(tr, getTblLayoutParams());
  }

  /**
   * Fetches the list of users for the spinner and binds it once parsing finishes.
   */
  private void getsearch2() {

    String FEED_URL;

    try {


      // If Username or Password is missing from preferences, URLEncoder.encode receives null and
      // throws. The catch below only prints it, and no request is sent.
      FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getypes.aspx?"

          + "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
          + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

      mProgressBar = findViewById(R.id.progressBar);

      WebService srv = new WebService(this, FEED_URL, new OnTaskDoneListener() {
        @Override
        public void onError() {
            Toast.makeText(ActivityAccountReport.this, "Error", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onTaskDone(String responseData) {

          // status is always 1 here, so the spinner is rebound after every response, with an empty
          // list if parsing found nothing.
          Integer status = 0;
          status = 1;

          //next we parse the result
          parseResult2(responseData);
          if (status == 1) {
            // fill the users spinner
            ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(ActivityAccountReport.this,
                    android.R.layout.simple_spinner_item, worldlist);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
            spUsers.setAdapter(spinnerArrayAdapter);
          } else {
            //display error to the user
            Toast.makeText(ActivityAccountReport.this, responseData, Toast.LENGTH_SHORT)
                .show();
          }
          mProgressBar.setVisibility(View.GONE);
        }
      });
      srv.execute();
      // Shown after the request starts and hidden in onError or onTaskDone.
      mProgressBar.setVisibility(View.VISIBLE);
    } catch (Exception ex) {
      //error occured
      ex.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
  }

  /**
   * Rebuilds griditem and worldlist from scratch, adding one entry per Recharge element. On a
   * parse error both stay empty, because they are reassigned before parsing.
   */
  private void parseResult2(String result) {
    try {

      griditem = new ArrayList<GridItem>();
      worldlist = new ArrayList<String>();
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

        doc.getDocumentElement().normalize();

        NodeList listOfPersons = doc.getElementsByTagName("Recharge");
        if (listOfPersons.getLength() > 0) {

          for (int s = 0; s < listOfPersons.getLength(); s++) {

            Node firstPersonNode = listOfPersons.item(s);
            if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

              Element firstPersonElement = (Element) firstPersonNode;

              GridItem item = new GridItem();
              // The User text becomes the spinner label and Id becomes the opcode that UserId
              // later takes.
              String Title = getValue("User", firstPersonElement);
              String Id = getValue("Id", firstPersonElement);

              item.setTitle(Title);
              item.setOpcode(Id);
              griditem.add(item);
              worldlist.add(Title);
            }
          }

        } else {
          // A well-formed response with no Recharge elements only shows this toast and leaves both
          // lists empty.
          Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requests the account report for the current range and user, then redraws the table from the
   * parsed columns.
   */
  private void getsearch() {

    String FEED_URL;

    try {


      // fromstring and tostring hold only digits and hyphens, so they are appended without
      // encoding. UserId is encoded like the credentials.
      FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "acreport.aspx?"

          + "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
          + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
          + "&from=" + fromstring
              + "&to=" + tostring + "&rtype=" + URLEncoder.encode(UserId, "UTF-8");

      mProgressBar = findViewById(R.id.progressBar);

      WebService srv = new WebService(this, FEED_URL, new OnTaskDoneListener() {
        @Override
        public void onError() {
            Toast.makeText(ActivityAccountReport.this, "Error", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onTaskDone(String responseData) {

          Integer status = 0;
          // "found" (at least one Recharge element parsed without error) maps to 0 and draws rows;
          // anything else maps to 1 and shows "No data found".
          if (parseResult(responseData).equals("found")) {
            status = 0;
          } else {
            status = 1;
          }

          // Called before the branch, so rows from an earlier search are cleared even when this
          // response has no data.
          addHeaders();

          if (status == 0) {
            //add table rows based on data
            int numCompanies = id.length;

            TableLayout tl = findViewById(R.id.table);

            for (int i = 0; i < numCompanies; i++) {

              TableRow tr = new TableRow(ActivityAccountReport.this);
              tr.setLayoutParams(getLayoutParams());
              // Gives column c of row i the id i + 1 + c*n, where n is the row count. With n = 3,
              // row 0's DEBIT cell gets 1+3+3 = 7, so ids don't collide across cells; header cells
              // all use 0.
              tr.addView(getTextView(i + 1, id[i], Color.BLACK, Typeface.NORMAL,
                  androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(getTextView(i + 1 + id.length, credit[i], Color.BLACK, Typeface.NORMAL,
                  androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(getTextView(i + 1 + id.length + credit.length, debit[i], Color.BLACK,
                  Typeface.NORMAL,
                  androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(getTextView(i + 1 + id.length + credit.length + debit.length, balance[i],
                  Color.BLACK, Typeface.NORMAL,
                  androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(
                  getTextView(i + 1 + id.length + credit.length + debit.length + balance.length,
                      type[i], Color.BLACK, Typeface.NORMAL,
                      androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(
                  getTextView(i + 1 + id.length + credit.length + debit.length + balance.length
                      + type.length, date[i], Color.BLACK, Typeface.NORMAL,
                      androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tr.addView(
                  getTextView(i + 1 + id.length + credit.length + debit.length + balance.length
                      + type.length + date.length, user[i], Color.BLACK, Typeface.NORMAL,
                      androidx.core.content.ContextCompat.getColor(ActivityAccountReport.this, R.color.white)));
              tl.addView(tr, getTblLayoutParams());
            }
          } else if (status == 1) {
            Toast.makeText(ActivityAccountReport.this, "No data found", Toast.LENGTH_SHORT).show();
          } else {
            //display error to the user
            Toast.makeText(ActivityAccountReport.this, responseData, Toast.LENGTH_SHORT).show();
          }
          mProgressBar.setVisibility(View.GONE);
        }
      });
      srv.execute();
      mProgressBar.setVisibility(View.VISIBLE);
    } catch (Exception ex) {
      //error occured
      ex.printStackTrace();
    }
  }

  /**
   * Parses the report XML into the seven column arrays and returns "found", or "notfound" when
   * there are no Recharge elements or any parse step throws.
   */
  private String parseResult(String result) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

      doc.getDocumentElement().normalize();

      NodeList listOfPersons = doc.getElementsByTagName("Recharge");
      if (listOfPersons.getLength() > 0) {
        // All arrays are reallocated together, so earlier results are dropped and the lengths
        // always match.
        id = new String[listOfPersons.getLength()];
        debit = new String[listOfPersons.getLength()];
        credit = new String[listOfPersons.getLength()];
        balance = new String[listOfPersons.getLength()];
        type = new String[listOfPersons.getLength()];
        user = new String[listOfPersons.getLength()];
        date = new String[listOfPersons.getLength()];
        for (int s = 0; s < listOfPersons.getLength(); s++) {

          Node firstPersonNode = listOfPersons.item(s);
          if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

            Element firstPersonElement = (Element) firstPersonNode;

            String Id = getValue("Id", firstPersonElement);
            String Debit = getValue("Debit", firstPersonElement);
            String Credit = getValue("Credit", firstPersonElement);
            String Balance = getValue("Balance", firstPersonElement);
            String Type = "";
            String User = "-";
            // A missing TransactionType keeps Type "" and User "-". A missing User alone keeps
            // User "-". Missing Id, Debit, Credit, Balance or Date throws to the outer catch
            // instead.
            try {
              Type = getValue("TransactionType", firstPersonElement);
              User = getValue("User", firstPersonElement);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            String Date = getValue("Date", firstPersonElement);

            id[s] = Id;
            debit[s] = Debit;
            credit[s] = Credit;
            balance[s] = Balance;
            type[s] = Type;
            user[s] = User;
            date[s] = Date;
          }
        }
        return "found";
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "notfound";
  }

  /**
   * Returns the text of the first child of the first descendant named tag, or "" when that element
   * has no children. If no such descendant exists, item(0) is null and the call throws; callers
   * rely on catching that.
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

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action-bar up arrow enabled in onCreate closes this screen.
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }
}
