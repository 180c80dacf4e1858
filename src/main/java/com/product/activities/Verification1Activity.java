/*
 * Asks for a phone number and requests a verification code for it through a cloud task. The Next
 * button only checks that the number is non-empty and that the device is online. On success, the
 * listener opens Verification2Activity with the number and closes this screen. The Play services
 * check and the exit dialog offer a path to update Google Play services from the store.
 */
package com.product.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrorex.spear.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.product.listeners.TaskListeners;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.tasks.FetchingDataFromCloudTask;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

public class Verification1Activity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText edtPhoneNumber;
    /**
     * Kept in a field because taskListener runs after the async request returns and must pass the
     * same number to the next screen.
     */
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification1);
        initGUI();
        setEvents();
    }

    /**
     * Only ConnectionResult.SUCCESS counts; any other status code gives false.
     */
    private boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Verification1Activity.this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private void showMyExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Verification1Activity.this);
        alertDialogBuilder.setMessage("\nThis device is not supported. Please update your  Google play services.");
        alertDialogBuilder.setTitle("" + getString(R.string.app_name));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.setPositiveButton("Go to Google Play Store", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Tries the Play Store app link first; the package and web link are set only if
                // building the market URI throws.
                try {
                    i.setData(Uri.parse("market://details?id=" + "com.google.android.gms"));
                } catch (Exception e) {
                    i.setPackage("com.google.android");
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.gms"));
                }
                startActivity(i);
                Verification1Activity.this.finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    private void setEvents() {

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is only checked for being non-empty; length and format are left
                // to the server.
                mobileNumber = edtPhoneNumber.getText().toString().trim();
                if (!MyUtilities.hasText(mobileNumber)) {
                    MyUtilities.showToast(getApplicationContext(), "Please enter valid your phone number.");
                } else {
                    if (!MyUtilities.isOnline(getApplicationContext()))
                        MyUtilities.showToast(getApplicationContext(), "Please check internet connection.");
                    else {
                        // Sends the number to the verification endpoint from Configurations, with
                        // the fixed value "91" as the third argument rather than anything the user
                        // typed.
                        FetchingDataFromCloudTask cloudTask = new FetchingDataFromCloudTask(
                                Verification1Activity.this, null, "", new Configurations(
                                getApplicationContext()).getApi_MNuberVerification(), WebServices.RequestVerifyMobile(
                                getApplicationContext(), mobileNumber, "91"));
                        cloudTask.setMyListner(taskListener);
                        cloudTask.execute("");
                    }

                }
            }
        });
    }

    private void initGUI() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
        setSupportActionBar(toolbar);

        // Applies the normal font from Configurations to the views under main_font.
        MyUtilities.setFont((LinearLayout) findViewById(R.id.main_font), MyUtilities.getTypeFaceByFontPath(getApplicationContext(), new Configurations(getApplicationContext()).getNormalFont()));

        edtPhoneNumber = (EditText) findViewById(R.id.ver_m_phonenumber);

    }



    TaskListeners taskListener = new TaskListeners() {
        public void completedTask(ResponseStatus res) {

            try {
                // A null result throws here and lands in the catch, which only logs it, so the
                // user stays on this screen with no message.
                if (res.isSucces()) {

                    Intent intent = new Intent(getApplicationContext(), Verification2Activity.class);
                    intent.putExtra("number", mobileNumber);
                    startActivity(intent);
                    MyUtilities.showToast(getApplicationContext(), "Verification code sent via SMS");
                    // Finishing here means Back from the code-entry screen does not return to the
                    // number entry.
                    finish();

                } else {
                    MyUtilities.showToast(getApplicationContext(), res.getMssg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


}
