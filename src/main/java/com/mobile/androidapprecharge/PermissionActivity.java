/*
 * Shows a permission screen whose terms text carries two clickable phrases, both opening
 * ActivityTermAndPrivacy. The Next button requests READ_CONTACTS. The permission answer and a back
 * press both finish the screen with RESULT_OK, so the result code does not tell a grant from a
 * denial.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 123;
    ConstraintLayout nextBtn;
    private Dialog alertDialogWarning;
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * The phrase and span arrays are paired by index, and each span is attached to the first
     * occurrence of its phrase in wholeValue. A phrase that is not found gives indexOf -1, and
     * setSpan then throws IndexOutOfBoundsException.
     */
    public void setClickableString(String wholeValue, TextView textView,
                                   String[] clickableValue,
                                   ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(wholeValue);
        for (int i = 0; i < clickableValue.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink,
                    startIndexOfLink + link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The transparent highlight removes the tap tint, and LinkMovementMethod is what lets the
        // spans receive clicks.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    /**
     * Both spans open the same screen; the pair exists only to mark two separate phrases.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(PermissionActivity.this, ActivityTermAndPrivacy.class));
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(PermissionActivity.this, ActivityTermAndPrivacy.class));
        }
    };


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);

        findViews();

        final TextView tvtandc = findViewById(R.id.tvtandc);
        setClickableString(getString(R.string.terms_and_policy), tvtandc,
                new String[]{"Terms and condition","Privacy Commitment"},
                new ClickableSpan[]{terms, privacy});
    }

    private void findViews() {

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                requestPermission();
            }
        });


    }


    private void requestPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a non-empty answer to this request code is handled, and the screen closes with
        // RESULT_OK whatever grantResults[0] holds.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, the same as answering the permission request.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

}
