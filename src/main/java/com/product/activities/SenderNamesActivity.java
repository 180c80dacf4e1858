/*
 * Shows the user's sender names in a list fragment embedded in the layout, and lets the user add a
 * new name or download the list again. The floating button opens a dialog that checks the entered
 * name and sends it through a cloud task. That task's result comes back to taskListener and is
 * shown as a toast. The refresh menu item runs SyncData, which downloads in the background behind
 * a progress dialog and then tells the fragment to reload. Every add request uses the logged-in
 * user, which is read once from the local database at start-up.
 */
package com.product.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.norrorex.spear.R;
import com.product.db.DBAPI;
import com.product.db.tables.UserT;
import com.product.fragments.SenderNamesFragments;
import com.product.listeners.TaskListeners;
import com.product.model.ResponseStatus;
import com.product.services.ServiceMethodes;
import com.product.services.WebServices;
import com.product.tasks.FetchingDataFromCloudTask;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

public class SenderNamesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * The fragment declared in the layout under fragment3; SyncData calls refreshListView on it
     * after each download attempt.
     */
    private SenderNamesFragments senderNamesFragments;
    /**
     * The logged-in user, loaded once in initGUI; each add request is built from it, so a later
     * login change is not picked up while this screen stays open.
     */
    private UserT userT;
    /** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
    private ProgressDialog progr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_names);
        initGUI();
        setEvents();
    }

    private void initGUI() {
        //set up the back button
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Sender Names");
        setSupportActionBar(toolbar);
        // Shows the Up arrow; its android.R.id.home click is handled in onOptionsItemSelected by
        // finishing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction();

        senderNamesFragments = (SenderNamesFragments) fragmentManager.findFragmentById(R.id.fragment3);

        userT = DBAPI.getInstance(getApplicationContext()).getLoginUserInfo();
    }

    private void setEvents() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewSenderName();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_act, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.menu_refreshItem:
                // The connection is checked before starting, so an offline user gets a toast
                // instead of a spinner; SyncData checks again in the background.
                if (MyUtilities.isOnline(getApplicationContext()))
                    new SyncData().execute("");
                else
                    MyUtilities.showToast(getApplicationContext(), "No internet connection.");
                break;

        }
        // Handled items still fall through here, so the superclass result is what the menu system
        // receives.
        return super.onOptionsItemSelected(item);
    }

    private void addNewSenderName() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.inflater_sender_names_popup, null);
        alertDialogBuilder.setView(v);

        // Declared final because the Confirm listener reads this field later, when the button is
        // pressed.
        final EditText edtSenderName = (EditText) v.findViewById(R.id.edt_amount);

        // Back presses and outside taps are ignored, so only Confirm or Cancel close the dialog;
        // the built-in buttons dismiss it after their listener, so a rejected entry closes it too
        // and the user must tap the button again.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Sender Name");

        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String senderName = edtSenderName.getText().toString().trim();
                if (!MyUtilities.hasText(senderName)) {
                    MyUtilities.showToast(getApplicationContext(), "Enter valid sender names");
                } else {
                    // The trimmed name must be exactly six characters: "ABCDEF" passes, while
                    // "ABCDE" and "ABCDEFG" get this toast; only the count is checked, not whether
                    // the characters are digits.
                    if (senderName.length() != 6) {
                        MyUtilities.showToast(getApplicationContext(), "Enter sender names 6 digits");
                    } else {
                        // When offline, the dialog just closes with no request and no message.
                        if (MyUtilities.isOnline(getApplicationContext())) {
                            // The request is built from the logged-in user and the name and runs
                            // against the new-sender-name endpoint from Configurations; its
                            // outcome arrives in taskListener.
                            FetchingDataFromCloudTask cloudTask = new FetchingDataFromCloudTask(
                                    SenderNamesActivity.this, null, "", new Configurations(
                                    getApplicationContext()).getApi_new_sender_name(),
                                    WebServices.RequestSenderName(getApplicationContext(), userT, ""
                                            + senderName));
                            cloudTask.setMyListner(taskListener);
                            cloudTask.execute("");
                        }

                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void addNewSenderName12() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.inflater_sender_names_popup, null);
        alertDialogBuilder.setView(v);

        final EditText edtSenderName = (EditText) v.findViewById(R.id.edt_amount);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Sender Name");

        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String senderName = edtSenderName.getText().toString().trim();
                if (!MyUtilities.hasText(senderName)) {
                    MyUtilities.showToast(getApplicationContext(), "Enter valid sender names");
                } else {
                    if (senderName.length() != 6) {
                        MyUtilities.showToast(getApplicationContext(), "Enter sender names 6 digits");
                    } else {
                        if (MyUtilities.isOnline(getApplicationContext())) {
                            FetchingDataFromCloudTask cloudTask = new FetchingDataFromCloudTask(
                                    SenderNamesActivity.this, null, "", new Configurations(
                                    getApplicationContext()).getApi_new_sender_name(),
                                    WebServices.RequestSenderName(getApplicationContext(), userT, ""
                                            + senderName));
                            cloudTask.setMyListner(taskListener);
                            cloudTask.execute("");
                        }

                    }
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the server's message for success and failure alike, or a network toast when no result
     * came back; the list is left as it was.
     */
    TaskListeners taskListener = new TaskListeners() {

        public void completedTask(ResponseStatus res) {

            try {
                if (res == null) {
                    MyUtilities.showToast(getApplicationContext(),
                            "Network work problem, Try again");
                } else {
                    MyUtilities.showToast(getApplicationContext(), res.getMssg());
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyUtilities.showToast(getApplicationContext(), e.getMessage());
            }

        }
    };

    @Override
    protected void onDestroy() {
        if (progr != null)
            progr.dismiss();
        super.onDestroy();
    }

    /**
     * Downloads sender names off the UI thread; the String parameter and the result carry nothing
     * that is used.
     */
    class SyncData extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                if (MyUtilities.isOnline(getApplicationContext())) {
                    ServiceMethodes.getSenderNames(getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onPreExecute() {
            // An indeterminate dialog with empty title and text; its content is replaced by the
            // custom layout on a transparent window. It is kept in progr so onDestroy can close
            // it.
            progr = ProgressDialog.show(SenderNamesActivity.this, "", "",
                    true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(String result) {
            progr.dismiss();
            senderNamesFragments.refreshListView();
        }

    }

}
