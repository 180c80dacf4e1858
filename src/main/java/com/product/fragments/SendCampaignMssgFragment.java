/*
 * Collects a message, sender name, optional schedule and a normal-or-other type for an SMS
 * campaign. On send it builds a CampaignT, serialises it with Gson and posts it from an AsyncTask.
 * Recipient fields come in through membersSelected and are only stored and shown;
 * startMembersSelectScreen hands them to SelectMembersCampaignActivity and finishes the current
 * activity. The sender name is picked from a dialog fed by DBAPI.getSenderName and remembered in
 * shared preferences under "sender_name". A 200 or 201 reply clears the message and finishes the
 * activity; any other result, including 0 after an exception, shows a failure toast.
 */
package com.product.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.activities.SelectMembersCampaignActivity;
import com.product.adaptores.SenderNamesAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.CampaignT;
import com.product.db.tables.SenderNamesT;
import com.product.services.FilesServer;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

import org.opendatakit.httpclientandroidlib.HttpStatus;

/**
 * Composes an SMS campaign, builds a CampaignT, and posts it as JSON through FilesServer.setCampaignData.
 * Recipients arrive through membersSelected.
 */
public class SendCampaignMssgFragment extends Fragment {
    private TextView txtMemebrsInfo;
    private EditText edtMssg;
    private Button btnSend;
    private Singleton userT;
    /**
     * Recipient data set by membersSelected; null until then, and copied into the CampaignT and
     * into the selection-screen intent.
     */
    private String hierarchyTo, groupsTo, mobileNoTo, size;
    private TextView txtSchedule, txtSMSCount, txtSenderNames;
    private MySharedPrefrenceUtils prefrenceUtils;
    private RadioButton btnNormal;


    public static final SendCampaignMssgFragment newInstance() {
        return new SendCampaignMssgFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_campaign_mssg, container, false);
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        userT = Singleton.getInstance(getActivity());

        txtMemebrsInfo = (TextView) rootView.findViewById(R.id.members_info);
        edtMssg = (EditText) rootView.findViewById(R.id.brodcast_edt_mssg);
        btnSend = (Button) rootView.findViewById(R.id.btn_submit);
        txtSchedule = (TextView) rootView.findViewById(R.id.txt_schedule);
        txtSMSCount = (TextView) rootView.findViewById(R.id.txt_count_sms);
        txtSenderNames = (TextView) rootView.findViewById(R.id.txt_senderName);
        btnNormal = (RadioButton) rootView.findViewById(R.id.rBtn_normal);

        // The last sender name used is restored into the label; the send click saves it back
        // before validating.
        prefrenceUtils = new MySharedPrefrenceUtils(getContext());
        String sender = prefrenceUtils.getValueByKey("sender_name");
        if (MyUtilities.hasText(sender)) {
            txtSenderNames.setText("" + sender);
        }

