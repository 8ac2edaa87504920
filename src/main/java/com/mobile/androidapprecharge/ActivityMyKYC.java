/*
 * Lets a signed-in user view and submit KYC details: Aadhaar and PAN numbers plus four images.
 * Startup fetches the stored record from getkyc.aspx, and parseResult fills the form and sets the
 * screen by KycStatus, locking it when Accepted. Picking an image goes through onActivityResult,
 * which scales, recompresses and shows it and sets a non-empty marker field. The menu submit item
 * checks the fields and markers, then addDetails reads the bitmaps back from the image views and
 * posts them with the numbers to addkyc.aspx; parseResult1 shows the reply. The shared progress
 * dialog is shown before each request and hidden by the callbacks.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityMyKYC extends AppCompatActivity {
    /**
     * Marker for the PAN image: empty until a pick succeeds or parseResult's Pending or fallback
     * branch runs, then "yes". The submit check only tests whether it is empty, so any non-empty
     * value counts as present. The three marker fields below work the same way for the Aadhaar
     * front, Aadhaar back and profile images.
     */
    String PanCardimage = "";
    EditText input_aadhaarnumber, input_pan;
    RelativeLayout aadhaar_front_click,aadhaar_back_click,pan_click,profile_click;
    LinearLayout aadhaar_front_hide,aadhaar_back_hide,profile_hide,pan_hide;
    String AadharFimage = "";
    String AadharBimage = "";
    String ProfilePhoto = "";
    Button bttnSave;

    SharedPreferences SharedPrefs;
    /**
     * Shown by getsearch and addDetails; each request path has to hide it, which parseResult,
     * parseResult1, the catch in addDetails and the onError callbacks do.
     */
    CustomProgress customProgress;

    AppCompatImageView ivPanImage;
    AppCompatImageView ivAadhaarF;
    AppCompatImageView ivAadhaarB;
    AppCompatImageView ivProfilePhoto;
    TextView kyc_reason,kyc_status;
    /**
     * Set by onCreateOptionsMenu and null until then, which parseResult checks before hiding the
     * submit item.
     */
    Menu myMenu;
    /**
     * Holds the last reply from mobile_recharge2; it must be written before the handler message is
     * sent, because handleMessage parses this field, not the message.
     */
    String responseMobile = "";
    /**
     * Image picker request codes: 1 is PAN, 2 Aadhaar front, 3 Aadhaar back, 4 profile photo.
     * onActivityResult dispatches on them, so they must stay distinct.
     */
    private static int RESULT_LOAD_IMAGE1 = 1;
    private static int RESULT_LOAD_IMAGE2 = 2;
    private static int RESULT_LOAD_IMAGE3 = 3;
    private static int RESULT_LOAD_IMAGE4 = 4;

    /**
     * Permission request codes; onRequestPermissionsResult maps 2001 to 2004 onto picker codes 1
     * to 4 in the same order.
     */
    private static final int PERMISSIONS_ACCESS_GALLERY1 = 2001;
    private static final int PERMISSIONS_ACCESS_GALLERY2 = 2002;
    private static final int PERMISSIONS_ACCESS_GALLERY3 = 2003;
    private static final int PERMISSIONS_ACCESS_GALLERY4 = 2004;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_kyc);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(Html.fromHtml("<small>KYC</small>"));

        customProgress = CustomProgress.getInstance();
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        input_aadhaarnumber = findViewById(R.id.input_aadhaarnumber);
        input_pan = findViewById(R.id.input_pan);
        kyc_reason = findViewById(R.id.kyc_reason);
        kyc_status = findViewById(R.id.kyc_status);


        aadhaar_front_click=findViewById(R.id.aadhaar_front_click);
        aadhaar_back_click=findViewById(R.id.aadhaar_back_click);
        pan_click=findViewById(R.id.pan_click);
        profile_click=findViewById(R.id.profile_click);

        aadhaar_front_hide=findViewById(R.id.aadhaar_front_hide);
        aadhaar_back_hide=findViewById(R.id.aadhaar_back_hide);
        profile_hide=findViewById(R.id.profile_hide);
        pan_hide=findViewById(R.id.pan_hide);


        ivPanImage=findViewById(R.id.pan_img);
        ivAadhaarF=findViewById(R.id.aadhaar_front_img);
        ivAadhaarB=findViewById(R.id.aadhaar_back_img);
        ivProfilePhoto=findViewById(R.id.profile_img);

        bttnSave = findViewById(R.id.bttnSend);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each of the four tap areas opens the system chooser for any image type under its own
        // request code; the pick comes back through onActivityResult.
        pan_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE1);
            }
        });

        aadhaar_front_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE2);
            }
        });

        aadhaar_back_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE3);
            }
        });

        profile_click.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE4);
            }
        });

        // Runs last, after every view is bound, because the reply fills the inputs and image views
        // and may disable the tap areas.
        getsearch();

    }
    /**
     * Reopens the image picker for whichever gallery code arrives; grantResults is not read, so
     * the picker opens in either case. Unknown codes do nothing beyond the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_ACCESS_GALLERY1) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE1);
            return;
        } else if (requestCode == PERMISSIONS_ACCESS_GALLERY2) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE2);
            return;
        } else if (requestCode == PERMISSIONS_ACCESS_GALLERY3) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE3);
            return;
        }else if (requestCode == PERMISSIONS_ACCESS_GALLERY4) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE4);
            return;
        }
    }

    /**
     * Handles all four picker results the same way: decode the chosen Uri, scale so the longer
     * side is 1024 px, recompress to at most 200 KB, show it, set its marker to "yes" and hide the
     * placeholder layout over it. A cancelled pick, a null Intent or an unknown code does nothing.
     * If decoding or scaling throws, the error is printed and the marker and view keep their
     * earlier state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(this .getContentResolver(), selectedImage);
                Bitmap scaledBitmap = scaleDown(bm, 1024, true);
                Bitmap bm1 = compressImageBitmap(scaledBitmap);
                ivPanImage.setImageBitmap(bm1);
                PanCardimage = "yes";
                pan_hide.setVisibility(View.GONE);
            } catch (Exception e) {
                System.out.println(e);

            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE2 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(this .getContentResolver(), selectedImage);
                Bitmap scaledBitmap = scaleDown(bm, 1024, true);
                Bitmap bm1 = compressImageBitmap(scaledBitmap);
                ivAadhaarF.setImageBitmap(bm1);
                AadharFimage = "yes";
                aadhaar_front_hide.setVisibility(View.GONE);
            } catch (Exception e) {
                System.out.println(e);

            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE3 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(this .getContentResolver(), selectedImage);
                Bitmap scaledBitmap = scaleDown(bm, 1024, true);
                Bitmap bm1 = compressImageBitmap(scaledBitmap);
                ivAadhaarB.setImageBitmap(bm1);
                AadharBimage = "yes";
                aadhaar_back_hide.setVisibility(View.GONE);
            } catch (Exception e) {
                System.out.println(e);

            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE4 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(this .getContentResolver(), selectedImage);
                Bitmap scaledBitmap = scaleDown(bm, 1024, true);
                Bitmap bm1 = compressImageBitmap(scaledBitmap);
                ivProfilePhoto.setImageBitmap(bm1);
                ProfilePhoto = "yes";
                profile_hide.setVisibility(View.GONE);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Scales by one factor so the image fits a maxImageSize square with its aspect ratio kept. For
     * 4000 x 3000 and 1024, ratio = min(0.256, 0.3413) = 0.256, giving 1024 x 768. Smaller images
     * are enlarged: 500 x 400 gives ratio 2.048 and 1024 x 819. filter is passed on to
     * createScaledBitmap to choose bilinear filtering.
     */
    public static Bitmap scaleDown(Bitmap realImage,  float maxImageSize,boolean filter)
    {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }
    /**
     * Encodes at quality 100, then while the result is over 200 KB re-encodes at 90, 80 and so on,
     * and decodes the first encoding that fits. Integer division makes the test pass only from 201
     * * 1024 = 205824 bytes up, so 205000 bytes is accepted. Example: 450 KB at 100, 260 KB at 90,
     * 190 KB at 80 stops at quality 80 with options left at 70.
     */
    private Bitmap compressImageBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Lower the JPEG quality until the encoded image is at most 200 KB
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        // Decoding with null options gives a full-size Bitmap carrying the JPEG-degraded pixels;
        // the caller shows this one rather than the scaled original.
        Bitmap bitmap=BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return bitmap;
    }
    /**
     * Encodes at the highest JPEG quality with no size loop; addDetails applies it to the bitmaps
     * read back from the image views.
     */
    private byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return imageBytes;
    }
    /**
     * Builds the submission: each image view's drawable is cast to BitmapDrawable, encoded as JPEG
     * and then as Base64 with Base64.DEFAULT line breaks, and the four strings go in the form with
     * the two numbers. Only Username and Password are URL-encoded; the other values go in as they
     * are. The reply goes to parseResult1, which hides the progress dialog. Any exception here,
     * including a failed cast of a view's drawable, hides the dialog and shows the wait-for-images
     * toast.
     */
    private void addDetails() {
        customProgress.showProgress(this, this.getString(R.string.app_name), false);
        try {
            Bitmap bm = ((BitmapDrawable) ivPanImage.getDrawable()).getBitmap();
            byte[] imageBytes = compressImage(bm);
            String imageString1 = Base64.encodeToString(imageBytes, Base64.DEFAULT);


            Bitmap bm1 = ((BitmapDrawable) ivAadhaarF.getDrawable()).getBitmap();
            byte[] imageBytes1 = compressImage(bm1);
            String imageString2 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);

            Bitmap bm2 = ((BitmapDrawable) ivAadhaarB.getDrawable()).getBitmap();
            byte[] imageBytes2 = compressImage(bm2);
            String imageString3 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);

            Bitmap bm3 = ((BitmapDrawable) ivProfilePhoto.getDrawable()).getBitmap();
            byte[] imageBytes3 = compressImage(bm3);
            String imageString4 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);


            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "addkyc.aspx";
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            hashMap.put("AadhaarNo", input_aadhaarnumber.getText().toString());
            hashMap.put("PanNo", input_pan.getText().toString());
            hashMap.put("PanImage", imageString1);
            hashMap.put("AadhaarFImage", imageString2);
            hashMap.put("AadhaarBImage", imageString3);
            hashMap.put("ProfileImage", imageString4);
            new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult1(responseData);
                }

                @Override
                public void onError() {
                    // Hides the dialog here because parseResult1 is not reached on this path.
                    customProgress.hideProgress();
                    Toast.makeText(ActivityMyKYC.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            customProgress.hideProgress();
            Toast.makeText(ActivityMyKYC.this, "Please wait for the images to load", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the stored KYC record with a GET whose query carries the URL-encoded credentials. If
     * encoding throws, FEED_URL stays "" and the request is still made with it. A reply goes to
     * parseResult, which fills the screen and hides the progress dialog; an error shows a toast
     * and hides it.
     */
    private void getsearch() {
        customProgress.showProgress(this, this.getString(R.string.app_name), false);
        String FEED_URL = "";
        try {
            FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getkyc.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new WebService(this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {

                Integer intStatus = 0;
                parseResult(responseData);
                intStatus = 1;
            }

            @Override
            public void onError() {
                Toast.makeText(ActivityMyKYC.this, "Error", Toast.LENGTH_SHORT).show();
                customProgress.hideProgress();
            }

        }).execute();
    }

    /**
     * Reads the submission reply. The progress dialog is hidden before parsing, so it goes away
     * even when the reply is not valid XML. The first data element's status must equal "Success"
     * exactly, unlike the case-insensitive test in parseResult; then showCustomDialog1 shows the
     * message and closes the screen on OK. Any other status shows the message in a dialog that
     * leaves the screen open. A reply that fails to parse or has no data element shows nothing.
     */
    private void parseResult1(String result) {

        try {

            customProgress.hideProgress();
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                Document doc = db.parse(is);
                // normalize merges adjacent text nodes, so getValue's first-child read sees the
                // whole text of each element.
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    org.w3c.dom.Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    if (strstatus.equals("Success")) {
                        showCustomDialog1(strmessage);
                    } else {
                        showCustomDialog(strmessage);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the fetched record, acting only when the first data element's status is
     * "Success" in any case. KycStatus then picks a layout. "Accepted" shows the reason and
     * approved status, hides the placeholders and, if the menu exists, the submit item, loads the
     * four server images and disables every input, tap area and the save button. "Pending" and any
     * other value load the images and set all four markers to "yes"; only the fallback also shows
     * the reason. The progress dialog is hidden on both success and failure.
     */
    private void parseResult(String result) {

        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                org.w3c.dom.Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;

                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);

                if (strstatus.equalsIgnoreCase("Success")) {

                    // Each getValue here needs its tag inside the data element; a missing tag
                    // throws and the outer catch skips the rest of the screen update.
                    String Reason = getValue("Reason", firstPersonElement);
                    String KycStatus = getValue("KycStatus", firstPersonElement);
                    String AadhaarNo = getValue("AadhaarNo", firstPersonElement);
                    String PancardImage1 = getValue("PancardImage", firstPersonElement);
                    String AadhaarImage1 = getValue("AadhaarImage1", firstPersonElement);
                    String AadhaarImage2 = getValue("AadhaarImage2", firstPersonElement);
                    String ProfilePhotoImage = getValue("ProfilePhoto", firstPersonElement);
                    String PanNo = getValue("PanNo", firstPersonElement);


                    input_aadhaarnumber.setText(AadhaarNo);
                    input_pan.setText(PanNo);

                    if (KycStatus.equalsIgnoreCase("Accepted")) {

                        kyc_reason.setText(""+Reason);
                        kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#3F650F'>APPROVED</font>"));

                        profile_hide.setVisibility(View.GONE);
                        aadhaar_back_hide.setVisibility(View.GONE);
                        aadhaar_front_hide.setVisibility(View.GONE);
                        pan_hide.setVisibility(View.GONE);

                        // The menu may not exist yet when the reply arrives; then nothing is
                        // hidden here and the item keeps the state onCreateOptionsMenu gives it.
                        if(myMenu != null) {
                            myMenu.findItem(R.id.mykycbutton).setVisible(false);
                            myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                        } else {
                            System.out.println("null menu");
                        }

                        // Each load skips Picasso's memory cache and the HTTP cache, so the
                        // server's current image is fetched every time; the placeholder shows
                        // while loading and nopreview on failure. What these views end up holding
                        // is what addDetails later uploads.
                        Picasso.get()
                                .load(PancardImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivPanImage);
                        Picasso.get()
                                .load(AadhaarImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivAadhaarF);
                        Picasso.get()
                                .load(AadhaarImage2)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivAadhaarB);
                        Picasso.get()
                                .load(ProfilePhotoImage)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivProfilePhoto);
                        // With the inputs and tap areas disabled and the submit item and save
                        // button hidden, an accepted record is read-only on this screen.
                        input_pan.setEnabled(false);
                        input_aadhaarnumber.setEnabled(false);
                        aadhaar_front_click.setEnabled(false);
                        aadhaar_back_click.setEnabled(false);
                        pan_click.setEnabled(false);
                        profile_click.setEnabled(false);

                        bttnSave.setVisibility(View.GONE);
                    }
                    else if(KycStatus.equalsIgnoreCase("Pending")){
                        kyc_status.setText(Html.fromHtml("Your eKyc request is <font color='#FF9800'>PENDING</font>"));

                        profile_hide.setVisibility(View.GONE);
                        aadhaar_back_hide.setVisibility(View.GONE);
                        aadhaar_front_hide.setVisibility(View.GONE);
                        pan_hide.setVisibility(View.GONE);

                        Picasso.get()
                                .load(PancardImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivPanImage);
                        Picasso.get()
                                .load(AadhaarImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivAadhaarF);
                        Picasso.get()
                                .load(AadhaarImage2)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivAadhaarB);
                        Picasso.get()
                                .load(ProfilePhotoImage)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivProfilePhoto);
                        // Marking the server images as present lets the submit validation pass
                        // without a new pick in this session.
                        PanCardimage = "yes";
                        AadharFimage = "yes";
                        AadharBimage = "yes";
                        ProfilePhoto = "yes";
                    }
                    else
                    {

                        // Any KycStatus other than Accepted or Pending, compared without case,
                        // lands here and is shown as rejected with the server's reason.
                        kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#f00'>REJECTED</font>"));
                        kyc_reason.setText(""+Reason);

                        profile_hide.setVisibility(View.GONE);
                        aadhaar_back_hide.setVisibility(View.GONE);
                        aadhaar_front_hide.setVisibility(View.GONE);
                        pan_hide.setVisibility(View.GONE);

                        Picasso.get()
                                .load(PancardImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivPanImage);
                        Picasso.get()
                                .load(AadhaarImage1)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(ivAadhaarF);
                        Picasso.get()
                                .load(AadhaarImage2)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivAadhaarB);
                        Picasso.get()
                                .load(ProfilePhotoImage)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.nopreview)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(ivProfilePhoto);
                        PanCardimage = "yes";
                        AadharFimage = "yes";
                        AadharBimage = "yes";
                        ProfilePhoto = "yes";
                    }

                }
            }

            // Also reached when status is not Success or there is no data element, so the dialog
            // is hidden on every path that does not throw; the catch covers the rest.
            customProgress.hideProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
            customProgress.hideProgress();
        }
    }

    /**
     * Returns the node value of the first child of the first descendant named tag. For
     * <status>Success</status> that is "Success"; an empty <status/> has no child, so "" comes
     * back. If no such descendant exists, item(0) is null and the call throws
     * NullPointerException, which each caller's catch absorbs. If the first child is an element
     * rather than text, the DOM gives null.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        org.w3c.dom.Node node = nodeList.item(0);
        String OperatorRef = "";
        if (node != null) OperatorRef = nodeList.item(0).getNodeValue();
        return OperatorRef;
    }

    /**
     * Shows the message in the my_dialog layout; OK only dismisses it and the screen stays open.
     * Inflating against the content view with attachToRoot false gives the layout its parameters
     * without adding it there.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showCustomDialog, but OK also calls finish and closes the screen;
     * parseResult1 uses it only for a successful submission.
     */
    private void showCustomDialog1(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Requests myurl and passes the reply to handler through responseMobile and an empty message
     * with what 0. If building or starting the request throws, the exception message takes the
     * reply's place so the handler still runs. onError does nothing, so a failed request shows no
     * dialog.
     */
    private void mobile_recharge2(final String myurl)
    {
        try
        {
            new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                }
            }).execute();
        }
        catch (Exception ex)
        {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Created in a field initializer, so it is bound to the thread constructing the activity, the
     * main thread, which lets handleMessage show dialogs. It parses responseMobile like
     * parseResult1 but shows the message in a plain dialog whatever the status, and shows the
     * exception message if parsing fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0)
            {
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList listOfPersons = doc.getElementsByTagName("data");
                    if(listOfPersons.getLength() > 0)
                    {
                        org.w3c.dom.Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;

                        String strstatus = getValue("status", firstPersonElement);
                        String strmessage = getValue("message", firstPersonElement);
                        if(strstatus.equals("Success")) {
                            showCustomDialog(strmessage);

                        }
                        else
                        {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Home finishes the screen. The submit item checks in order: Aadhaar number exactly 12
     * characters, PAN non-empty and then exactly 10 characters, then the Aadhaar front, Aadhaar
     * back, PAN and profile markers. Testing empty first gives a blank PAN its own message, while
     * a 9-character entry gets the "valid" message. The first failure focuses the field with an
     * error or shows a dialog and returns false; only when all pass does addDetails run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mykycbutton:

                if (input_aadhaarnumber.getText().length() != 12) {
                    input_aadhaarnumber.requestFocus();
                    input_aadhaarnumber.setError("Enter Valid Aadhaar Number");
                    return false;

                } else if (input_pan.getText().length() == 0) {
                    input_pan.requestFocus();
                    input_pan.setError("Enter Pan Card No.");
                    return false;
                } else if (input_pan.getText().length() != 10) {
                    input_pan.requestFocus();
                    input_pan.setError("Enter valid Pan Card No.");
                    return false;
                } else if (AadharFimage.length() == 0) {
                    showCustomDialog("Please Upload Aadhaar Card Front Image.");
                    return false;
                } else if (AadharBimage.length() == 0) {
                    showCustomDialog("Please Upload Aadhaar Card Back Image.");
                    return false;
                } else if (PanCardimage.length() == 0) {
                    showCustomDialog("Please Upload Pan Card Image.");
                    return false;
                } else if (ProfilePhoto.length() == 0) {
                    showCustomDialog("Please Upload Your Image.");
                    return false;
                } else {
                    addDetails();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the menu in myMenu so parseResult can hide the submit item once a record is Accepted;
     * the item is made visible on every creation, and returning true shows the menu.
     */
    @Override public boolean  onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kycmenu, menu);
        myMenu = menu;
        MenuItem item = menu.findItem(R.id.mykycbutton);
        if (item != null)
            item.setVisible(true);
        return true;
    }
}
