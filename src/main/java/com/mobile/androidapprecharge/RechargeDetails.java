/*
 * Shows one recharge's details, passed in as Intent extras, next to contact lines read from the
 * "MyPrefs" shared preferences, and lets the user share the screen as an image. onCreate binds the
 * views and fills them. Tapping imgShare sends the parent layout to screenShot, which draws it
 * into a bitmap and previews it in screenShort. shareBitmap then writes that bitmap to the cache
 * directory as a JPEG and opens a share chooser with a FileProvider URI. The bitmap takes its size
 * from the view's laid-out width and height, so it relies on the tap arriving after layout.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RechargeDetails extends AppCompatActivity {
    /**
     * screenShort shows the captured bitmap as a preview at the moment it is shared.
     */
    ImageView imageop,screenShort;
    TextView opname,dateop,statusop,amountop,tvcashback,tvbalance2,tv_corporate_details,tv_mobile_number,tv_email;
    TextView tvOpref,tvTranNo,imgShare,tv_number;
    SharedPreferences SharedPrefs;
    public static final int PERMISSION_WRITE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details2);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        SharedPrefs=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        RechargeDetails.this.setTitle("Recharge Details");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // parent is final so the click listener can capture it, and it is the whole view drawn
        // into the shared image.
        final LinearLayout parent=findViewById(R.id.parent);

        screenShort = findViewById(R.id.screenShot);
        imageop = findViewById(R.id.imageop);
        tv_number = findViewById(R.id.tv_number);
        amountop = findViewById(R.id.amountop);
        tvOpref = findViewById(R.id.tvOpref);
        tvTranNo = findViewById(R.id.tvTranNo);
        statusop = findViewById(R.id.status);
        opname = findViewById(R.id.opname);
        dateop = findViewById(R.id.dateop);
        tvcashback = findViewById(R.id.tvcashback);
        tvbalance2= findViewById(R.id.tvbalance);
        imgShare= findViewById(R.id.imgShare);
        tv_corporate_details = findViewById(R.id.tv_corporate_details);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_email = findViewById(R.id.tv_email);
        // Each contact value defaults to "" when its key is absent, so a missing mobile or email
        // leaves only the "Mobile No : " or "Email : " label.
        tv_corporate_details.setText(""+SharedPrefs.getString("aaddress",""));
        tv_mobile_number.setText("Mobile No : "+SharedPrefs.getString("amobile",""));
        tv_email.setText("Email : "+SharedPrefs.getString("aemail",""));
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenShot(parent);
            }
        });
        // Every extra is read as a String, and a missing extra is null. The ""+ concatenations
        // below then display the text "null", because ""+null yields "null".
        Intent intent = getIntent();
        String image = intent.getStringExtra("image");
        String amount=intent.getStringExtra("amount");
        String status=intent.getStringExtra("status");
        String date=intent.getStringExtra("date");
        String opname2=intent.getStringExtra("opname");
        String number=intent.getStringExtra("number");
        String txnid=intent.getStringExtra("txnid");
        String Opref=intent.getStringExtra("Opref");
        String cashback=intent.getStringExtra("cashback");
        String closingBal=intent.getStringExtra("closingBal");
        intent.getStringExtra("service");
        // Picasso loads the image URL asynchronously, so imageop fills in after onCreate returns.
        Picasso.get().load(image).into(imageop);
        tv_number.setText(""+number);
        amountop.setText("₹ "+amount);
        tvOpref.setText(""+Opref);
        tvTranNo.setText(""+txnid);
        statusop.setText(""+status);
        // status must be present in the Intent, since equalsIgnoreCase is called on it. The match
        // ignores case, so "SUCCESS" turns green, "failure" turns red, and any other value, such
        // as "Pending", turns yellow.
        if (status.equalsIgnoreCase("Success")){
            statusop.setTextColor(getResources().getColor(R.color.greendark));
        }else if (status.equalsIgnoreCase("Failure")){
            statusop.setTextColor(getResources().getColor(R.color.red));
        }else {
            statusop.setTextColor(getResources().getColor(R.color.yellow));
        }

        opname.setText(""+opname2);

        dateop.setText(""+date);

        // Html.fromHtml parses the text as HTML, so any markup or entities in the cashback and
        // balance values are rendered, not shown literally.
        tvcashback.setText(Html.fromHtml("₹ "+cashback));

        tvbalance2.setText(Html.fromHtml("₹ "+closingBal));

        }


    /**
     * Renders the view into an ARGB_8888 bitmap at the view's pixel size, at 4 bytes per pixel.
     * For example, a 1080 by 1920 view needs 1080*1920*4 = 8,294,400 bytes.
     */
    public void screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        screenShort.setImageBitmap(bitmap);
        shareBitmap(bitmap);

    }






    /**
     * Every share writes to the same cache/images/image.jpeg, so each share overwrites the
     * previous image. If writing fails, the exception is only printed and the chooser still opens
     * for whatever file is at that path.
     */
    private void shareBitmap(Bitmap bitmap) {
        File cachePath = new File(getCacheDir(), "images");
        cachePath.mkdirs(); // don't forget to make the directory
        File file = new File(cachePath, "/image.jpeg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // A quality of 100 keeps the most JPEG detail at the cost of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // FileProvider.getUriForFile requires a provider declared with the authority packageName +
        // ".provider", and that provider must expose the cache images path. Otherwise it throws
        // IllegalArgumentException.
        Uri myImageFileUri = FileProvider.getUriForFile(RechargeDetails.this, getApplicationContext().getPackageName() + ".provider", file);
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI, which it otherwise could not
        // access.
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        myIntent.putExtra(Intent.EXTRA_TEXT, "");
        myIntent.putExtra(Intent.EXTRA_STREAM, myImageFileUri);
        myIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(myIntent, "Share with"));

    }


    /**
     * The action bar's up arrow (android.R.id.home) closes this screen, and every other item goes
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true without inflating anything shows an options menu with no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
