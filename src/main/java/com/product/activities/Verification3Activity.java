/*
 * Final profile step: it loads the logged-in user from the local database, or closes at once if
 * there is none, and shows the stored name and birth date. MyDialogFragment lets the user pick a
 * new profile picture from the gallery or the camera. The chosen file's path comes back in
 * onActivityResult, is kept in imagePath and is previewed as a round image. Next checks
 * connectivity and a non-empty name, copies the verified flag, picture path and name into the
 * shared userT, and runs SendCampaigns to upload the profile through FilesServer. A status of 200
 * or 201 stores the user in Singleton and moves to SplashActivity; any other status leaves the
 * user here with a toast.
 */
package com.product.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.db.DBAPI;
import com.product.db.tables.ConferenceMemberInfoT;
import com.product.db.tables.UserT;
import com.product.services.FilesServer;
import com.product.utilities.Configurations;
import com.product.utilities.GalleryUtilities;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;
import com.bumptech.glide.Glide;
import com.product.utilities.RoundImageTransform;

import java.util.ArrayList;

public class Verification3Activity extends AppCompatActivity {


    private Toolbar toolbar;
    private EditText edtName;
    private EditText edtAddress;
    private TextView txtDob;
    private LinearLayout layChangPic;
    private ImageView imgProfile;
    /**
     * Local file of the chosen picture; it stays "" until onActivityResult accepts a path, and it
     * is copied into userT on Next.
     */
    private String imagePath = "";
    /**
     * Logged-in user row loaded in onCreate; initGUI, setEvents and the upload only run when it is
     * non-null, because onCreate finishes otherwise.
     */
    private UserT userT;
    /**
     * The picture value already stored for the user, read in initGUI and passed to
     * setProfileInformation along with userT.
     */
    private String picUrl = "";
    // One instance, so the camera's capture path (getCurrentFile) is still known in onActivityResult.
    private GalleryUtilities galleryUtilities = new GalleryUtilities();
    /** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
    private ProgressDialog progr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification3);
        userT = DBAPI.getInstance(getApplicationContext()).getLoginUserInfo();
        if (userT != null) {
            initGUI();
            setEvents();
        } else {
            finish();
        }

    }

    private void setEvents() {
        layChangPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDialogFragment().show(getSupportFragmentManager(), "pick_picture");
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = edtName.getText().toString().trim();
                // Connectivity is checked first, so an offline tap neither changes userT nor
                // starts the upload.
                if (!MyUtilities.isOnline(Verification3Activity.this.getApplicationContext())) {
                    MyUtilities.showToast(Verification3Activity.this.getApplicationContext(), "No internet connection.");
                } else if (MyUtilities.hasText(name)) {


                    // These setters change the same userT object that SendCampaigns uploads and
                    // that onPostExecute later hands to Singleton; they run on every valid Next
                    // tap, before the upload's outcome is known.
                    userT.setIsProfileVerified(1);
                    userT.setProfilePic(imagePath);
                    userT.setDisplayName(edtName.getText().toString().trim() + "");
                    // serializeNulls writes unset fields as explicit nulls, and
                    // disableHtmlEscaping leaves characters such as '<' or '=' unescaped in the
                    // logged JSON.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls()
                            .create();
                    String data = gson.toJson(userT);
                    Log.v("User=", data);
                    new SendCampaigns().execute(data);
                } else {
                    MyUtilities.showToast(Verification3Activity.this.getApplicationContext(), "Please enter valid name." );
                }

            }
        });
    }

    private void initGUI() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
        toolbar.setTitle(" Profile Information");
        setSupportActionBar(toolbar);
        MyUtilities.setFont((LinearLayout) findViewById(R.id.main_font),
                MyUtilities.getTypeFaceByFontPath(getApplicationContext(),
                        new Configurations(getApplicationContext()).getNormalFont()));
        edtName = (EditText) findViewById(R.id.edt_name);
        edtAddress = (EditText) findViewById(R.id.edt_address);
        txtDob = (TextView) findViewById(R.id.txt_bdate);
        layChangPic = (LinearLayout) findViewById(R.id.lay_change_pic);
        imgProfile = (ImageView) findViewById(R.id.img_profile_pic);
        // Only non-blank stored values are shown, so an empty name or date leaves the layout's
        // default text.
        if (MyUtilities.hasText(userT.getDisplayName())) {
            edtName.setText("" + userT.getDisplayName());
        }
        if (MyUtilities.hasText(userT.getdOb())) {
            txtDob.setText("" + userT.getdOb());
        }
        picUrl = userT.getProfilePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400 is GalleryUtilities' (private) GALLERY_PICKER_RESULT; the gallery returns "path".
        String path = requestCode == 400 && data != null ? data.getStringExtra("path")
                : requestCode == galleryUtilities.CREAT_NEW_ONE ? galleryUtilities.getCurrentFile() : null;
        // A cancelled picker or an unknown request code leaves imagePath and the preview
        // unchanged.
        if (resultCode == RESULT_OK && MyUtilities.hasText(path)) {
            imagePath = path;
            Glide.with(this).load(imagePath).transform(new RoundImageTransform(this)).into(imgProfile);
        }
    }

    @Override
    protected void onDestroy() {
        if (progr != null)
            progr.dismiss();
        super.onDestroy();
    }

    /**
     * Dialog for choosing the picture source; it must be shown from a Verification3Activity,
     * because the camera button casts getActivity() to reach that activity's galleryUtilities.
     */
    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {

        private Button btn_cancel;
        private Button btn_camera;
        private Button btn_gallery;

        private ArrayList<ConferenceMemberInfoT> list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(
                    R.layout.inflater_pick_profile_picture, null,
                    false);

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery route can use a fresh GalleryUtilities, because its result is
                    // read from the returned "path" extra and needs no state from this instance.
                    new GalleryUtilities().selectGallery(getActivity());

                    dismiss();
                }
            });
            view.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((Verification3Activity) getActivity()).galleryUtilities.captureImage(getActivity());
                    // Each choice dismisses the dialog right after starting its picker.
                    dismiss();
                }
            });

            // requestFeature must come before the window's content is set, and the dialog sets
            // that content after onCreateView returns, so the call belongs here.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);


        }


    }

    /**
     * Upload task: doInBackground sends userT and picUrl through FilesServer.setProfileInformation
     * and returns the result as text, with "" if the call throws; onPostExecute maps that text to
     * success or a retry toast.
     */
    class SendCampaigns extends AsyncTask<String, Integer, String> {

        private String data;

        @Override
        protected String doInBackground(String... strings) {
            String status = "";
            try {
                data = strings[0];
                // Sends the user with the picked picture as a file part; the answer's picture name is stored.
                status = "" + FilesServer.setProfileInformation(Verification3Activity.this, userT, picUrl);

            } catch (Exception e) {
            }
            // e.g. a result of 201 becomes "201", while an exception leaves "" and falls into the
            // retry branch.
            return status;
        }

        @Override
        protected void onPreExecute() {
            progr = ProgressDialog.show(Verification3Activity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(String s) {
            progr.dismiss();
            // setProfileInformation has written the saved user row, picture name included.
            if ("200".equals(s) || "201".equals(s)) {
                // Singleton receives the userT already updated in the Next handler, so the
                // in-memory user matches what was sent.
                Singleton.getInstance(Verification3Activity.this.getApplicationContext()).setUserDetails(userT);
                // The splash screen is opened and this one is finished, so Back does not return to
                // the profile form.
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
                finish();
            } else {
                MyUtilities.showToast(getApplicationContext(), "Profile not saved, please try again.");
            }
        }
    }
}
