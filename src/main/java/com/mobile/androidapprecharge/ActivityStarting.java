/*
 * Shows the splash screen while a fixed 3-second delay and a Firestore fetch of server addresses
 * into MyPrefsUrl run side by side. Each one finishes by calling ReadPhoneStatePermission, which
 * acts only once both flags are set and then opens the permission screen for a result or moves on.
 * If the fetch fails, previously saved addresses let startup continue; without them the Firestore
 * flag stays false. goToNextScreen picks the main screen, the PIN screen or sign-in from MyPrefs.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class ActivityStarting extends AppCompatActivity {
	SharedPreferences SharedPrefs,SharedPrefsUrl;
	boolean isHandlerTime=false, isFirebaseTime=false;
	/**
	 * Request code that ties the permission screen's result back to onActivityResult.
	 */
	private int INTENT_PERMISSION =1234;
	private static final int splashTimeOut = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starting);

		SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE);

		FirebaseFirestore db = FirebaseFirestore.getInstance();
		DocumentReference noteRef = db.collection("Users").document("Url");
		noteRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
			@Override
			public void onComplete(Task<DocumentSnapshot> task) {
				if (task.isSuccessful()) {
					try
					{
						DocumentSnapshot documentSnapshot = task.getResult();
						// A missing field makes get return null and toString throw, which the
						// catch below turns into a toast and the saved-address fallback.
						String ttsmainrcnUrl = documentSnapshot.get("ttsmainrcnUrl").toString();
						String pgrechargeUrl = documentSnapshot.get("pgrechargeUrl").toString();
						String billPaymentsUrl = documentSnapshot.get("BillpaymentsUrl").toString();
						String wpUrl = documentSnapshot.get("WpUrl").toString();

						// The four addresses are stored as Url to Url4; useSavedUrls checks only
						// Url to decide whether a saved set exists.
						SharedPreferences.Editor editor1 = SharedPrefsUrl.edit();
						editor1.putString("Url", ttsmainrcnUrl);
						editor1.putString("Url2", pgrechargeUrl);
						editor1.putString("Url3", billPaymentsUrl);
						editor1.putString("Url4", wpUrl);
						// commit writes synchronously, so the addresses are stored before
						// ReadPhoneStatePermission can start the next screen.
						editor1.commit();
						isFirebaseTime=true;
						ReadPhoneStatePermission();
					}
					catch (Exception ex)
					{
						Toast.makeText(ActivityStarting.this, ""+ex.getMessage(), Toast.LENGTH_LONG).show();
						useSavedUrls();
					}
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Toast.makeText(ActivityStarting.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
				useSavedUrls();
			}
		});

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isHandlerTime=true;
				ReadPhoneStatePermission();
			}
		}, splashTimeOut);
	}

	// Without a fresh fetch, the addresses saved by an earlier launch stand in for it
	private void useSavedUrls() {
		if (SharedPrefsUrl.contains("Url")) {
			isFirebaseTime=true;
			ReadPhoneStatePermission();
		}
	}

	// Continues only once both the splash delay and the Firestore URL fetch are done
	public void ReadPhoneStatePermission() {
		if (isHandlerTime && isFirebaseTime)
		{
			// An empty Agree value in MyPrefsUrl means the permission screen has not been accepted
			// yet.
			if ("".equalsIgnoreCase(SharedPrefsUrl.getString("Agree", ""))) {
				startActivityForResult(new Intent(this, ActivityPermission2.class), INTENT_PERMISSION);
			}
			else
			{
				goToNextScreen();
			}
		}
	}

	public void goToNextScreen() {
		// Auto-login needs both a stored username and Remember set to On; a stored HomePin then
		// routes through the PIN screen with Type Login.
		if (SharedPrefs.contains("Username") && SharedPrefs.getString("Remember", "").equals("On"))
		{
			finish();
			if (SharedPrefs.getString("HomePin", null) == null) {
				startActivity(new Intent(getApplicationContext(), ActivityMain.class));
			} else {
				Intent intent = new Intent(ActivityStarting.this, ActivitySecurityPin.class);
				intent.putExtra("Type", "Login");
				startActivity(intent);
			}
		}
		else
		{
			finish();
			startActivity(new Intent(getApplicationContext(), SignIn.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK from the permission screen closes this screen without going on.
		if (requestCode == INTENT_PERMISSION && resultCode == Activity.RESULT_OK) {
			goToNextScreen();
		} else {
			finish();
		}
	}
}
