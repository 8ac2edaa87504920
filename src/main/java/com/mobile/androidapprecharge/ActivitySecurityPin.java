/*
 * A four-digit PIN pad whose mode comes from the "Type" extra: Create, Edit or Login. Every key is
 * routed through onClick into the password field. keyPress then redraws the four circle indicators
 * from the field's length. On the fourth digit, Login mode compares the entry with "HomePin" in
 * "MyPrefs" and opens ActivityMain on a match. Any other mode sends the entry to
 * ActivitySecurityPinConfirm and resets the pad. initViews must run before any tap, because it
 * registers this activity as the listener for every key.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivitySecurityPin extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences SharedPrefs;
    /**
     * Callers must pass the "Type" extra. Without it, Type becomes null and the first
     * equalsIgnoreCase in onCreate throws.
     */
    String Type = "";
    CustomProgress customProgress;
    AlertDialog alertDialog;

    private EditText mPasswordField;
    TextView tv_title, tv_forgot_pin;
    ImageView imageview_circle1, imageview_circle2, imageview_circle3, imageview_circle4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_pin);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        Type = getIntent().getStringExtra("Type");

        tv_title = findViewById(R.id.tv_title);
        tv_forgot_pin = findViewById(R.id.tv_forgot_pin);
        imageview_circle1 = findViewById(R.id.imageview_circle1);
        imageview_circle2 = findViewById(R.id.imageview_circle2);
        imageview_circle3 = findViewById(R.id.imageview_circle3);
        imageview_circle4 = findViewById(R.id.imageview_circle4);

        // An unrecognised Type keeps the layout's default title. On the fourth digit it follows
        // the non-Login path, because only Login is checked there.
        if (Type.equalsIgnoreCase("Create")) {
            tv_title.setText("Create Security PIN");
        } else if (Type.equalsIgnoreCase("Edit")) {
            tv_title.setText("New Security PIN");
        } else if (Type.equalsIgnoreCase("Login")) {
            tv_title.setText("Enter PIN");
        }

        initViews();

        tv_forgot_pin.setPaintFlags(tv_forgot_pin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The forgot link opens ActivityForgotOTP in Edit mode and leaves this screen on the back
        // stack.
        tv_forgot_pin.setOnClickListener(v -> {
            Intent intent = new Intent(ActivitySecurityPin.this, ActivityForgotOTP.class);
            intent.putExtra("Type", "Edit");
            startActivity(intent);
        });

    }

    private void initViews() {
        mPasswordField = findViewById(R.id.password_field);

        // onClick treats a key as a digit when its tag is "number_button" and appends the key's
        // label text. It handles clear and backspace by their ids.
        TextView t9_key_0 = findViewById(R.id.t9_key_0);
        TextView t9_key_1 = findViewById(R.id.t9_key_1);
        TextView t9_key_2 = findViewById(R.id.t9_key_2);
        TextView t9_key_3 = findViewById(R.id.t9_key_3);
        TextView t9_key_4 = findViewById(R.id.t9_key_4);
        TextView t9_key_5 = findViewById(R.id.t9_key_5);
        TextView t9_key_6 = findViewById(R.id.t9_key_6);
        TextView t9_key_7 = findViewById(R.id.t9_key_7);
        TextView t9_key_8 = findViewById(R.id.t9_key_8);
        TextView t9_key_9 = findViewById(R.id.t9_key_9);
        TextView t9_key_clear = findViewById(R.id.t9_key_clear);
        TextView t9_key_backspace = findViewById(R.id.t9_key_backspace);

        t9_key_0.setOnClickListener(this);
        t9_key_1.setOnClickListener(this);
        t9_key_2.setOnClickListener(this);
        t9_key_3.setOnClickListener(this);
        t9_key_4.setOnClickListener(this);
        t9_key_5.setOnClickListener(this);
        t9_key_6.setOnClickListener(this);
        t9_key_7.setOnClickListener(this);
        t9_key_8.setOnClickListener(this);
        t9_key_9.setOnClickListener(this);
        t9_key_clear.setOnClickListener(this);
        t9_key_backspace.setOnClickListener(this);
    }


    /**
     * Focus is requested first; the keyboard is shown only if the view actually takes focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Fills the first n circles with pin_circle2 and the rest with pin_circle, where n is the
     * current entry length. For example, length 2 fills circles 1 and 2 and empties 3 and 4.
     * Lengths above 4 match no branch, and onClick caps entry at 4.
     */
    public void keyPress() {
        if (mPasswordField.getText().toString().length() == 0) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
        } else if (mPasswordField.getText().toString().length() == 1) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
        } else if (mPasswordField.getText().toString().length() == 2) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
        } else if (mPasswordField.getText().toString().length() == 3) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle));
        } else if (mPasswordField.getText().toString().length() == 4) {
            imageview_circle1.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle2.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle3.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));
            imageview_circle4.setImageDrawable(getResources().getDrawable(R.drawable.pin_circle2));

            // The comparison ignores case. If no HomePin is stored, equalsIgnoreCase(null) is
            // false, so every entry is rejected.
            if (Type.equalsIgnoreCase("Login")) {
                if (mPasswordField.getText().toString().equalsIgnoreCase(SharedPrefs.getString("HomePin", null))) {
                    finish();
                    Intent intent = new Intent(ActivitySecurityPin.this, ActivityMain.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // ActivityMain in the task instead of stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivitySecurityPin.this, "Wrong PIN!!!", Toast.LENGTH_SHORT).show();
                    // Clearing the field and calling keyPress again redraws the circles for length
                    // 0. The recursion stops there because the length-0 branch makes no further
                    // call.
                    mPasswordField.setText(null);
                    keyPress();
                }
            } else {
                // Type is passed on unchanged so the confirm screen knows the mode; Data carries
                // this first entry.
                Intent intent = new Intent(ActivitySecurityPin.this, ActivitySecurityPinConfirm.class);
                intent.putExtra("Type", Type);
                intent.putExtra("Data", "" + mPasswordField.getText().toString());
                startActivity(intent);
                // The pad is reset so that coming back from the confirm screen starts with an
                // empty entry.
                mPasswordField.setText(null);
                keyPress();
            }
        }
    }

    /**
     * Inflates my_dialog, sets its message and shows it. The dialog is kept in alertDialog so the
     * OK button can dismiss it.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        final Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();

        alertDialog.show();

        buttonOk.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Returns the value of the first child node of the first descendant element named tag, or ""
     * when that element is empty. It throws NullPointerException when no such element exists.
     */
    private static String getValue(String tag, Element element) {
        NodeList get_child = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = get_child.item(0);
        String OperatorRef = "";
        if (node != null) {
            OperatorRef = get_child.item(0).getNodeValue();
        }
        return OperatorRef;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && "number_button".equals(v.getTag())) {
            // A fifth digit is ignored. This matters after a successful Login, where the field
            // keeps four digits until the activity is gone.
            if (mPasswordField.getText().toString().length() == 4) {
                return;
            }
            mPasswordField.append(((TextView) v).getText());
            keyPress();
        } else {
            switch (v.getId()) {
                case R.id.t9_key_backspace:
                    // Deletes only the last character, and only when the field is non-empty;
                    // keyPress then redraws the circles.
                    final Editable editable = mPasswordField.getText();
                    final int charCount = editable.length();
                    if (charCount > 0) {
                        editable.delete(charCount - 1, charCount);
                    }
                    keyPress();
                    break;
                case R.id.t9_key_clear:
                    mPasswordField.setText(null);
                    keyPress();
                    break;
            }
        }
    }
}
