/*
 * Consent screen that shows the terms text with two clickable phrases. Tapping agree, allowed only
 * when the checkbox is ticked, requests the contacts and notification permissions. Tapping
 * disagree closes the screen straight away. Both paths store the choice under "Agree" in the
 * "MyPrefsUrl" preferences, set RESULT_OK and finish. The caller can therefore tell the two
 * outcomes apart only by the stored string, not by the result code.
 */
package com.mobile.androidapprecharge;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_CONTACTS;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ActivityPermission2 extends AppCompatActivity {
    ConstraintLayout nextBtn;

    TextView tvData;

    /**
     * onRequestPermissionsResult checks this code so that results from other permission requests
     * are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    SharedPreferences SharedPrefsUrl;

    /**
     * Both spans open the same ActivityTermAndPrivacy screen.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };

    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue,
                                   ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(wholeValue);

        // setting the ClickableSpan
        for (int i = 0; i < clickableValue.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan,
                    startIndexOfLink,
                    startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets the spans receive taps. The transparent highlight hides
        // the tap background.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    ProgressBar mProgressBar;
    CheckBox tnc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission2);
        SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", MODE_PRIVATE);

        // The agree listener reads tnc, which is assigned a few lines later. This works because
        // tnc is only read when the user clicks, by which time it is set.
        findViews();

        TextView tvtandc = findViewById(R.id.tvtandc);
        tnc = findViewById(R.id.tnc);
        setClickableString(getString(R.string.terms_and_policy), tvtandc, new String[]{"Terms and condition", "Privacy Commitment"}
                , new ClickableSpan[]{terms, privacy});

        tvData = findViewById(R.id.tvData);
        mProgressBar = findViewById(R.id.progressBar);
    }

    private void findViews() {
        TextView tv_agree = findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tnc.isChecked()) {
                    requestPermission();
                } else {
                    Toast.makeText(ActivityPermission2.this, "Please accept the terms and conditions and privacy policy", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView tv_disagree = findViewById(R.id.tv_disagree);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree also returns RESULT_OK; the outcome is carried by the "Disagree" value
                // stored below.
                setResult(RESULT_OK);
                SharedPreferences.Editor editor = SharedPrefsUrl.edit();
                editor.putString("Agree", "Disagree");
                // commit writes synchronously, so the choice is already saved before finish runs.
                editor.commit();
                finish();
            }
        });
    }

    private void requestPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{READ_CONTACTS, POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Agreement is stored as soon as any non-empty result arrives, whether or not either
        // permission was granted. An empty grantResults array leaves the screen open.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean contactsAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            setResult(RESULT_OK);
            SharedPreferences.Editor editor = SharedPrefsUrl.edit();
            editor.putString("Agree", "Agree");
            editor.commit();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