        setEvents(rootView);

    }


    /**
     * Lets a host trigger the same checks and send as tapping the button; does nothing before the
     * view exists.
     */
    public void send() {
        if (btnSend != null) {
            btnSend.performClick();
        }
    }


    private void setEvents(View mView) {

        txtSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker writes the chosen date and time into txtSchedule, which the send
                // click later reads as the schedule.
                DateTimePickerFragment dateTimePicker = new DateTimePickerFragment();
                dateTimePicker.setDataView(txtSchedule);
                dateTimePicker.show(getChildFragmentManager(), "Select Date and Time");
            }
        });

        txtMemebrsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMembersSelectScreen();
            }
        });


        txtSenderNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSenderNames();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = edtMssg.getText().toString().trim();
                String scheduleDateString = txtSchedule.getText().toString().trim();
                String senderName = txtSenderNames.getText().toString().trim();
                // Saved before any check, so even a send refused for no connection or no message
                // remembers the name, empty or not.
                prefrenceUtils.setValueByKey("sender_name", senderName);
                // 0 when the normal radio button is checked, otherwise 1.
                int cType = 0;
                if (!btnNormal.isChecked()) {
                    cType = 1;
                }

                // Checks run in the order connection, sender name, message, and only the first
                // failure is reported.
                if (!MyUtilities.isOnline(getActivity())) {
                    MyUtilities.showToast(getActivity(), "No internet connection.");
                } else if (!MyUtilities.hasText(senderName)) {
                    MyUtilities.showToast(getActivity(), "Please select Sender Name.");
                } else if (MyUtilities.hasText(message)) {
                    sendBroadCast(edtMssg.getText().toString().trim(), cType, scheduleDateString, senderName);
                } else {
                    MyUtilities.showToast(getActivity(), "Please enter Message.");
                }

            }
        });

        edtMssg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable edt) {
                // Shows the raw character count against 160, e.g. 45 characters reads "45/160"; it
                // is not capped and keeps counting past 160.
                int count = edt.length();
                txtSMSCount.setText(count + "/160");
            }
        });
    }

    private void sendBroadCast(String message, int cType, String scheduleDateString, String senderName) {
        try {
            // Copies the inputs and stored recipients into a CampaignT; fields built with "" +
            // value turn a null into the text "null", while hierarchyTo, mobileNoTo and size are
            // set as they are.
            CampaignT post = new CampaignT();
            post.setUserId("" + userT.getUserId());
            post.setcCount(size);
            post.setPostMssg("" + message);
            post.setpName("SMS");
            post.setpPic("" + userT.getProfilePic());
            post.setStatus("1");
            post.setSenderName("" + senderName);
            post.setTimeStamp("" + MyUtilities.getCurrentDisplayDateAndTime());
            post.setGroupsTo("" + groupsTo);
            post.setOwnerId("" + userT.getOwnerId());
            post.setHierarchyTo(hierarchyTo);
            post.setServType(2);
            post.setcType(cType);
            // A non-empty schedule marks the post as scheduled, with sType "Y" and sDT set;
            // otherwise sType is "N" and sDT is left unset.
            if (MyUtilities.hasText(scheduleDateString)) {
                post.setsDT(scheduleDateString);
                post.setsType("Y");
            } else {
                post.setsType("N");
            }
            post.setMobilenoTo(mobileNoTo);
            post.setIsSyn(1);
            // serializeNulls writes unset fields as JSON null instead of omitting them, and
            // disableHtmlEscaping keeps characters such as <, > and & literal in the message.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping().serializeNulls().create();
            String postData = gson.toJson(post);
            MySharedPrefrenceUtils prefrenceUtils = new MySharedPrefrenceUtils(getContext());
            // The cam_refresh flag is set before the post goes out, so it is set whether or not
            // the server accepts it.
            prefrenceUtils.setBooleanValueByKey("cam_refresh", true);
            Log.v("test==", postData);
            new SendCampaigns().execute(postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called before the view exists; the label is then filled in on the next onResume.
     */
    public void membersSelected(String hierarchyTo, String groupsTo, String mobileNoTo, String size) {
        this.hierarchyTo = hierarchyTo;
        this.groupsTo = groupsTo;
        this.mobileNoTo = mobileNoTo;
        this.size = size;
        if (txtMemebrsInfo != null) {
            txtMemebrsInfo.setText("You have selected " + size + " members");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (txtMemebrsInfo != null) {
            txtMemebrsInfo.setText("You have selected " + size + " members");
        }
    }

    private void startMembersSelectScreen() {
        try {
            // Passes the current selections so the selection screen receives them, then finishes
            // this fragment's activity.
            Intent intent = new Intent(getContext(), SelectMembersCampaignActivity.class);
            intent.putExtra("hierarchyTo", hierarchyTo);
            intent.putExtra("groupsTo", groupsTo);
            intent.putExtra("mobileNoTo", mobileNoTo);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Fetch send senders names and show in dialog
    * */

    private void showSenderNames() {
        // Reads sender names with a null filter on the calling thread; the dialog writes the pick
        // straight into txtSenderNames.
        ArrayList<Object> list = DBAPI.getInstance(getActivity()).getSenderName(null);
        MyDialogFragment dialog = new MyDialogFragment(getActivity(), list, txtSenderNames);
        dialog.show(getFragmentManager(), "dialog");
    }


    // Public and static, as the support FragmentManager adds no other fragment class. Rebuilt by the
    // framework (a rotation) through the no-argument constructor, it has no names or label and closes.
    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {
        private ListView mylist;
        private SenderNamesAdaptore adaptore;
        private ArrayList<Object> list;
        private Context context;
        private TextView txtSenderNames;

        public MyDialogFragment() {
        }

        public MyDialogFragment(Context context, ArrayList<Object> list, TextView txtSenderNames) {
            this.list = list;
            this.context = context;
            this.txtSenderNames = txtSenderNames;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Without a list, as after the no-argument constructor, the dialog dismisses itself
            // and has no content.
            if (list == null) {
                dismiss();
                return null;
            }
            View view = inflater.inflate(R.layout.fragment_poll_templates, null, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.title);
            txtTitle.setText("Select Sender Name");

            mylist = (ListView) view.findViewById(R.id.poll_template_list);
            adaptore = new SenderNamesAdaptore(context, list, false);
            mylist.setAdapter(adaptore);
            mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Relies on each row's tag being a SenderNamesT; if the cast or lookup
                        // throws, the exception is swallowed and the dialog stays open.
                        SenderNamesT senderNameT = (SenderNamesT) view.getTag();
                        txtSenderNames.setText("" + senderNameT.getSenderName());
                        MyDialogFragment.this.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialogFragment.this.dismiss();

                }
            });
            // Requested here, before the DialogFragment sets this view as the dialog content,
            // because a window feature can't be requested after content is added.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return view;
        }
    }


    class SendCampaigns extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progr = null;

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 when the call throws, which onPostExecute reports as a failed campaign.
            Integer status = 0;
            try {
                status = FilesServer.setCampaignData(getActivity(), params[0], null);
            } catch (Exception e) {
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            // An indeterminate dialog with empty title and message; the custom layout replaces its
            // content and the transparent window background hides the default frame.
            progr = ProgressDialog.show(getActivity(), "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A page left or rotated meanwhile has no activity to report to.
            if (getActivity() == null) return;
            progr.dismiss();
            // Only HTTP 200 and 201 count as success; on success the message box is cleared and
            // the host activity finished.
            if (result == HttpStatus.SC_OK || result == HttpStatus.SC_CREATED) {
                MyUtilities.showToast(getActivity(), "Your campaign has sent successfully.");
                edtMssg.setText("");
                getActivity().finish();
            } else {
                MyUtilities.showToast(getActivity(), "Your campaign is failed.");
            }
        }
    }
}
