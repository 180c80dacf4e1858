/*
 * Second step of phone verification: it shows the number passed in the "number" extra, starts an
 * 80-second countdown that gates the resend button, and checks a code that the user types or that
 * arrives by SMS. The Next button and the SMS receiver both feed verficationChecker. That method
 * sends the number and code to the verification API, and the result comes back through
 * taskListener; success opens Verification3Activity and closes this screen. Resend runs
 * LoginDetails, which asks the server for a new code and, on success, restarts the shared
 * downTimer and disables resend again. onDestroy cancels the timer, closes any open progress
 * dialog and unregisters the receiver.
 */
package com.product.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.listeners.TaskListeners;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.tasks.FetchingDataFromCloudTask;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

public class Verification2Activity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView txtPhoneNumber;
    private TextView txtTime;
    /**
     * Read from the "number" extra and sent unchanged in both the resend and verify requests; it
     * stays null when there are no extras, and the "" + in setEvents then shows the text "null".
     */
    private String mobileNumber;
    private Button btnResend;
    private EditText edtVerification;

    /**
     * Started in setEvents, restarted by LoginDetails after a successful resend and cancelled in
     * onDestroy; its onFinish is the only place that turns resend on.
     */
    private CountDownTimer downTimer;
    /** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
    private ProgressDialog progr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNumber = bundle.getString("number");
        }
        // A failed registration is only printed, so the screen still works with a typed code;
        // onDestroy's unregister is wrapped for the same case.
        try {
            registerReceiver(broadcastReceiver, new IntentFilter(ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initGUI must run first, because setEvents writes to txtPhoneNumber and the timer
        // callbacks touch txtTime and btnResend.
        initGUI();
        setEvents();
    }

    private void setEvents() {
        txtPhoneNumber.setText("" + mobileNumber);
        // 80 000 ms in total with a tick every 60 ms; each tick redraws the time left, e.g. 80 000
        // ms shows "1:20" and 5 000 ms shows "0:05".
        downTimer = new CountDownTimer(80000, 60) {


            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    txtTime.setText("You will wait "
                            + milliSecondsToTimer(millisUntilFinished));
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                // Switches the background as well as the enabled state; LoginDetails swaps in
                // btn_press when it disables the button again.
                btnResend.setEnabled(true);
                btnResend.setBackgroundResource(R.drawable.btn_selector);
            }


        };
        downTimer.start();
        // Tapping the number only closes this screen; nothing is sent.
        txtPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a fresh code for the same number; the button is only clickable after
                // the countdown ends or after a failed resend.
                new LoginDetails().execute(mobileNumber);
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed so surrounding spaces are not sent as part of the code.
                String code = edtVerification.getText().toString().trim();
                verficationChecker(code);

            }
        });
    }


    /**
     * Resend request: doInBackground posts the number to the mobile-verification API off the main
     * thread, while onPreExecute and onPostExecute open and close the shared progr dialog around
     * it.
     */
    class LoginDetails extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // "" when the server sent a new code, else null
                if (WebServices.getDataFromServer(getApplicationContext(), new Configurations(getApplicationContext()).getApi_MNuberVerification(),
                        WebServices.RequestVerifyMobile(getApplicationContext(), strings[0], "91"), true).isSucces())
                    return "";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The custom layout and the transparent window background replace the stock dialog
            // look; the empty title and message are never shown.
            progr = ProgressDialog.show(Verification2Activity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(String s) {
            progr.dismiss();
            // null covers both an unsuccessful response and any exception in doInBackground; the
            // timer is not restarted, so resend stays enabled for a retry.
            if (s == null) {
                MyUtilities.showToast(Verification2Activity.this.getApplicationContext(), "Network work problem, Try again");
                return;
            }
            MyUtilities.showToast(Verification2Activity.this.getApplicationContext(), "Verification code sent via SMS");
            // Restarting the existing timer begins a new full 80-second wait.
            downTimer.start();
            btnResend.setEnabled(false);
            btnResend.setBackgroundResource(R.drawable.btn_press);

        }
    }

    private void initGUI() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
        setSupportActionBar(toolbar);
        MyUtilities.setFont((LinearLayout) findViewById(R.id.main_font),
                MyUtilities.getTypeFaceByFontPath(getApplicationContext(),
                        new Configurations(getApplicationContext()).getNormalFont()));
        edtVerification = (EditText) findViewById(R.id.edt_verificationcode);
        txtPhoneNumber = (TextView) findViewById(R.id.txt_edit_phonenumber);
        btnResend = (Button) findViewById(R.id.btn_resend);
        txtTime = (TextView) findViewById(R.id.txt_timer);
        // Resend starts disabled; only the countdown's onFinish enables it.
        btnResend.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The system broadcast for incoming SMS; onCreate registers the receiver below for it.
     */
    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    // Each element of "pdus" is one raw SMS segment, decoded in turn, so a
                    // multi-part message calls verficationChecker once per segment.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    for (int i = 0; i < pdusObj.length; i++) {
                        SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String senderNum = currentMessage.getDisplayOriginatingAddress();
                        String message = currentMessage.getDisplayMessageBody().replaceAll("\n", " ");
                        // the code is expected after the first ':' in the SMS body
                        String[] messageParts = message.split(":");

                        // messageParts[1] is the text between the first and second ':', e.g. "Your
                        // code: 1234" gives " 1234" with its leading space; a body with no ':'
                        // throws, and the catch below only logs it.
                        verficationChecker(messageParts[1]);

                    }
                } catch (Exception e) {
                    Log.e("SmsReceiver", "Exception smsReceiver" + e);

                }
            }
        }
    }

            ;


    /**
     * Shared by the Next button and the SMS receiver; a blank code is rejected locally with a
     * toast, otherwise the number and code go to the same endpoint as resend, but in a request
     * built by RequestVerifyUser.
     */
    private void verficationChecker(String code) {
        if (MyUtilities.hasText(code)) {
            FetchingDataFromCloudTask task = new FetchingDataFromCloudTask(Verification2Activity.this, null, "",
                    new Configurations(getApplicationContext()).getApi_MNuberVerification(), WebServices.RequestVerifyUser(getApplicationContext(),
                    mobileNumber, "91", code));
            // The listener is attached before execute so the task has it when it completes.
            task.setMyListner(taskListener);
            task.execute("");

        } else {
            MyUtilities.showToast(getApplicationContext(), "Please enter valid verification code." );
        }
    }

    /**
     * Formats a duration as [h:]m:ss, with minutes unpadded and seconds padded to two digits; e.g.
     * 3 725 000 ms gives 1 h, 2 min, 5 s, which prints as "1:2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";

        try {


            String secondsString = "";

            int hours = (int) (milliseconds / (1000 * 60 * 60));
            int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            if (hours > 0) {
                finalTimerString = hours + ":";
            }

            if (seconds < 10) {
                secondsString = "0" + seconds;
            } else {
                secondsString = "" + seconds;
            }

            finalTimerString = finalTimerString + minutes + ":" + secondsString;
        } catch (Exception e) {
        }
        return finalTimerString;
    }

    /**
     * Handles verify results: null means no usable response, a successful status opens
     * Verification3Activity and finishes this one, and any other status shows the server's
     * message; any exception becomes a toast of its message.
     */
    TaskListeners taskListener = new TaskListeners() {
        @Override
        public void completedTask(ResponseStatus res) {
            try {


                if (res == null) {
                    MyUtilities.showToast(Verification2Activity.this.getApplicationContext(),
                            "Network work problem, Try again");
                } else {
                    if (res.isSucces()) {

                        Intent intent = new Intent(Verification2Activity.this,Verification3Activity.class);
                        startActivity(intent);
                        finish();
                        MyUtilities.showToast(getApplicationContext(), "Successfully verified your mobile number." );

                    } else {
                        MyUtilities.showToast(Verification2Activity.this.getApplicationContext(), res.getMssg());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyUtilities.showToast(Verification2Activity.this.getApplicationContext(), e.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep writing to the views of this destroyed
        // screen.
        downTimer.cancel();
        if (progr != null)
            progr.dismiss();
        try {
            // Unregistering stops SMS deliveries to this activity; the empty catch covers the case
            // where registration failed in onCreate.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
